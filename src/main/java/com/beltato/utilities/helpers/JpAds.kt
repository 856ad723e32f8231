package com.beltato.utilities.helpers

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.beltato.JpApplication
import com.beltato.config.AppConfig
import com.beltato.utilities.JpUtil

import java.util.Date

/*
 * Used to set up and load banner and interstitial ads.
 */

class JpAds(private val context: Context) {

    /**
     * Each load call replaces this, so only the most recent banner is held.
     */
    private var jpAdView: AdView? = null

    fun loadBanner(adContainer: LinearLayout, adUnitId: String) {
        jpAdView = AdView(context)

        jpAdView?.adSize = AdSize.LARGE_BANNER

        loadBannerAd(adContainer, adUnitId)
    }

    fun loadResponsiveLargeBanner(adContainer: LinearLayout, adUnitId: String, activity: Activity) {
        jpAdView = AdView(context)

        Logga.e(JpUtil.getWindowWidth_dpi(activity).toString())

        // Width in dp picks the size. 600 gives FULL_BANNER, 800 gives LEADERBOARD.
        jpAdView?.adSize = when (JpUtil.getWindowWidth_dpi(activity)) {
            in 470..728 -> AdSize.FULL_BANNER
            in 729..1024 -> AdSize.LEADERBOARD
            else -> AdSize.LARGE_BANNER
        }

        loadBannerAd(adContainer, adUnitId)
    }

    fun loadSmartBanner(adContainer: LinearLayout, adUnitId: String) {
        jpAdView = AdView(context)

        jpAdView?.adSize = AdSize.SMART_BANNER

        loadBannerAd(adContainer, adUnitId)
    }

    /**
     * When offline, the container is hidden and no AdView is added to it.
     */
    private fun loadBannerAd(adContainer: LinearLayout, adUnitId: String) {
        // Don't even bother loading the ads if we are offline
        if (JpUtil.isConnectedtoInternet(context)) {

            var unitId = adUnitId

            jpAdView?.let {
                // Development builds use the test unit id whatever id was requested.
                if (AppConfig.DEVELOPMENT_MODE) {
                    Logga.i("Loading Test Ad because app is in development")
                    unitId = "ca-app-pub-3940256099942544/6300978111"
                }
                it.adUnitId = unitId
            }

            adContainer.addView(jpAdView)

            jpAdView?.loadAd(AdRequest.Builder().build())
        } else {
            Logga.e("Can't load ad, no network connection is available")
            adContainer.visibility = View.GONE
        }
    }

    /**
     * Loading is asynchronous. Whether the ad is shown is decided later, in onAdLoaded, by
     * InterstitialAdTimer.
     */
    fun showInterstitialAd(mInterstitialAd: InterstitialAd, mediaplayer: MediaPlayer? = null) {
        val unitId = if (AppConfig.DEVELOPMENT_MODE) {
            Logga.i("Loading Test Interstitial Ad because app is in development")
            "ca-app-pub-3940256099942544/1033173712"
        } else {
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }

        mInterstitialAd.adUnitId = unitId

        // Prepare the listener object
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Ad is loaded, check if we can show it.
                InterstitialAdTimer(context).showAd(mInterstitialAd)
            }

            // Releases the caller's player once the ad opens, so the caller must not use it
            // afterwards.
            override fun onAdOpened() {
                mediaplayer?.release()
            }
        }

        // The listener above is replaced even when no new request is made here. An ad that is
        // already loaded won't call onAdLoaded again, so it goes to the timer at once.
        if (!mInterstitialAd.isLoading && !mInterstitialAd.isLoaded) {
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        } else if (mInterstitialAd.isLoaded) {
            InterstitialAdTimer(context).showAd(mInterstitialAd)
        }
    }

    class InterstitialAdTimer(val context: Context) {

        private val sharedPrefHelper = JpApplication.getInstance(context).sharedPrefHelper

        /**
         * On a new day the ad is shown at once and the stored state is reset. On the same day,
         * showing needs fewer than 60 shows, a nonzero timestamp at least one minute old, and a 1
         * in 31 draw.
         */
        fun showAd(mInterstitialAd: InterstitialAd) {
            val lastAdShownDate = sharedPrefHelper.get(AdPrefKeys.AdTimerDate, "")
            val adShownCount = sharedPrefHelper.get(AdPrefKeys.ShownAdCount, 0)
            val adTimerTimeStamp = sharedPrefHelper.get(AdPrefKeys.AdTimerTimeStamp, 0L)

            // The throws below only leave this block; the catch logs them and nothing propagates.
            try {
                if (lastAdShownDate == JpUtil.prettyDate(Date())) {
                    // lastAdShownDate equals today, check if 'Ad Count'
                    // has been exceeded for the day
                    if (adShownCount >= 60) {
                        throw IllegalArgumentException("Ad Shown count is $adShownCount, " +
                                "no more can be shown for the day")
                    }

                    if (adTimerTimeStamp <= 0) {
                        throw IllegalArgumentException("Timer timestamp is 0")
                    }

                    // Whole minutes, rounded down: 119 seconds gives 1.
                    val minSinceLastAdShown = getMinutesSinceLastAdShown(adTimerTimeStamp)

                    // Do your best to ensure that
                    // users don't see ads too early
                    if (minSinceLastAdShown < 1) {
                        throw IllegalArgumentException("Minutes since last Ad Shown  " +
                                "$minSinceLastAdShown, too early to show ad")
                    } else {
                        // Show ad if a random number from 0-30 is equal to 5
                        val randomNumber = (0..30).shuffled().last()

                        // (0..30) holds 31 values, so each loaded ad has about a 3% chance of
                        // showing.
                        if (randomNumber == 5) {
                            Logga.i("Showing Ad... ad count is $adShownCount, " +
                                    "minutes since last shown is $minSinceLastAdShown")

                            showInterstitialAd(mInterstitialAd)
                        } else {
                            Logga.e("Can't show ad now, random int ($randomNumber) doesn't match '5'")
                        }
                    }
                } else {
                    // lastAdShownDate not equal to today, show ad
                    // Prefs aren't really necessary but, just in-case.
                    deletePrefData()

                    // The reset happens before showing, so the count ends at 1 for the new day.
                    sharedPrefHelper.put(AdPrefKeys.AdTimerDate, JpUtil.prettyDate(Date()))
                    sharedPrefHelper.put(AdPrefKeys.AdTimerTimeStamp, Date().time)
                    sharedPrefHelper.put(AdPrefKeys.ShownAdCount, 0)

                    Logga.i("Showing Ad for the first time")

                    showInterstitialAd(mInterstitialAd)
                }
            } catch (e: Exception) {
                Logga.e(e)
            }
        }

        /**
         * 150000 ms elapsed gives 2. A clock moved back gives a negative value, which blocks the
         * ad.
         */
        private fun getMinutesSinceLastAdShown(adTimerTimeStamp: Long): Long {
            // Divide 1000 to convert ms to seconds, then divide again by 60 to get minutes
            return (Date().time - adTimerTimeStamp) / 1000 / 60
        }

        private fun showInterstitialAd(mInterstitialAd: InterstitialAd) {
            // The count and the timestamp change only when show() is reached, never when offline
            // or when the ad isn't loaded.
            if (JpUtil.isConnectedtoInternet(context) && mInterstitialAd.isLoaded) {
                // Count this ad towards the daily total

                val adCount = sharedPrefHelper.get(AdPrefKeys.ShownAdCount, 0)
                sharedPrefHelper.put(AdPrefKeys.ShownAdCount, adCount + 1)
                // The next ad waits a minute from this one
                sharedPrefHelper.put(AdPrefKeys.AdTimerTimeStamp, Date().time)

                mInterstitialAd.show()
            } else {
                Logga.e("Ad wasn't loaded, Can't show InterstitialAd. Check your network")
            }
        }

        private fun deletePrefData() {
            sharedPrefHelper.delete_pref(AdPrefKeys.AdTimerDate)
            sharedPrefHelper.delete_pref(AdPrefKeys.AdTimerTimeStamp)
            sharedPrefHelper.delete_pref(AdPrefKeys.ShownAdCount)
        }

        /**
         * Keys used to reference the current Advertisement
         * state and how many have been shown.
         */

        class AdPrefKeys {
            companion object {
                /**
                 * Renaming these keys leaves the stored values behind and restarts the daily
                 * limit.
                 */
                const val AdTimerDate = "JpInterstitialAdAd_Timer_Date"
                const val AdTimerTimeStamp = "JPInterstitialAdAd_Timer_TimeStamp"
                const val ShownAdCount = "JpInterstitialAdAd_Count"
            }
        }
    }
}
