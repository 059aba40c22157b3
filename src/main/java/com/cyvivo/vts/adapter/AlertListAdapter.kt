/*
 * Shows alerts in a RecyclerView list and lets them be filtered by text. onCreateItemViewHolder
 * inflates one row layout and wraps it in AlertListViewHolder, which looks up its three TextViews
 * once. onBindData then fills those views for each Alert, and compareFieldValue hands the filter
 * the strings it may match.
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
import com.cyvivo.vts.model.alert.Alert
import com.cyvivo.vts.utils.TimeAgo

import java.util.ArrayList

class AlertListAdapter(
    private val context: Context,
    listener: BaseRecyclerListener<Alert>
) :
    FilterableAdapter<Alert, BaseRecyclerListener<Alert>>(listener) {

    override fun onBindData(holder: RecyclerView.ViewHolder, data: Alert) {
        // The cast holds because onCreateItemViewHolder in this adapter only ever builds
        // AlertListViewHolder. A second row type would need its own branch here.
        val alertViewHolder = holder as AlertListViewHolder
        alertViewHolder.tvMessage.text = data.notification
        // A fresh TimeAgo is built from the adapter's context on every bind, and it turns dateTime
        // into the text shown in the row.
        val timeAgo = TimeAgo(context)
        alertViewHolder.tvDatetime.text = timeAgo.timeAgo(data.dateTime)
        alertViewHolder.tvType.text = data.code

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlertListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_alert_adapter, parent, false)
        )
    }

    inner class AlertListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvMessage: TextView = itemView.findViewById(R.id.tv_message)
        var tvDatetime: TextView = itemView.findViewById(R.id.tv_datetime)
        var tvType: TextView = itemView.findViewById(R.id.tv_type)

    }

    // Values the search filter matches against
    override fun compareFieldValue(
        item: Alert,
        searchItemList: ArrayList<String>
    ): ArrayList<String> {
        // Only the title is added, so it must be non-null here or the !! throws; the list passed
        // in is returned with that one extra entry.
        searchItemList.add(item.title!!)
        return searchItemList
    }
}
