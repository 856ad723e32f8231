/*
 * Shows one notification record as a clickable list row. The companion factory inflates the row
 * layout and requires a Glide request manager. Each bind fills the title, description, date and
 * icon, and stores an intent. The click listener, set once at construction, starts whichever
 * intent the latest bind stored.
 */
package com.beltato.ui.adapters.viewholders.user

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.beltato.R
import com.beltato.database.vo.system.NotificationsPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga

class NotificationViewHolder(private val view: View, private val glide: GlideRequests)
    : JpViewHolder<NotificationsPojo?>(view) {
    private val title = view.findViewById<TextView>(R.id.notification_title_tv)
    private val icon = view.findViewById<ImageView>(R.id.notification_icon_imgView)
    private val description = view.findViewById<TextView>(R.id.notification_description_tv)
    private val date = view.findViewById<TextView>(R.id.notification_date_tv)

    private var intentData: Intent? = null

    companion object: ViewHolderCreator<NotificationViewHolder> {
        /**
         * Throws IllegalArgumentException when params or its glide is null, so callers must pass
         * CreatorParams with glide set.
         */
        override fun create(parent: ViewGroup, params: CreatorParams?): NotificationViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_notification_list_item, parent, false)

            params?.glide?.let {
                return NotificationViewHolder(view, it)
            }

            throw IllegalArgumentException("The GlideRequests cannot be null")
        }
    }

    init {
        // intentData is read at click time, so a recycled holder launches the intent of the item
        // it currently shows; any exception from startActivity is logged instead of propagated.
        view.setOnClickListener {
            try {
                view.context.startActivity(intentData)
            } catch (ex: Exception) {
                Logga.e(ex)
            }
        }
    }

    override fun bind(bindData: NotificationsPojo?) {
        // Computed before the null check, so a null item still replaces the intent left by the
        // previously bound item.
        intentData = NotificationsPojo.getNotificationIntent(bindData, view.context.packageName)
        bindData?.run {
            NotificationsPojo.parseNotification(bindData)

            title.text = typeName
            // A null description becomes an empty string before HTML parsing.
            description.text = JpUtil.parseHtml(typeDescription ?: "")
            date.text = JpUtil.prettyDate(date_added)

            // Looks up a drawable whose name is iconPath in this app's package; getIdentifier
            // returns 0 when no such drawable exists.
            val iconResourceId = view.context.resources.getIdentifier(iconPath, "drawable", view.context.packageName)

            glide.load(iconResourceId)
                    .into(icon)
        }
    }


}
