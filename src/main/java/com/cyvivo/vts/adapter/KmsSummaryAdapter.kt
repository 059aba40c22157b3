/*
 * Shows a per-vehicle distance summary in a RecyclerView and makes it searchable.
 * onCreateItemViewHolder inflates the row, and VehicleKmsSummaryViewHolder caches its six
 * TextViews. onBindData fills them from one VehicleKmsSummaryResponse, and compareFieldValue
 * offers each non-null field to the filter. Apart from the device name, every line is a string
 * resource formatted with the model value, so the wording around the values lives in resources.
 */
package com.cyvivo.vts.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyvivo.vts.R
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener
import com.cyvivo.vts.customview.recyclerview.FilterableAdapter
import com.cyvivo.vts.model.vehiclekmssummary.VehicleKmsSummaryResponse

import java.util.ArrayList

class KmsSummaryAdapter(
    private val context: Context,
    listener: BaseRecyclerListener<VehicleKmsSummaryResponse>
) :
    FilterableAdapter<VehicleKmsSummaryResponse, BaseRecyclerListener<VehicleKmsSummaryResponse>>(listener) {

    /**
     * The annotation only silences a lint check; it changes nothing at run time.
     */
    @SuppressLint("MissingPermission")
    override fun onBindData(holder: RecyclerView.ViewHolder, data: VehicleKmsSummaryResponse) {
        // The cast holds because onCreateItemViewHolder here only creates
        // VehicleKmsSummaryViewHolder.
        val vehicleViewHolder = holder as VehicleKmsSummaryViewHolder
        vehicleViewHolder.tvVehicalName.text = data.deviceName
        // getString formats the resource with the field as its argument, so the resource decides
        // where and how the value appears in the label.
        vehicleViewHolder.tvImeiNo.text =
            context.getString(R.string.imei_no, data.imeiNo)
        vehicleViewHolder.tvDriverName.text =
            context.getString(R.string.driver_name_kms, data.driverName)
        vehicleViewHolder.tvTodayDistance.text = context.getString(
            R.string.today_s_distance,
            data.distanceTravelledToday
        )
        vehicleViewHolder.tvYesterdayDistance.text = context.getString(
            R.string.yesterday_distance,
            data.distanceTravelledYesterday
        )
        vehicleViewHolder.tvMonthDistance.text = context.getString(
            R.string.month_s_distance,
            data.distanceTravelledMonth
        )
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VehicleKmsSummaryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_kms_summary_raw_item, parent, false)
        )
    }

    inner class VehicleKmsSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once when the holder is created and then reused for every later
         * bind of the recycled row.
         */
        var tvVehicalName: TextView = itemView.findViewById(R.id.tv_vehical_name)
        var tvDriverName: TextView = itemView.findViewById(R.id.tv_driver_name)
        var tvImeiNo: TextView = itemView.findViewById(R.id.tv_imei_number)
        var tvTodayDistance: TextView = itemView.findViewById(R.id.tv_today_distance)
        var tvYesterdayDistance: TextView =
            itemView.findViewById(R.id.tv_yesterday_distance)
        var tvMonthDistance: TextView = itemView.findViewById(R.id.tv_months_distance)

    }

    // Values the search filter matches against; missing fields are skipped
    override fun compareFieldValue(
        item: VehicleKmsSummaryResponse,
        searchItemList: ArrayList<String>
    ): ArrayList<String> {
        // Fields are appended in a fixed order, up to six entries; a null field adds nothing, so a
        // row with no driver name contributes five strings.
        if (item.deviceName != null) {
            searchItemList.add(item.deviceName!!)
        }
        if (item.distanceTravelledMonth != null) {
            searchItemList.add(item.distanceTravelledMonth!!)
        }
        if (item.driverName != null) {
            searchItemList.add(item.driverName!!)
        }
        if (item.distanceTravelledToday != null) {
            searchItemList.add(item.distanceTravelledToday!!)
        }
        if (item.distanceTravelledYesterday != null) {
            searchItemList.add(item.distanceTravelledYesterday!!)
        }
        if (item.imeiNo != null) {
            searchItemList.add(item.imeiNo!!)
        }
        // The same list that was passed in is returned, now holding the added fields.
        return searchItemList
    }
}
