package com.beltato.ads

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import com.beltato.JpApplication
import com.beltato.R
import com.beltato.Screens
import com.beltato.dictionary.awaitText
import com.beltato.dictionary.definition.ui.activities.DefinitionActivity
import com.beltato.dictionary.seedDatabase
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.JpAds
import com.beltato.utilities.helpers.JpAds.InterstitialAdTimer
import com.beltato.utilities.helpers.JpAds.InterstitialAdTimer.AdPrefKeys
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** J38: banners on Home, the dictionary and the term screen; the term screen's interstitial. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())
    private val prefs = app.sharedPrefHelper

    @Before
    fun seed() = seedDatabase()

    private fun banner(container: View): AdView? = (container as LinearLayout).let { if (it.childCount > 0) it.getChildAt(0) as AdView else null }

    private fun openTerm(termId: Int, shows: String) =
            Screens.start(Intent("com.beltato.definition.DefinitionActivity").putExtra("term_id", termId)).apply { awaitText(shows) } as DefinitionActivity

    @Test
    fun bannersWithTestUnitsOnline_sizedByWidth_noneForClass2OrOffline() {
        assertEquals("ca-app-pub-0000000000000000~0000000000", MobileAds.getApplicationId())

        // The default screen is 320 dp wide: a large banner.
        val home = Screens.start(Intent("com.beltato.main.HomeActivity"))
        val homeAd = banner(home.findViewById(R.id.homepage_banner))!!
        assertEquals(AdSize.LARGE_BANNER, homeAd.adSize)
        assertEquals("ca-app-pub-3940256099942544/6300978111", homeAd.adUnitId)
        assertTrue(homeAd.isLoaded)
        val dictionary = Screens.start(Intent("com.beltato.dictionary.DictionaryActivity"))
        assertEquals(AdSize.SMART_BANNER, banner(dictionary.findViewById(R.id.dictionary_banner))!!.adSize)

        // A leaderboard (728 dp) fits a 729 dp wide screen.
        RuntimeEnvironment.setQualifiers("w729dp")
        val ackee = openTerm(1, "The fruit of the ackee tree")
        assertEquals(AdSize.LEADERBOARD, banner(ackee.findViewById(R.id.definition_banner))!!.adSize)
        val raas = openTerm(12, "raas")
        assertEquals(null, banner(raas.findViewById(R.id.definition_banner)))
        assertFalse(raas.mInterstitialAd.isLoading || raas.mInterstitialAd.isLoaded)

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = Screens.start(Intent("com.beltato.main.HomeActivity")).findViewById<View>(R.id.homepage_banner)
        assertEquals(null, banner(offline))
        assertEquals(View.GONE, offline.visibility)
    }

    @Test
    fun theInterstitialShowsOnTheDaysFirstTerm_thenOnlyAfterAMinuteAndNeverPast60() {
        val today = JpUtil.prettyDate(Date())
        // The day's first term shows it and starts the day's count.
        val ackee = openTerm(1, "The fruit of the ackee tree")
        assertFalse(ackee.mInterstitialAd.isLoaded)
        assertEquals(today, prefs.get(AdPrefKeys.AdTimerDate, ""))
        assertEquals(1, prefs.get(AdPrefKeys.ShownAdCount, 0))

        // Within the minute the next term's loaded ad stays unshown.
        val unshown = openTerm(2, "Any member of a group").mInterstitialAd
        assertTrue(unshown.isLoaded)
        assertEquals(1, prefs.get(AdPrefKeys.ShownAdCount, 0))

        // A minute on, about one loaded ad in 31 is shown, and the next waits a minute from it.
        prefs.put(AdPrefKeys.AdTimerTimeStamp, Date().time - 61000)
        assertEquals(1, timesShown(620))
        assertEquals(2, prefs.get(AdPrefKeys.ShownAdCount, 0))

        // 60 in a day are the most; the next day starts again at once, with an ad loaded before
        // that is asked for again.
        prefs.put(AdPrefKeys.ShownAdCount, 60)
        assertEquals(0, timesShown(300))
        prefs.put(AdPrefKeys.AdTimerDate, JpUtil.prettyDate(Date(Date().time - 86400000)))
        JpAds(app).showInterstitialAd(unshown)
        assertFalse(unshown.isLoaded)
        assertEquals(today, prefs.get(AdPrefKeys.AdTimerDate, ""))
        assertEquals(1, prefs.get(AdPrefKeys.ShownAdCount, 0))
    }

    /** Loads an ad [tries] times and lets the timer decide each time; how many were shown. */
    private fun timesShown(tries: Int): Int = (1..tries).count {
        val ad = InterstitialAd(app).apply { adUnitId = "unit"; loadAd(AdRequest.Builder().build()) }
        Screens.idle()
        InterstitialAdTimer(app).showAd(ad)
        !ad.isLoaded
    }
}
