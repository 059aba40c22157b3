/*
 * Lists sites by name in a RecyclerView on top of FilterableAdapter: onCreateItemViewHolder
 * inflates item_site rows, onBindData writes each Sites item's name into the row's single
 * TextView, and compareFieldValue gives the base class the same name for that item.
 */
package com.cyvivo.vts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvivo.vts.R
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener
import com.cyvivo.vts.customview.recyclerview.FilterableAdapter
import com.cyvivo.vts.model.vehicle.Sites

class SiteAdapter (private val context: Context, listener: BaseRecyclerListener<Sites>) : FilterableAdapter<Sites, BaseRecyclerListener<Sites>>(listener) {


    override fun onBindData(holder: RecyclerView.ViewHolder, valSet: Sites) {
        val viewHolder: SiteViewHolder = holder as SiteViewHolder
        viewHolder.tvName.text = valSet.name
  }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SiteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_site, parent, false))

    inner class SiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
    }


    override fun compareFieldValue(item: Sites, searchItemList: java.util.ArrayList<String>): java.util.ArrayList<String> {
        // name must be non-null because `!!` throws otherwise; each item adds exactly one string
        // to the list it receives and returns that same list.
        searchItemList.add(item.name!!)
        return searchItemList
    }
}
