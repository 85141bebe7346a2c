/*
 * Shows a list of suggestion strings, one inflated search_result_item row each, and passes a
 * tapped row's string to the onClick given to the constructor.
 */
package com.test.notificationsearchwidget.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.test.notificationsearchwidget.R

/**
 * Shows one suggestion a row; a tap on a row hands its suggestion to onClick.
 */
class SearchResultsAdapter(
    private val onClick: (String) -> Unit
) : ListAdapter<String, SearchResultsAdapter.ViewHolder>(SuggestionDiff) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The row layout's root is cast to TextView, so a layout with any other root fails here;
     * attachToRoot is false because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val suggestion = getItem(position)
        holder.textView.text = suggestion
        /**
         * The listener is set again on every bind, so a recycled row reports the suggestion it
         * shows now.
         */
        holder.textView.setOnClickListener { onClick(suggestion) }
    }

    /**
     * A suggestion has no identity but its text, so both checks compare strings: going from [ab1,
     * ab2] to [ab1, ab3] keeps the ab1 row and replaces the second.
     */
    private object SuggestionDiff : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
}
