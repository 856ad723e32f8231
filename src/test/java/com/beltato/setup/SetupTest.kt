/*
 * Checks how the start-up path follows the saved version code and the setup flag in shared
 * preferences, and that a failed first-launch setup shows its message without moving on. The
 * splash screen is started with the launcher intent, and the next intent it starts tells where it
 * went.
 */
package com.beltato.setup

import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.ui.activities.FirstLaunchActivity
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the start rests on: the launch mode, and setup ending in success or failure. */
@RunWith(RobolectricTestRunner::class)
class SetupTest {

    private val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())
    private val prefs = app.sharedPrefHelper

    @Test
    fun launchModeFollowsTheSavedVersionCode() {
        val setup = app.systemComponent.setup
        // The first call gives FIRST_LAUNCH and leaves the version recorded, so the same call
        // right after gives NORMAL_LAUNCH; an older saved code, 5, then gives UPGRADE_LAUNCH.
        assertEquals(Setup.FIRST_LAUNCH, setup.getStartUpLaunchMode())
        assertEquals(Setup.NORMAL_LAUNCH, setup.getStartUpLaunchMode())

        prefs.put("saved_version_code_key", 5)
        assertEquals(Setup.UPGRADE_LAUNCH, setup.getStartUpLaunchMode())
    }

    @Test
    fun anUpgradeAfterSetupOpensHome() {
        prefs.put("saved_version_code_key", 5)
        // With setup already completed, an upgrade skips setup and opens Home.
        prefs.put("setup_completed", true)

        val splash = Screens.start(Screens.launcher())
        assertEquals("com.beltato.main.HomeActivity", Screens.next(splash)?.action)
    }

    @Test
    fun anUnfinishedSetupStartsAgainAndAFailedOneShowsItsMessage() {
        // setup_completed is left unset, so the splash sends the user back to FirstLaunchActivity.
        prefs.put("saved_version_code_key", 6)
        val splash = Screens.start(Screens.launcher())
        val setupIntent = Screens.next(splash)!!
        assertEquals(FirstLaunchActivity::class.java.name, setupIntent.component?.className)

        // Without WorkManager the setup transaction throws.
        WorkManagerImpl.setDelegate(null)
        val activity = Robolectric.buildActivity(FirstLaunchActivity::class.java, setupIntent).setup().get()
        Screens.settle(30) { Screens.visibleText(activity).contains("Setup failed") }

        assertTrue(Screens.visibleText(activity), Screens.visibleText(activity).contains("Please close and relaunch this app"))
        // No next screen is started and the flag stays false, so the next launch runs setup again.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(prefs.get("setup_completed", false))
    }
}
