package com.beltato.ui.adapters.recyclerView

import android.database.Cursor
import android.support.v7.widget.RecyclerView

/**
 * A RecyclerView adapter over a Cursor: each row is bound with the cursor moved to its position,
 * and its stable id is read from the given id column.
 */
abstract class CursorRecyclerAdapter<VH : RecyclerView.ViewHolder>(private val cursor: Cursor, idColumn: String) :
        RecyclerView.Adapter<VH>() {

    private val idColumnIndex = cursor.getColumnIndexOrThrow(idColumn)

    init {
        setHasStableIds(true)
    }

    abstract fun onBindViewHolder(holder: VH?, cursor: Cursor)

    override fun onBindViewHolder(holder: VH, position: Int) {
        cursor.moveToPosition(position)
        onBindViewHolder(holder, cursor)
    }

    override fun getItemCount(): Int = cursor.count

    override fun getItemId(position: Int): Long {
        cursor.moveToPosition(position)
        return cursor.getLong(idColumnIndex)
    }
}
