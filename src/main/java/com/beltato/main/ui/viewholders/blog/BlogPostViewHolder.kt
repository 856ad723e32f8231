/*
 * Shows one blog post as a list row. The companion inflates the row layout and insists on a
 * GlideRequests from the creator params. bind stores the post and fills the title, the formatted
 * date and the thumbnail. The click listener, set once in init, reads whichever post was bound
 * last, so a recycled holder opens the post it currently shows.
 */
package com.beltato.main.ui.viewholders.blog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.beltato.config.IntentConfig
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.main.R
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil

class BlogPostViewHolder(view: View, private val glide: GlideRequests) : JpViewHolder<BlogPostGson>(view) {

    /**
     * Replaced on every bind and read only when the row is clicked; before any bind, or after
     * binding null, the click passes empty title and url strings.
     */
    private var blogPostGson: BlogPostGson? = null

    private val title = view.findViewById<TextView>(R.id.home_blogPost_title_tv)
    private val postImage = view.findViewById<ImageView>(R.id.homePostImage)
    private val postDate = view.findViewById<TextView>(R.id.home_blogPost_date_tv)


    init {
        view.setOnClickListener {
            view.context.startActivity(
                IntentConfig.BUILD.blogPostActivityIntent(
                    blogPostGson?.entryTitle ?: "",
                    blogPostGson?.url ?: "",
                    view.context.packageName
                )
            )
        }
    }

    override fun bind(bindData: BlogPostGson?) {
        blogPostGson = bindData

        // A null bindData leaves the views untouched and only clears the stored post.
        bindData?.apply {
            title.text = blogPostGson?.entryTitle
            // A null dateAdded becomes an empty string before it is parsed.
            postDate.text = JpUtil.prettyDate(JpUtil.parseMySQLDate(dateAdded ?: ""))
            // Qualified with the holder so glide resolves to the constructor field and not to
            // anything on the BlogPostGson receiver of apply.
            this@BlogPostViewHolder.glide.load(entryThumbnail).into(postImage)
        }
    }

    companion object : ViewHolderCreator<BlogPostViewHolder> {
        override fun create(parent: ViewGroup, params: CreatorParams?): BlogPostViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_blog_list_item, parent, false)
            // Null params or a null glide throws IllegalArgumentException instead of building a
            // holder.
            val glide = params?.glide ?: throw IllegalArgumentException("The GlideRequests cannot be null")
            return BlogPostViewHolder(view, glide)
        }
    }
}
