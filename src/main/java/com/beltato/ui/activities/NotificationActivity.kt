/*
 * Shows the user's notifications in a vertical RecyclerView. onCreate inflates the layout, sets
 * enable_drawer_navigation to false, marks the session as an account page, and attaches a
 * NotificationAdapter. It then observes the view model's notifications LiveData and submits each
 * emitted list to the adapter. The home item finishes the activity.
 */
package com.beltato.ui.activities

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem

import com.beltato.R
import com.beltato.dependencies.modules.GlideApp
import com.beltato.ui.adapters.recyclerView.user.NotificationAdapter

class NotificationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        enable_drawer_navigation = false
        title = "Notifications"

        // set activity as an account page
        sessionManager?.setAsAccountPage(this)

        // list view set up
        val notificationsRecyclerView = findViewById<RecyclerView>(R.id.notifications_recyclerView)
        // The Glide request manager comes from this activity, so image loads follow the activity's
        // lifecycle.
        val notificationAdapter = NotificationAdapter(GlideApp.with(this))
        val linLayoutManager = LinearLayoutManager(
            notificationsRecyclerView.context
            , LinearLayoutManager.VERTICAL
            , false
        )
        notificationsRecyclerView.layoutManager = linLayoutManager
        notificationsRecyclerView.adapter = notificationAdapter

        // observe user notifications
        userViewModel?.getUserNotifications()
            ?.observe(this, Observer { notificationAdapter.submitList(it) })
    }

    /**
     * Only the up/home item is handled here; every other item falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true without inflating anything, so the options menu exists but holds no items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }
}
