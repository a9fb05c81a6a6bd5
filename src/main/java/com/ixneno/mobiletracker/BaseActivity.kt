/*
 * A base screen that shows an offline snackbar and loads AdMob interstitial and banner ads plus a
 * Facebook native ad. In onResume it registers itself with BaseApp as the single connectivity
 * listener, and in onDestroy it releases that slot and frees the ads. When the connection returns,
 * it dismisses the snackbar and reloads whichever ads are missing. Subclasses must set view before
 * any snackbar can show, and newIntent before an interstitial is closed, because closing the ad
 * starts newIntent. A cancelled GPS dialog result asks the receiver's shared GpsUtils to prompt
 * again.
 */
package com.ixneno.mobiletracker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.ixneno.mobiletracker.reciver.ConnectivityReceiver
import com.ixneno.mobiletracker.reciver.GpsLocationReceiver
import com.ixneno.mobiletracker.utils.CustomProgressBar
import com.ixneno.mobiletracker.utils.GpsUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

open class BaseActivity: AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The screen to open once the interstitial is closed; reading it before it is assigned throws,
     * so it must be set before the ad can close.
     */
    lateinit var newIntent : Intent
    /**
     * A fresh instance is created and starts loading on every resume, and the field is nulled in
     * onDestroy.
     */
    var interstitialAd : InterstitialAd? = null
        protected set
    /**
     * The anchor for every snackbar; subclasses must assign it before onStart, because onStart
     * already calls showSnackBar when offline.
     */
    protected lateinit var view: View
    private var nativeAd : NativeAd? = null
    private var bannerAd : AdView? = null
    val progressBar = CustomProgressBar()
    /**
     * Holds the last snackbar shown, so a reconnect can dismiss it.
     */
    var snackbar: Snackbar? = null

    override fun onResume() {
        super.onResume()
        loadInterstitialAd()
        // The receiver holds only one listener, so the screen resumed last is the one that gets
        // connectivity changes.
        BaseApp.appInstance!!.instance!!.setConnectivityListener(this)
    }

    override fun onStart() {
        super.onStart()
        if (!isNetworkEnabled()){
            showSnackBar("You are offline \uD83D\uDE1E")
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        interstitialAd = null
        // Gives up the listener slot and frees the native and banner ads along with the screen.
        BaseApp.appInstance!!.instance!!.clearConnectivityListener(this)
        nativeAd?.destroy()
        bannerAd?.destroy()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected){
            showSnackBar("You are offline \uD83D\uDE1E")
        }else{
            snackbar?.dismiss()
            if (!interstitialAd?.isLoaded!!) {
                loadInterstitialAd()
            }
            // A null field means this screen never requested that ad, so only the missing ads are
            // requested again.
            if (nativeAd == null) {
                loadNativeAd()
            }
            if (bannerAd == null) {
                loadBannerAd()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // GPS dialog was declined: ask again
        if (resultCode == Activity.RESULT_CANCELED && requestCode == GpsUtils.GPS_REQUEST) {
            turnGPSOn()
        }
    }

    fun turnGPSOn() {
        GpsLocationReceiver.gpsUtils?.turnGPSOn()
    }

    private fun isNetworkEnabled(): Boolean {
        return ConnectivityReceiver.isConnectedOrConnecting(this)
    }

    @SuppressLint("ResourceAsColor")
    fun showSnackBar (message: String,showAction: Boolean = false,listener: View.OnClickListener? = null,actionText: String? = null){
        snackbar = Snackbar.make(view,message,Snackbar.LENGTH_LONG)
        if (showAction){
            // A missing listener is replaced with a no-op one, so the action button still shows
            // and clicking it just dismisses the bar.
            snackbar?.setAction(actionText,listener?:View.OnClickListener{})
            snackbar?.setActionTextColor(ContextCompat.getColor(this,R.color.primaryColor))
        }
        val sbView = snackbar?.view
        val textView = sbView?.findViewById<TextView>(R.id.snackbar_text)
        textView?.setTextColor(ContextCompat.getColor(this,android.R.color.holo_red_dark))
        sbView?.setBackgroundColor(ContextCompat.getColor(this,android.R.color.white))
        // This replaces the LENGTH_LONG given to make, so the bar stays until it is dismissed, as
        // onNetworkConnectionChanged does on reconnect.
        snackbar?.duration = Snackbar.LENGTH_INDEFINITE
        snackbar?.show()
    }

    fun loadInterstitialAd(){
        // Any failure while building or loading the ad is shown as a toast with the exception text
        // instead of crashing the screen.
        try{
            val adRequest = AdRequest.Builder().build()
            interstitialAd = InterstitialAd(this)
            interstitialAd!!.adUnitId = getString(R.string.admob_interstitial)
            interstitialAd!!.loadAd(adRequest)
            // Closing the ad is what moves the user on, so newIntent must hold the next screen by
            // this point.
            interstitialAd?.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    startActivity(newIntent)
                }
            }
        } catch (e : Exception){
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show()
        }
    }
    fun loadBannerAd(){
        try{
            val adRequest = AdRequest.Builder().build()
            // If the layout has no R.id.adView, bannerAd is null and the !! below throws, which
            // the catch reports as a toast.
            bannerAd = findViewById(R.id.adView)
            bannerAd!!.loadAd(adRequest)
        }catch (e : Exception){
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show()
        }
    }

    fun loadNativeAd(){
        // The spinner stays up until onError or onAdLoaded hides it.
        progressBar.show(this)
        val nativeAdView: FrameLayout = findViewById(R.id.native_advance)
        val nativeAd = NativeAd(this, getString(R.string.fb_native))
        // Stored in the field so onDestroy can destroy it and a reconnect can see that a native ad
        // was already requested.
        this.nativeAd = nativeAd
        val loadAdConfig = nativeAd
            .buildLoadAdConfig()
            .withAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad?) {
                    // Native ad finished downloading all assets
                    Log.d(BaseActivity::class.simpleName, "onMediaDownloaded" + ad!!.placementId)
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    progressBar.hide()
                    nativeAdView.visibility = View.GONE
                }

                override fun onAdLoaded(ad: Ad) {
                    // Ignores callbacks for any ad other than the one this call created.
                    if (nativeAd != ad) {
                        return
                    }
                    progressBar.hide()
                    nativeAdView.visibility = View.VISIBLE
                    this@BaseActivity.inflateAd(nativeAd)
                }

                override fun onAdClicked(ad: Ad?) {
                    // Native ad clicked
                    Log.d(BaseActivity::class.simpleName, "onAdClicked" + ad!!.placementId)
                }

                override fun onLoggingImpression(ad: Ad?) {
                    Log.d(BaseActivity::class.simpleName, "onLoggingImpression" + ad!!.placementId)
                }
            })
            .build()
        nativeAd.loadAd(loadAdConfig)
    }

    fun inflateAd(nativeAd: NativeAd) {
        // Drops any earlier view registration before binding this ad to new views.
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        val nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this@BaseActivity)

        // Inflate the Ad view.
        val adView = inflater.inflate(R.layout.fb_native_ad_layout, nativeAdLayout, false)
        nativeAdLayout.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this@BaseActivity, nativeAd, nativeAdLayout)
        // Cleared first so that inflating repeatedly leaves only one ad-choices icon.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
            adView, nativeAdMedia, nativeAdIcon, clickableViews
        )
    }

}
