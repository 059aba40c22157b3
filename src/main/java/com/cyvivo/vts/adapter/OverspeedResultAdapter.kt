/*
 * Displays a list of overspeed records in a RecyclerView on top of FilterableAdapter, which calls
 * onCreateItemViewHolder to inflate each row and onBindData to fill it from one OverspeedResponse.
 * Each row shows a running number, the record's date and time, and its speed, and
 * compareFieldValue hands the speed string to the base class for that item.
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
import com.cyvivo.vts.model.overspeed.OverspeedResponse
import com.cyvivo.vts.utils.DateTimeUtil

class OverspeedResultAdapter(private val context: Context, listener: BaseRecyclerListener<OverspeedResponse>) : FilterableAdapter<OverspeedResponse, BaseRecyclerListener<OverspeedResponse>>(listener) {


    override fun onBindData(holder: RecyclerView.ViewHolder, data: OverspeedResponse) {
        val viewHolder = holder as OverspeedResultViewHolder
        // The label counts from one, so the holder at position 0 reads "Overspeed 1" and position
        // 4 reads "Overspeed 5".
        viewHolder.tvMessage.text = "Overspeed ${holder.position + 1}"
        // Date and time come from the same record_date, formatted separately and joined into one
        // line.
        viewHolder.tvDatetime.text = DateTimeUtil.getAppDateFormat(data.record_date) + " | " + DateTimeUtil.getAppTimeFormat(data.record_date)
        viewHolder.tvDuration.text = "Speed : " + data.speed + " km/h"

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            OverspeedResultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stoppage_result_adapter, parent, false))


    inner class OverspeedResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvMessage: TextView = itemView.findViewById(R.id.tv_message)
        var tvDatetime: TextView = itemView.findViewById(R.id.tv_datetime)
        var tvDuration: TextView = itemView.findViewById(R.id.tv_duration)

    }


    override fun compareFieldValue(item: OverspeedResponse, searchItemList: java.util.ArrayList<String>): java.util.ArrayList<String> {
        // speed must be non-null here because `!!` throws otherwise; the list passed in gains this
        // one value and is returned as the same object.
        searchItemList.add(item.speed!!)
        return searchItemList
    }
}
