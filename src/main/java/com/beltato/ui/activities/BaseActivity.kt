/*
 * Gives the app's screens a shared toolbar, side drawer and options menu with search, share and an
 * unread-notification bell. onCreate picks up the session and user model, except in an instant
 * app. onResume then fills the drawer header and menu for the login state, wires drawer item
 * clicks and rebuilds the app bar. onCreateOptionsMenu shows or hides items from the public flags,
 * which are read in onResume and onCreateOptionsMenu. Navigation mostly uses implicit intents by
 * action name, or web pages when running as an instant app.
 */
package com.beltato.ui.activities

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.view.MenuItemCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBar
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.ShareActionProvider
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.instantapps.InstantApps
import com.beltato.JpApplication
import com.beltato.R
import com.beltato.config.IntentConfig
import com.beltato.models.core.SessionManager
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.Logga

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * Subclasses supply drawer, since this class only reads it. The close-on-back and
     * close-after-navigation steps are skipped while it is null.
     */
    var navigationView: NavigationView? = null
    var drawer: DrawerLayout? = null
    var drawerToggle: ActionBarDrawerToggle? = null

    var my_action_bar: ActionBar? = null

    var sessionManager: SessionManager? = null

    var userViewModel: UserViewModel? = null

    /**
     * The unread count that the current options menu shows; a rebuilt menu stops the last one's.
     */
    private var unreadNotifications: LiveData<String>? = null

    /**
     * When false, the drawer toggle, drawer menu setup, close-on-back, home-button handling by the
     * toggle and the notification count are all skipped.
     */
    var enable_drawer_navigation: Boolean = true

    /**
     * enableSearchIcon hides the search item when false, and enableShareIcon shows the share item
     * and captures its provider; both take effect at the next onCreateOptionsMenu.
     */
    var enableSearchIcon = true
    var enableShareIcon = false

    /**
     * Cached in onCreate; the other methods call InstantApps again rather than reading this field.
     */
    var isInstantApp = false

    /**
     * The reference to the Share Action Provider
     */
    private var mShareActionProvider: ShareActionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context: Context = this
        isInstantApp = InstantApps.isInstantApp(context)
        // An instant app gets no session or user model, so later calls on them fall through the
        // null-safe operators. A missing session or user id passes 0 as the id.
        if (!isInstantApp) {
            sessionManager = JpApplication.getInstance(context).sessionManager

            userViewModel = UserViewModel.getModel(this,
                    sessionManager?.userId?.toInt() ?: 0)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (enable_drawer_navigation) {
            // Syncs the toggle's indicator with the drawer's restored open or closed state.
            drawerToggle?.syncState()
        }
    }

    override fun onResume() {
        super.onResume()

        if (enable_drawer_navigation) {
            // Looked up again on every resume; the non-nullable cast throws if the layout has no
            // nav_view.
            navigationView = findViewById<View>(R.id.nav_view) as NavigationView
            val menu = navigationView?.menu
            val view = navigationView?.getHeaderView(0)?.findViewById<TextView>(R.id.navHeadViewTitle)
            // The header reads as the hello string, a space and the session's username.
            view?.text = "${getString(R.string.hello)} ${sessionManager?.username}"

            // Instant apps swap in a separate menu resource. Otherwise only the item pair for the
            // current login state is made visible, and nothing here hides the other pair.
            if (InstantApps.isInstantApp(this)) {
                menu?.clear()
                navigationView?.inflateMenu(R.menu.main_nav_menu_instant)
            } else {
                if (sessionManager?.isLoggedIn == true) {
                    menu?.findItem(R.id.nav_myaccount)?.isVisible = true
                    menu?.findItem(R.id.nav_logout)?.isVisible = true
                } else {
                    menu?.findItem(R.id.nav_login)?.isVisible = true
                    menu?.findItem(R.id.nav_register)?.isVisible = true
                }
            }

            setUpNavigationView()
        }

        // Runs on every resume, so the toolbar and drawer toggle are rebuilt each time.
        initialize_app_bar()
    }

    /**
     * Installs global_app_bar as the action bar. With the drawer enabled it replaces the toggle
     * and sets the menu icon as the home indicator. The home button is shown in both cases.
     */
    fun initialize_app_bar() {
        setSupportActionBar(findViewById<View>(R.id.global_app_bar) as Toolbar)
        my_action_bar = supportActionBar

        if (enable_drawer_navigation) {
            setup_menu_icon_for_drawer()
            my_action_bar?.setHomeAsUpIndicator(R.drawable.ic_menu_black)
        }

        my_action_bar?.setDisplayHomeAsUpEnabled(true)

        my_action_bar?.setHomeButtonEnabled(true)
    }

    /**
     * Has effect only after onCreateOptionsMenu has captured a provider with enableShareIcon set;
     * before that the call does nothing.
     */
    fun setShareIntent(shareIntent: Intent) {
        mShareActionProvider?.setShareIntent(shareIntent)
    }


    /**
     * Maps each drawer item to an intent. Rate us launches the store page directly and leaves
     * intent null, so neither startActivity nor the drawer close follows. The listener returns
     * false, so the tapped item is not shown as selected.
     */
    private fun setUpNavigationView() {
        navigationView?.setNavigationItemSelectedListener { item ->
            var intent: Intent? = null
            when {
                item.itemId == R.id.nav_home -> {
                    intent = if (InstantApps.isInstantApp(this))
                        Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary-site.example/"))
                    else
                        Intent("com.beltato.main.HomeActivity")

                    // Home clears the task and becomes the new root, so back from home leaves the
                    // app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                item.itemId == R.id.nav_dictionary -> intent = if (InstantApps.isInstantApp(this))
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary-site.example/dictionary"))
                else
                    Intent("com.beltato.dictionary.DictionaryActivity")
                item.itemId == R.id.nav_add_word -> intent = Intent("com.beltato.add.AddDefinitionActivity")
                item.itemId == R.id.nav_favorites -> {
                    // Favorites and recent both open the account screen and differ only in the
                    // value under my_account_tab_key.
                    intent = Intent("com.beltato.myaccount.MyAccountActivity")
                    intent.putExtra("my_account_tab_key", "activity_favorites_extra_key")
                }
                item.itemId == R.id.nav_recent -> {
                    intent = Intent("com.beltato.myaccount.MyAccountActivity")
                    intent.putExtra("my_account_tab_key", "activity_recent_extra_key")
                }
                item.itemId == R.id.nav_word_of_the_day -> intent = if (InstantApps.isInstantApp(this))
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary-site.example/wordoftheday"))
                else
                    Intent("com.beltato.wordoftheday.WordOfTheDayActivity")
                item.itemId == R.id.nav_blog -> intent = Intent("com.beltato.blog.BlogActivity")
                item.itemId == R.id.nav_myaccount -> intent = Intent("com.beltato.myaccount.MyAccountActivity")
                item.itemId == R.id.nav_login -> intent = Intent("com.beltato.authentication.LoginActivity")
                item.itemId == R.id.nav_register -> intent = Intent("com.beltato.authentication.SignUpActivity")
                item.itemId == R.id.nav_logout -> intent = Intent("com.beltato.authentication.LogoutActivity")
                item.itemId == R.id.nav_settings -> intent = Intent("com.beltato.settings.SettingsActivity")
                item.itemId == R.id.nav_rate_us -> IntentConfig.BUILD.launchPlayStoreRateUs(this)
                item.itemId == R.id.nav_contact_us -> intent = Intent("com.beltato.settings.ContactUsActivity")
                item.itemId == R.id.nav_about -> intent = Intent("com.beltato.settings.AboutUsActivity")
            }

            if (intent != null) {
                // In an instant app every intent is marked browsable and limited to this package,
                // so it resolves inside the app.
                if (InstantApps.isInstantApp(this@BaseActivity)) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.setPackage(packageName)
                }
                startActivity(intent)
                if (enable_drawer_navigation) {
                    if (drawer != null && drawer!!.isDrawerOpen(GravityCompat.START)) {
                        drawer!!.closeDrawer(GravityCompat.START)
                    }
                }
            }

            false
        }
    }

    /**
     * With the drawer open, the first back press only closes it; otherwise the default back
     * behavior runs.
     */
    override fun onBackPressed() {
        if (enable_drawer_navigation) {
            if (drawer != null && drawer!!.isDrawerOpen(GravityCompat.START)) {
                drawer!!.closeDrawer(GravityCompat.START)
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Runs again on every invalidateOptionsMenu, including each drawer open and close, so each run
     * reapplies the flags to a freshly inflated menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)

        if (!enableSearchIcon) {
            menu?.findItem(R.id.app_bar_search)?.isVisible = false
        }

        if (enableShareIcon) {
            val menuItem = menu?.findItem(R.id.menu_item_share)
            menuItem?.isVisible = true

            // The as? cast leaves the provider null when the item carries no ShareActionProvider.
            mShareActionProvider = MenuItemCompat.getActionProvider(menuItem) as? ShareActionProvider
        }


        // The bell stays visible only when the session reports logged in; a null session counts as
        // logged out.
        if (sessionManager?.isLoggedIn != true) {
            menu?.findItem(R.id.notification_menu)?.isVisible = false
        }

        if (enable_drawer_navigation && menu != null) {
            updateNotificationCount(menu)
        }

        return true
    }

    /**
     * Binds the bell's action view to the unread total. Any observed count above 0 turns the icon
     * active, shows the number and sets the local available flag. A click then marks notifications
     * read before opening NotificationActivity.
     */
    private fun updateNotificationCount(menu: Menu) {
        val menu_item = menu.findItem(R.id.notification_menu)
        val view = menu_item.getActionView()
        val counterText = view.findViewById<View>(R.id.notification_count_textView) as TextView
        val menu_imageView = view.findViewById<View>(R.id.notification_imageView) as ImageView

        // Starts false, so a click before any positive count just opens the notification screen.
        val notificationsAvailable = MutableLiveData<Boolean>()
                .apply { value = false }

        unreadNotifications?.removeObservers(this)
        unreadNotifications = userViewModel?.getTotalUnreadNotifications()
        unreadNotifications?.observe(this, Observer { total ->
            Logga.i("total notifications: $total")

            // A null total counts as 0. For example, "5" gives 5 and lights the bell with "5",
            // while null gives 0 and leaves the views unchanged.
            val counter = (total ?: "0").toInt()

            if (counter > 0) {
                menu_imageView.setImageResource(R.drawable.bell_noti_active)
                counterText.visibility = View.VISIBLE
                counterText.text = total
                notificationsAvailable.value = true
            }
        })

        view.setOnClickListener {
            if (notificationsAvailable.value == true) {
                userViewModel?.markNotificationsAsRead()
            }
            startActivity(Intent(this, NotificationActivity::class.java))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The drawer toggle consumes the home button first
        if (enable_drawer_navigation && drawerToggle?.onOptionsItemSelected(item) == true) {
            return true
        }

        // Handle item selection
        when (item?.itemId) {
            // Search opens the site's search page in an instant app and the search screen by
            // action name otherwise.
            R.id.app_bar_search -> {
                startActivity(if (InstantApps.isInstantApp(this))
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary-site.example/search"))
                else
                    Intent("com.beltato.dictionary.search.SearchViewActivity"))
            }

            R.id.notification_menu -> {
                startActivity(Intent(this, NotificationActivity::class.java))
            }

            // Only logs; the actual sharing goes through the provider set by setShareIntent.
            R.id.menu_item_share -> {
                Logga.e("menu_item_share pressed: $mShareActionProvider")
            }

        }

        // Reached for every item not taken by the toggle, including the handled ones, so their
        // result is the superclass's.
        return super.onOptionsItemSelected(item)

    }


    private fun setup_menu_icon_for_drawer() {
        // Opening or closing the drawer invalidates the options menu, so onCreateOptionsMenu runs
        // again. The toggle of an earlier onResume is taken off the drawer first.
        drawerToggle?.let { drawer?.removeDrawerListener(it) }
        // The open and close overrides rebuild the options menu. The two strings are the toggle's
        // accessibility descriptions.
        drawerToggle = object : ActionBarDrawerToggle(this, drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            override fun onDrawerOpened(drawer_view: View) {
                super.onDrawerOpened(drawer_view)
                invalidateOptionsMenu()
            }

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                invalidateOptionsMenu()
            }

        }

        // The listener is attached only when a drawer exists; without one the toggle only sets the
        // indicator.
        drawerToggle!!.isDrawerIndicatorEnabled = true
        if (drawer != null) {
            drawer!!.addDrawerListener(drawerToggle!!)
        }
    }
}
