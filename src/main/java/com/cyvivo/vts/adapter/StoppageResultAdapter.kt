/*
 * Lists stoppage records in a filterable RecyclerView, one row each. onCreateItemViewHolder
 * inflates a row into a holder that caches three TextViews. onBindData fills them with a numbered
 * title, the date and time span, and the duration. compareFieldValue gives the raw duration text
 * as the row's search string.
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
import com.cyvivo.vts.model.stoppage.StoppageResponse
import com.cyvivo.vts.utils.Constants
import com.cyvivo.vts.utils.DateTimeUtil

class StoppageResultAdapter(private val context: Context, listener: BaseRecyclerListener<StoppageResponse>)
    : FilterableAdapter<StoppageResponse, BaseRecyclerListener<StoppageResponse>>(listener) {

    override fun onBindData(holder: RecyclerView.ViewHolder, data: StoppageResponse) {
        val holderItem = holder as StoppageResultViewHolder
        // The number comes from the holder's position, not from the record, so the row at position
        // 0 reads "Stoppage 1".
        holderItem.tvMessage.text = "Stoppage " + (holder.getPosition() + 1)
        holderItem.tvDatetime.text = DateTimeUtil.getAppDateFormat(data.record_date) + " | " + DateTimeUtil.getAppTimeFormat(data.start_time) + " To " + DateTimeUtil.getAppTimeFormat(data.end_time)
        // duration_time is a string parsed to Double. Null text throws NullPointerException and
        // non-numeric text throws NumberFormatException. The parsed value is passed to
        // Constants.round with 2.
        holderItem.tvDuration.text = "Duration : " + Constants.round(java.lang.Double.parseDouble(data.duration_time), 2) + " min(s)"
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stoppage_result_adapter, parent, false)
        return StoppageResultViewHolder(view)
    }

    override fun compareFieldValue(item: StoppageResponse, searchItemList: ArrayList<String>): ArrayList<String> {
        // Search matches on the unparsed duration string, not the rounded value shown in the row,
        // and a null duration throws NullPointerException here.
        searchItemList.add(item.duration_time!!)
        return searchItemList
    }

    inner class StoppageResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvMessage: TextView = itemView.findViewById(R.id.tv_message)
        var tvDatetime: TextView = itemView.findViewById(R.id.tv_datetime)
        var tvDuration: TextView = itemView.findViewById(R.id.tv_duration)
    }


}
