/*
 * Starts Home with no user logged in and reads the navigation drawer's menu directly: the account
 * entries are checked for visibility, then items are fired through performIdentifierAction as a
 * tap would fire them.
 */
package com.beltato.ui

import android.content.Intent
import android.support.design.widget.NavigationView
import com.beltato.R
import com.beltato.Screens
import com.beltato.main.ui.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J4: the drawer of a logged-out user offers Login and Register and opens the screens. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    @Test
    fun loggedOutDrawerOffersLoginAndRegisterAndOpensScreens() {
        val home = Screens.start(Intent("com.beltato.main.HomeActivity"))
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu

        assertTrue(menu.findItem(R.id.nav_login).isVisible)
        assertTrue(menu.findItem(R.id.nav_register).isVisible)
        assertFalse(menu.findItem(R.id.nav_myaccount).isVisible)
        assertFalse(menu.findItem(R.id.nav_logout).isVisible)

        // Register starts the sign-up screen by its action.
        menu.performIdentifierAction(R.id.nav_register, 0)
        assertEquals("com.beltato.authentication.SignUpActivity", shadowOf(home).nextStartedActivity.action)

        menu.performIdentifierAction(R.id.nav_home, 0)
        // Home from the drawer starts an intent that resolves to HomeActivity itself.
        assertEquals(HomeActivity::class.java, Screens.start(shadowOf(home).nextStartedActivity).javaClass)
    }
}
