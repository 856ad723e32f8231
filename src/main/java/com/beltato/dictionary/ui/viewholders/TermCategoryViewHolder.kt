/*
 * Binds a term category row, showing its tag name and a Glide-loaded thumbnail, and opens the
 * category screen on tap. The companion builds the holder and requires both a GlideRequests and a
 * Context in the creator params. bind stores the category that the click listener, registered once
 * in init, reads when tapped, so a recycled holder opens the category it last bound.
 */
package com.beltato.dictionary.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.TermCategoriesPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.dictionary.R
import com.beltato.ui.adapters.viewholders.JpViewHolder

class TermCategoryViewHolder(
    view: View,
    private val isInstantApp: Boolean,
    private val glide: GlideRequests,
    private val context: Context
) : JpViewHolder<TermCategoriesPojo>(view)
{
    private val categoryName: TextView = view.findViewById(R.id.category_name_textView)
    private val categoryThumbnail: ImageView = view.findViewById(R.id.term_category_imageView)

    /**
     * Read by the click handler at tap time; null before the first bind.
     */
    private var termCategory: TermCategoriesPojo? = null

    init {
        view.setOnClickListener {
            // With nothing bound, the intent gets id 0 and an empty tag name.
            view.context.startActivity(
                IntentConfig.BUILD.definitionCategoryActivityIntent(
                    termCategory?.id ?: 0,
                    termCategory?.tagName ?: "", isInstantApp, view.context.packageName
                )
            )
        }
    }

    override fun bind(bindData: TermCategoriesPojo?) {
        termCategory = bindData
        when(bindData)
        {
            is TermCategoriesPojo -> {
                // Instant apps load the thumbnail by URL, installed apps use the bundled drawable
                val categoryThumb = if(isInstantApp) {
                    bindData.thumbnailUrl ?: ""
                } else {
                    // getIdentifier returns 0 when no drawable named thumbnailPath exists in this
                    // package.
                    context.resources.getIdentifier(
                        bindData.thumbnailPath, "drawable",
                        context.packageName
                    )
                }

                // categoryThumb is a String URL in one branch and an Int resource id in the other;
                // Glide accepts either and shows the placeholder until the image loads.
                glide.load(categoryThumb).placeholder(com.beltato.R.drawable.jpplaceholder).into(categoryThumbnail)
                categoryName.text = bindData.tagName
            }
        }
    }

    companion object : ViewHolderCreator<TermCategoryViewHolder>
    {
        override fun create(parent: ViewGroup, params: CreatorParams?): TermCategoryViewHolder {
            return TermCategoryViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_term_category_item, parent, false
                ),
                params?.isInstantApp ?: false,
                params?.glide ?: throw IllegalArgumentException("The GlideRequests cannot be null"),
                params.context ?: throw IllegalArgumentException("The context field cannot be null")
            )
        }
    }
}
