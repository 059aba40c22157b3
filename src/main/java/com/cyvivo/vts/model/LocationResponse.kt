/*
 * Gson model for one location record, where each property is filled from the JSON key named in its
 * SerializedName. Every property is nullable and starts at null, so a key missing from the JSON
 * stays null. Expose only has an effect when Gson is built to exclude fields without it.
 */
package com.cyvivo.vts.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationResponse {
    @SerializedName("acValue")
    @Expose
    var acValue: String? = null

    @SerializedName("battery_voltage")
    @Expose
    var batteryVoltage: Int? = null

    /**
     * Latitude and longitude arrive as strings and must be parsed before they are used as numbers.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("speed")
    @Expose
    var speed: Int? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

    @SerializedName("imei")
    @Expose
    var imei: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null

    @SerializedName("direction")
    @Expose
    var direction: String? = null

    @SerializedName("ignition")
    @Expose
    var ignition: Int? = null

    @SerializedName("ac")
    @Expose
    var ac: Int? = null

    @SerializedName("batteryValue")
    @Expose
    var batteryValue: String? = null

    @SerializedName("deviceName")
    @Expose
    var deviceName: String? = null

    @SerializedName("ignitionValue")
    @Expose
    var ignitionValue: String? = null

    @SerializedName("record_date")
    @Expose
    var recordDate: Int? = null

    @SerializedName("driverName")
    @Expose
    var driverName: String? = null

    @SerializedName("vehicleName")
    @Expose
    var vehicleName: String? = null

}
