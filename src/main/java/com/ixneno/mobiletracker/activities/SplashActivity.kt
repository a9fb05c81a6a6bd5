/*
 * Gates app start on network access and location permissions before MainActivity opens. onCreate
 * and connectivity changes both call isLocationPermissionGranted, which rebuilds permissionsNeeded
 * and permissionsDenied on every call. Needed permissions trigger a system request, denied ones
 * trigger a dialog that points to settings, and two empty lists mean MainActivity may open.
 * onRequestPermissionsResult sets permissionsAnswered and repeats the check, so a second refusal
 * leads to the dialog rather than to another request. The connectivity listener is registered in
 * onResume and cleared in onDestroy.
 */
package com.ixneno.mobiletracker.activities

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.ads.AudienceNetworkAds
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.reciver.ConnectivityReceiver
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

class SplashActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Kept so that a later reconnect can dismiss the offline message.
     */
    private var snackbar: Snackbar? = null

    /**
     * Tags the permission request so onRequestPermissionsResult can match its answer.
     */
    private val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 40024
    /**
     * Permissions still to ask the system for; cleared and refilled on each check.
     */
    private val permissionsNeeded = ArrayList<String>()
    /**
     * Refused permissions that are not requested again; any entry here shows the settings dialog.
     */
    private val permissionsDenied = ArrayList<String>()
    /**
     * Set once a request has been answered. A permission still refused then can't be asked for
     * again (the user chose don't-ask-again), so it counts as denied.
     */
    private var permissionsAnswered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // When offline, no permission check runs yet; it waits for a reconnect to arrive through
        // onNetworkConnectionChanged.
        if (ConnectivityReceiver.isConnectedOrConnecting(this)) {
            if (isLocationPermissionGranted()) {
                goToMain()
            }
        } else {
            showNetworkMessage(false)
        }
    }

    /**
     * Delivered through the listener registered in onResume; true dismisses the offline message
     * and retries the permission check.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showNetworkMessage(isConnected)
    }

    override fun onResume() {
        super.onResume()
        // Registers again on each resume; the non-null assertions throw if the app instance is
        // missing.
        BaseApp.appInstance!!.instance!!.setConnectivityListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApp.appInstance!!.instance!!.clearConnectivityListener(this)
    }

    private fun goToMain() {
        // The Audience Network SDK is initialized here, before MainActivity builds its
        // interstitial.
        AudienceNetworkAds.initialize(this)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish()
    }

    private fun showNetworkMessage(isConnected: Boolean) {
        if (!isConnected) {
            snackbar = Snackbar.make(
                findViewById(R.id.root_layout),
                "You are offline \uD83D\uDE1E",
                Snackbar.LENGTH_LONG
            )
            val view = snackbar!!.view
            // Looked up by the Material snackbar text id; if it is null, only the background is
            // restyled.
            val textView: TextView? = view.findViewById(R.id.snackbar_text)

            if (textView != null) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.holo_red_dark
                    )
                )
            }
            view.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
            // Replaces the LENGTH_LONG given above, so the message stays until a reconnect
            // dismisses it.
            snackbar!!.duration = Snackbar.LENGTH_INDEFINITE
            snackbar!!.show()
        } else {
            if (snackbar != null) {
                snackbar!!.dismiss()
            }
            // Like onCreate, this path opens MainActivity only once the permissions are granted.
            if (isLocationPermissionGranted()) {
                goToMain()
            }
        }
    }

    private fun isLocationPermissionGranted(): Boolean {
        // Clearing first makes each call reflect the current grants rather than earlier results.
        permissionsNeeded.clear()
        permissionsDenied.clear()
        // Below API 23 both lists stay empty and the method returns true, as no runtime request
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (!checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
        // Requests come before the dialog. Example: fine refused with a rationale and coarse never
        // asked give needed [coarse] and denied [fine]; coarse is requested, false is returned,
        // and the dialog waits for the check that follows the answer.
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissionsNeeded.toTypedArray(),
                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
            )
            Log.d("TAG DEBUGE", "INTO REQUEST PERMISSION $permissionsNeeded")
            // False here means MainActivity can only open later, from onRequestPermissionsResult.
            return false
        }
        if (!permissionsDenied.isEmpty()) {
            AlertDialog.Builder(this)
                .setTitle("Permissions Required?")
                .setMessage("You have denied some permissions. Allow all permission at [Setting] > [permissions]")
                .setNegativeButton("No. Exit App", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        // Closes the splash without opening MainActivity.
                        finish()
                    }
                })
                .setPositiveButton("Settings", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        val intent =
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                        // The settings page opens in a new task and the splash then finishes; a
                        // grant made in settings does not open MainActivity from here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                })
                .setCancelable(false)
                .show()
            return false
        }
        return true
    }

    /**
     * A permission that has a rationale, or that was refused in an answered request, counts as true
     * here, so it is not requested again and goes into permissionsDenied instead. For example, with
     * fine granted and coarse refused once, permissionsDenied becomes [coarse] and the settings
     * dialog appears.
     */
    private fun checkPermission(permission: String): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.d("TAG DEBUGE", "INTO PERMISSION GRANTED")
            true
        } else if (permissionsAnswered || shouldShowRequestPermissionRationale(permission)) {
            Log.d("TAG DEBUGE", "INTO PERMISSION DENIED")
            permissionsDenied.add(permission)
            true
        } else {
            false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If every result is granted, proceed. Otherwise re-run the check, which shows the settings
        // dialog. Empty results are a cancelled request, not a grant, and change nothing.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS && grantResults.isNotEmpty()) {
            // From now on checkPermission counts a refusal as denied, so the re-check below shows
            // the dialog instead of asking again.
            permissionsAnswered = true
            var deniedCount = 0
            // Counts refusals in the results; for example, [granted, denied] gives 1, which leads
            // to the re-check.
            for (i in grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    deniedCount++
                }
            }
            if (deniedCount == 0) {
                goToMain()
            } else if (isLocationPermissionGranted()) {
                goToMain()
            }
        }
    }
}
