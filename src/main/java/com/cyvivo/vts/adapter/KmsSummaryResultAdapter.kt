/*
 * Lists per-date distance results as two-line rows that can be filtered. KmsSummaryViewHolder
 * caches the date and distance TextViews, onBindData fills them from a KmsSummaryResponse, and
 * compareFieldValue feeds the filter.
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
import com.cyvivo.vts.model.kmssummary.KmsSummaryResponse
import com.cyvivo.vts.utils.DateTimeUtil

import java.util.ArrayList

class KmsSummaryResultAdapter(
    private val context: Context,
    listener: BaseRecyclerListener<KmsSummaryResponse>
) :
    FilterableAdapter<KmsSummaryResponse, BaseRecyclerListener<KmsSummaryResponse>>(listener) {

    override fun onBindData(holder: RecyclerView.ViewHolder, data: KmsSummaryResponse) {
        // The cast holds because onCreateItemViewHolder here only creates KmsSummaryViewHolder.
        val kmsSummaryViewHolder = holder as KmsSummaryViewHolder
        kmsSummaryViewHolder.tvDate.text =
            DateTimeUtil.getAppDateFormat(data.date)
        // Distance is shown exactly as received, while the date goes through DateTimeUtil's app
        // date format.
        kmsSummaryViewHolder.tvDistance.text = data.distance

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only this one row type is ever created, which is what lets onBindData cast without
        // checking viewType.
        return KmsSummaryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_kms, parent, false)
        )
    }

    inner class KmsSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)
        var tvDistance: TextView = itemView.findViewById(R.id.tv_distance)

    }

    // Values the search filter matches against
    override fun compareFieldValue(
        item: KmsSummaryResponse,
        searchItemList: ArrayList<String>
    ): ArrayList<String> {
        // The raw date string is added rather than the formatted text on screen, so searches match
        // the stored form; date must be non-null here.
        searchItemList.add(item.date!!)
        return searchItemList
    }
}
