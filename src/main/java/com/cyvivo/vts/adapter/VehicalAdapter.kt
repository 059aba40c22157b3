/*
 * Binds Vehicle items into list rows showing the vehicle name, an optional driver name, a
 * formatted date and time and an address, with filtering through FilterableAdapter keyed on the
 * vehicle name. Each holder looks up its views once, and onBindData fills them and attaches click
 * handlers that capture the bound item. The call icon asks for confirmation and then opens the
 * dialer, or shows a notice when there is no number. The location icon stores the item in the
 * AppData singleton before starting VehicalDetailActivity, so that write must come first.
 */
package com.cyvivo.vts.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cyvivo.vts.R
import com.cyvivo.vts.customview.CustomTextView
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener
import com.cyvivo.vts.customview.recyclerview.FilterableAdapter
import com.cyvivo.vts.model.vehicle.Vehicle
import com.cyvivo.vts.ui.activity.VehicalDetailActivity
import com.cyvivo.vts.utils.AppData
import com.cyvivo.vts.utils.DateTimeUtil

/**
 * context is used to show AlertDialogs and start activities, so it needs to be one that can do
 * both, such as an Activity; isDriverName decides whether rows may show the driver name at all.
 */
class VehicalAdapter(
        private val context: Context,
        listener: BaseRecyclerListener<Vehicle>,
        val isDriverName: Boolean
) : FilterableAdapter<Vehicle, BaseRecyclerListener<Vehicle>>(listener) {

    /**
     * attachToRoot is false so RecyclerView attaches the row itself.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VehicalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vehical_adapter, parent, false))

    }


    @SuppressLint("MissingPermission")
    override fun onBindData(holder: RecyclerView.ViewHolder, item: Vehicle) {

        // The cast holds because every holder comes from onCreateItemViewHolder above.
        val genericViewHolder = holder as VehicalViewHolder
        genericViewHolder.tvVehicalName.text = item.vehicleName
        genericViewHolder.tvDriverName.text = item.driverName
        // Date and time both come from the same dateTime value and are joined as "date | time".
        genericViewHolder.tvTime.text = DateTimeUtil.getAppDateFormat(item.dateTime) + " | " + DateTimeUtil.getAppTimeFormat(item.dateTime)
        // TextUtils.isEmpty treats both null and "" as empty, so the driver row is shown only when
        // the flag is on and there is a real name; the else branch resets recycled rows that
        // showed a name before.
        if (isDriverName && !TextUtils.isEmpty(item.driverName)) {
            genericViewHolder.tvDriverName.visibility = View.VISIBLE
        } else {
            genericViewHolder.tvDriverName.visibility = View.GONE
        }
        genericViewHolder.tvAddress.text = item.address
        // Listeners are set again on every bind so that a recycled row acts on its current item,
        // not the one it held before.
        genericViewHolder.ivCall.setOnClickListener {
            if (item.driverNumber != null) {
                call(item)
            } else {
                notFound()
            }
        }
        genericViewHolder.ivLocation.setOnClickListener {
            // The chosen vehicle goes through the AppData singleton rather than the intent, so it
            // must be set before moveToLocation starts the activity.
            AppData.getInstance().vehicle = item
            moveToLocation()
        }

    }


    override fun compareFieldValue(item: Vehicle, searchItemList: ArrayList<String>): ArrayList<String> {
        // Only the vehicle name is added as searchable text, and a null vehicleName throws here.
        searchItemList.add(item.vehicleName!!)
        return searchItemList
    }

    private fun moveToLocation() {
        val i = Intent(context, VehicalDetailActivity::class.java)
        // The intent carries only this boolean flag; the vehicle itself is left in AppData by the
        // caller.
        i.putExtra("location", true)
        context.startActivity(i)
    }

    /**
     * Asks for confirmation, then opens the dialer with the driver's number
     */
    private fun call(item: Vehicle) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setMessage("Are sure you want to call " + item.driverName + " on " + item.driverNumber + " ?")
        alertDialog.setTitle(context.getString(R.string.call))
        // ACTION_DIAL opens the dialer with the number filled in, and the user still has to press
        // call there.
        val callAction = DialogInterface.OnClickListener { dialog, which ->
            val callIntent = Intent(Intent.ACTION_DIAL)
            // For example, a driverNumber of 9876543210 becomes the URI tel:9876543210.
            callIntent.data = Uri.parse("tel:" + item.driverNumber)
            context.startActivity(callIntent)
        }
        alertDialog.setPositiveButton(context.getString(R.string.call), callAction)
        val cancel = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
        alertDialog.setNegativeButton(context.getString(R.string.cancel), cancel)
        alertDialog.show()
    }

    /**
     * Shown instead of call when driverNumber is null; its only button closes the dialog.
     */
    private fun notFound() {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setMessage("Driver number is not available for this vehicle")
        alertDialog.setTitle(context.getString(R.string.cantcall))
        val dismiss = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
        alertDialog.setPositiveButton(context.getString(R.string.OK), dismiss)
        alertDialog.show()
    }

    /**
     * The views are found once, when the holder is created, so binding does not repeat the
     * findViewById lookups.
     */
    inner class VehicalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCall: ImageView
        var ivLocation: ImageView
        var tvVehicalName: TextView
        var tvDriverName: TextView
        var tvAddress: TextView
        var tvTime: TextView

        init {
            ivCall = itemView.findViewById(R.id.iv_call)
            ivLocation = itemView.findViewById(R.id.iv_location)
            tvVehicalName = itemView.findViewById(R.id.tv_vehical_name)
            tvDriverName = itemView.findViewById(R.id.tv_driver_name)
            // The lookup is typed as CustomTextView but stored as a TextView, so bind code only
            // uses TextView members.
            tvAddress = itemView.findViewById<CustomTextView>(R.id.tv_address)
            tvTime = itemView.findViewById<CustomTextView>(R.id.tv_time)

        }
    }

}
