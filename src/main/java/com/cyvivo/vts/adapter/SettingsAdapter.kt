/*
 * Shows alert settings as rows with a name and two switches, one for sound and one for app alerts,
 * built on FilterableAdapter. onBindData turns each item's isSound and isApp strings into switch
 * states. It then attaches listeners that write the user's choice back into that same
 * SettingsResponse object as "1" or "0", so the item list itself holds the edited settings.
 * compareFieldValue hands the alert name to the base class.
 */
package com.cyvivo.vts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.cyvivo.vts.R
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener
import com.cyvivo.vts.customview.recyclerview.FilterableAdapter
import com.cyvivo.vts.model.settings.SettingsResponse

class SettingsAdapter(private val context: Context, listener: BaseRecyclerListener<SettingsResponse>) : FilterableAdapter<SettingsResponse, BaseRecyclerListener<SettingsResponse>>(listener) {


    override fun onBindData(holder: RecyclerView.ViewHolder, valSet: SettingsResponse) {
        val viewHolder: SettingsViewHolder = holder as SettingsViewHolder
        viewHolder.tvName.text = valSet.alertName
        // A recycled row still holds the previous item's listeners; they must not see the switches change.
        viewHolder.swSound.setOnCheckedChangeListener(null)
        viewHolder.swApp.setOnCheckedChangeListener(null)
        // Only the exact string "1" turns a switch on, and "0" or any other value leaves it off.
        if (valSet.isSound.equals("1")) {
            viewHolder.swSound.isChecked = true
        } else {
            viewHolder.swSound.isChecked = false
        }
        if (valSet.isApp.equals("1")) {
            viewHolder.swApp.isChecked = true
        } else {
            viewHolder.swApp.isChecked = false
        }
        // The listeners are attached only after both switches are set, so setting the initial
        // state does not fire them and write back into valSet. Each listener captures this row's
        // valSet, which is why a later bind of the recycled row must clear them first, as done
        // above.
        viewHolder.swApp.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    valSet.isApp = "1"
                } else {
                    valSet.isApp = "0"
                }
            }
        })
        // Same write-back pattern as the app switch, storing the sound choice in isSound.
        viewHolder.swSound.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    valSet.isSound = "1"
                } else {
                    valSet.isSound = "0"
                }
            }
        })

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SettingsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false))

    inner class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var swSound: SwitchCompat = itemView.findViewById(R.id.switch_sound)
        var swApp: SwitchCompat = itemView.findViewById(R.id.switch_app)

    }


    override fun compareFieldValue(item: SettingsResponse, searchItemList: java.util.ArrayList<String>): java.util.ArrayList<String> {
        // alertName must be non-null here because `!!` throws otherwise.
        searchItemList.add(item.alertName!!)
        return searchItemList
    }
}
