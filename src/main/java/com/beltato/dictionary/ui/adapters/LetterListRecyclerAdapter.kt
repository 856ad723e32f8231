/*
 * Shows a fixed strip of letter buttons for browsing dictionary terms. The constructor can scroll
 * a supplied layout manager to the selected letter. Each view holder keeps the letter it was last
 * bound to, so a click starts BrowseLetterActivity with that letter in the "term_letter" extra.
 * bindTo highlights the button matching selectedLetter, and every other button gets its original
 * background and text colours back.
 */
package com.beltato.dictionary.ui.adapters

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.beltato.dictionary.R
import com.beltato.dictionary.ui.activities.BrowseLetterActivity

class LetterListRecyclerAdapter(private val selectedLetter: String? = null, linearLayoutManager: LinearLayoutManager? = null) :
        RecyclerView.Adapter<LetterListRecyclerAdapter.MyViewHolder>() {
    /**
     * There are 27 entries: positions 0 to 25 hold A to Z and position 26 holds '#'. Matching
     * against them is case-sensitive.
     */
    private val alphabet = "abcdefghijklmnopqrstuvwxyz#".toUpperCase().toCharArray()

    init {
        // For selectedLetter "C", indexOf('C') gives 2. A null selection falls back to '-', which
        // is not in the alphabet, so indexOf returns -1.
        linearLayoutManager?.scrollToPosition(alphabet.indexOf(selectedLetter?.get(0)?: '-'))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindTo(alphabet[position].toString())
    }

    override fun getItemCount(): Int = alphabet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
            MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_letter_item, parent, false))

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val letterBtn: Button = itemView.findViewById(R.id.dictionary_letter_btn)
        // Captured when the holder is created, before any highlight is applied, so the else branch
        // in bindTo can restore it.
        private val defaultBackground = letterBtn.background
        private val defaultTextColors = letterBtn.textColors
        // Written by bindTo and read by the click listener. A click before any bind would send
        // null.
        var letter: String? = null

        init {
            // The listener reads letter only when the click happens, so a recycled holder sends
            // the letter it was most recently bound to.
            view.setOnClickListener {
                with(Intent(view.context, BrowseLetterActivity::class.java)) {
                    this.putExtra("term_letter", letter)
                    view.context.startActivity(this)
                }
            }
        }

        fun bindTo(letter: String) {
            this.letter = letter
            letterBtn.text = letter
            // Highlight the currently selected letter; a recycled holder gets the plain colours back
            if (selectedLetter == letter) {
                letterBtn.setBackgroundColor(ContextCompat.getColor(itemView.context, com.beltato.R.color.Almost_white))
                letterBtn.setTextColor(ContextCompat.getColor(itemView.context, com.beltato.R.color.BLACK))
            } else {
                letterBtn.background = defaultBackground
                letterBtn.setTextColor(defaultTextColors)
            }
        }
    }
}
