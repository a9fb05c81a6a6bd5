/*
 * Reverse-geocodes one Location per request on the IntentService worker thread and replies through
 * a ResultReceiver carried in the same Intent. Callers put the receiver under RECEIVER and the
 * Location under LOCATION_DATA_EXTRA. The reply code is SUCCESS_RESULT or FAILURE_RESULT, and the
 * reply carries one string under RESULT_DATA_KEY: either the address lines or a reason.
 */
package com.ixneno.mobiletracker.service

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import java.io.IOException
import java.util.Locale

/**
 * Looks up the address of the Location it is given with the platform's Geocoder and sends the
 * address lines, or the reason there are none, back to the ResultReceiver it is given.
 */
class FetchAddressIntentService : IntentService("FetchAddressIntentService") {
    private lateinit var geocoder: Geocoder

    override fun onCreate() {
        super.onCreate()
        // The Geocoder is built once per service instance, so every request this instance handles
        // shares it.
        geocoder = Geocoder(this, Locale.getDefault())
    }

    override fun onHandleIntent(intent: Intent?) {
        // Without a receiver there is nowhere to reply, so the request is dropped without a
        // result.
        val receiver = intent?.getParcelableExtra<ResultReceiver>(RECEIVER) ?: return
        val location = intent.getParcelableExtra<Location>(LOCATION_DATA_EXTRA)
        var addresses: List<Address>? = null
        var errorMessage = ""
        try {
            // Only the first match is asked for. The Location extra is required: location!! throws
            // if it is missing, and neither catch below handles that.
            addresses = geocoder.getFromLocation(location!!.latitude, location.longitude, 1)
        } catch (e: IOException) {
            errorMessage = "Service not available"
        } catch (e: IllegalArgumentException) {
            errorMessage = "Invalid latitude or longitude used"
        }
        // A null list (left after a caught exception) and an empty list both fail. The message is
        // the caught reason if one was set, otherwise "No address found".
        if (addresses.isNullOrEmpty()) {
            deliverResult(receiver, FAILURE_RESULT, errorMessage.ifEmpty { "No address found" })
        } else {
            val address = addresses[0]
            // maxAddressLineIndex is -1 when there are no lines, which gives an empty range and an
            // empty message. Two lines give indices 0..1, joined by one newline.
            val lines = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }
            deliverResult(receiver, SUCCESS_RESULT, lines.joinToString("\n"))
        }
    }

    private fun deliverResult(receiver: ResultReceiver, resultCode: Int, message: String) {
        receiver.send(resultCode, Bundle().apply { putString(RESULT_DATA_KEY, message) })
    }

    companion object {
        const val SUCCESS_RESULT = 0
        const val FAILURE_RESULT = 1
        private const val PACKAGE_NAME = "com.ixneno.mobiletracker.service"
        const val RECEIVER = "$PACKAGE_NAME.RECEIVER"
        const val RESULT_DATA_KEY = "$PACKAGE_NAME.RESULT_DATA_KEY"
        const val LOCATION_DATA_EXTRA = "$PACKAGE_NAME.LOCATION_DATA_EXTRA"
    }
}
