/*
 * Lists entry/exit results as rows of labelled text and lets them be searched. Each inflated row
 * is wrapped in an EntryExitResultViewHolder, which caches five TextViews. onBindData formats one
 * EntryExitResponse into them, and compareFieldValue gives the filter the values to match.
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
import com.cyvivo.vts.model.entryexit.EntryExitResponse
import com.cyvivo.vts.utils.DateTimeUtil

import java.util.ArrayList

class EntryExitResultAdapter(
    private val context: Context,
    listener: BaseRecyclerListener<EntryExitResponse>
) :
    FilterableAdapter<EntryExitResponse, BaseRecyclerListener<EntryExitResponse>>(listener) {

    override fun onBindData(holder: RecyclerView.ViewHolder, data: EntryExitResponse) {
        // The cast relies on onCreateItemViewHolder here only ever creating
        // EntryExitResultViewHolder.
        val entryExitViewHolder = holder as EntryExitResultViewHolder
        // startTime feeds both the date line here and the time part of the start/end line below,
        // each through its own DateTimeUtil formatter; endTime is used the same way.
        entryExitViewHolder.tvFromdate.text =
            "From Date : " + DateTimeUtil.getAppDateFormat(data.startTime)
        entryExitViewHolder.tvTodate.text =
            "To Date : " + DateTimeUtil.getAppDateFormat(data.endTime)
        entryExitViewHolder.tvStartendtime.text = "Start Time : " + DateTimeUtil.getAppTimeFormat(data.startTime) + " | End Time : " + DateTimeUtil.getAppTimeFormat(data.endTime)

        // Plain string concatenation: a duration_time of 45 and a distance of 12.5 show as "Total
        // Time : 45 min(s)" and "KM : 12.5", and a null value prints as the text null.
        entryExitViewHolder.tvTotaltime.text = "Total Time : " + data.duration_time + " min(s)"
        entryExitViewHolder.tvDistance.text = "KM : " + data.distance

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved against it.
        return EntryExitResultViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_entryexit_result_adapter, parent, false)
        )
    }

    inner class EntryExitResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvFromdate: TextView = itemView.findViewById(R.id.tv_fromdate)
        var tvTodate: TextView = itemView.findViewById(R.id.tv_todate)
        var tvStartendtime: TextView = itemView.findViewById(R.id.tv_startendtime)
        var tvTotaltime: TextView = itemView.findViewById(R.id.tv_totaltime)
        var tvDistance: TextView = itemView.findViewById(R.id.tv_distance)

    }

    // Values the search filter matches against
    override fun compareFieldValue(
        item: EntryExitResponse,
        searchItemList: ArrayList<String>
    ): ArrayList<String> {
        // Distance is the only searchable field, so it must be non-null here; the given list comes
        // back with one entry added.
        searchItemList.add(item.distance!!)
        return searchItemList
    }
}
