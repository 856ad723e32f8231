/*
 * Binds one category definition item to a list row and opens the definition screen when the row is
 * tapped. The click listener is set once in init and reads the definition field, which each bind
 * call replaces, so a recycled row always opens the term it last showed. Bind fills the name, then
 * shows either the HTML-parsed definition or the English translation group, then picks the photo
 * source. The companion creator inflates the row layout and requires Glide in the creator params.
 */
package com.beltato.termcategory.ui.viewholders

import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.dependencies.modules.GlideRequest
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.termcategory.R
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil

/**
 * ViewHolder for showing definition details in the category showcase.
 */
class DefinitionCategoryViewHolder(
        view: View,
        private val isInstantApp: Boolean,
        private val glide: GlideRequests) : JpViewHolder<CategoryDefinitionPojo>(view) {

    /**
     * Null until the first bind, and set back to null if bind receives null; the click then falls
     * back to term id 0.
     */
    private var definition: CategoryDefinitionPojo? = null

    private val termName: TextView = view.findViewById(R.id.list_term_name_tv)
    private val termImage: ImageView = view.findViewById(R.id.list_term_imageView)
    private val engTranslation: TextView = view.findViewById(R.id.list_eng_translation_tv)
    private val termDefinition: TextView = view.findViewById(R.id.list_term_definition_tv)
    private val translationGroup: Group = view.findViewById(R.id.list_term_translation_group)

    init {
        view.setOnClickListener {
            view.context.startActivity(IntentConfig.BUILD.definitionActivityIntent(
                    definition?.termId ?: 0, isInstantApp, view.context.packageName))
        }
    }

    /**
     * A null bindData only clears the stored definition; the views keep whatever they showed
     * before.
     */
    override fun bind(bindData: CategoryDefinitionPojo?) {
        this.definition = bindData
        bindData?.let {
            this.termName.text = it.termName
            it.termDefinition?.let {
                this.termDefinition.text = JpUtil.parseHtml(it)
                this.termDefinition.visibility = View.VISIBLE
                this.translationGroup.visibility = View.GONE
            }
            // Exactly one of this branch and the block above runs, so a recycled row never shows
            // both the definition and the translation group.
            if (bindData.termDefinition == null) {
                this.engTranslation.text = bindData.termTranslation
                this.translationGroup.visibility = View.VISIBLE
                this.termDefinition.text = null
            }
            // Instant apps load photos remotely; installed apps use bundled assets
            var photoRequest: GlideRequest<Drawable>? = null
            if (this.isInstantApp) {
                bindData.photoUrl?.let {
                    photoRequest = glide.load(it)
                }
            } else {
                bindData.photoPath?.let {
                    photoRequest = glide.load(Uri.parse("file:///android_asset/term_photos/$it"))
                }
            }
            photoRequest?.let {
                it.into(this.termImage)
                this.termImage.visibility = View.VISIBLE
            } ?: let {
                glide.clear(this.termImage)
                this.termImage.setImageBitmap(null)
                this.termImage.visibility = View.GONE
            }
        }
    }

    companion object : JpViewHolder.ViewHolderCreator<DefinitionCategoryViewHolder> {
        /**
         * A missing params object means isInstantApp is false and the glide check throws
         * IllegalArgumentException.
         */
        override fun create(parent: ViewGroup, params: JpViewHolder.CreatorParams?): DefinitionCategoryViewHolder {
            return DefinitionCategoryViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.adapter_definition_category_item, parent, false),
                    params?.isInstantApp ?: false,
                    params?.glide ?: throw IllegalArgumentException("The GlideRequests cannot be null"))
        }
    }
}
