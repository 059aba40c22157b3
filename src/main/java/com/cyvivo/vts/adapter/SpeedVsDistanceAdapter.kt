/*
 * Shows one row per speed-versus-distance record in a filterable RecyclerView list. The base
 * FilterableAdapter calls onCreateItemViewHolder to inflate a row and build its holder, then
 * onBindData to fill that row from a record. compareFieldValue supplies the record's raw date as
 * its search text. The holder looks up its eleven TextViews once, so binding only sets text.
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
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceResponse
import com.cyvivo.vts.utils.DateTimeUtil

class SpeedVsDistanceAdapter(private val context: Context, listener: BaseRecyclerListener<SpeedVsDistanceResponse>)
    : FilterableAdapter<SpeedVsDistanceResponse, BaseRecyclerListener<SpeedVsDistanceResponse>>(listener) {

    /**
     * The holder must be one built by onCreateItemViewHolder below; any other holder type fails
     * this cast with a ClassCastException.
     */
    override fun onBindData(holder: RecyclerView.ViewHolder, data: SpeedVsDistanceResponse) {
        val holderItem = holder as SpeedVsDistanceViewHolder
        // The date is shown in DateTimeUtil's app format, while compareFieldValue searches on the
        // unformatted date.
        holderItem.tvMessage.text = DateTimeUtil.getAppDateFormat(data.date)
        // Each band line joins a label, the getter's value and a unit, so a value of 12.5 from
        // get0020 reads "0-20 kmph : 12.5 km". Every line reads distance with !!, so a record with
        // a null distance throws NullPointerException here, before any band is set.
        holderItem.tv_twenty.text = "0-20 kmph : " + data.distance!!.get0020() + " km"
        holderItem.tv_forty.text = "21-40 kmph : " + data.distance!!.get2140() + " km"
        holderItem.tv_sixty.text = "41-60 kmph : " + data.distance!!.get4160() + " km"
        holderItem.tv_eighty.text = "61-80 kmph : " + data.distance!!.get6180() + " km"
        holderItem.tv_hundred.text = "81-100 kmph : " + data.distance!!.get81100() + " km"
        holderItem.tv_oneZeroOne.text = "101-120 kmph : " + data.distance!!.get101120() + " km"
        holderItem.tv_oneTwoOne.text = "121-140 kmph : " + data.distance!!.get121140() + " km"
        holderItem.tv_oneFourOne.text = "141-160 kmph : " + data.distance!!.get141160() + " km"
        holderItem.tv_oneSixOne.text = "161-180 kmph : " + data.distance!!.get161180() + " km"
        holderItem.tv_oneEightOne.text = "181-200 kmph : " + data.distance!!.get181200() + " km"
    }

    /**
     * It passes false for attachToRoot because RecyclerView attaches the row itself.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_speedvsdistance_adapter, parent, false)
        return SpeedVsDistanceViewHolder(view)
    }

    override fun compareFieldValue(item: SpeedVsDistanceResponse, searchItemList: ArrayList<String>): ArrayList<String> {
        // Only the raw date string is added, so a record with a null date throws
        // NullPointerException here. The list passed in is appended to and returned, not replaced.
        searchItemList.add(item.date!!)
        return searchItemList
    }

    inner class SpeedVsDistanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * All eleven views are found once, when the holder is built, and onBindData reuses them
         * for every record bound to this row. Each id must exist in item_speedvsdistance_adapter.
         */
        var tvMessage: TextView = itemView.findViewById(R.id.tv_message)
        var tv_twenty: TextView = itemView.findViewById(R.id.tv_twenty)
        var tv_forty: TextView = itemView.findViewById(R.id.tv_forty)
        var tv_sixty: TextView = itemView.findViewById(R.id.tv_sixty)
        var tv_eighty: TextView = itemView.findViewById(R.id.tv_eighty)
        var tv_hundred: TextView = itemView.findViewById(R.id.tv_hundred)
        var tv_oneZeroOne: TextView = itemView.findViewById(R.id.tv_oneZeroOne)
        var tv_oneTwoOne: TextView = itemView.findViewById(R.id.tv_oneTwoOne)
        var tv_oneFourOne: TextView = itemView.findViewById(R.id.tv_oneFourOne)
        var tv_oneSixOne: TextView = itemView.findViewById(R.id.tv_oneSixOne)
        var tv_oneEightOne: TextView = itemView.findViewById(R.id.tv_oneEightOne)
    }


}
