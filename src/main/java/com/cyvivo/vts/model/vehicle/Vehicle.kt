/*
 * Holds the full record for one vehicle: status, driver, position, IMEI, SIM number and lock and
 * unlock SMS texts, all nullable. VehicleListResponse groups these records into moving, stationary
 * and notReachabl lists.
 */
package com.cyvivo.vts.model.vehicle

import java.util.ArrayList

class Vehicle {
    /**
     * Kept apart from ingition; nothing in this class keeps the two in step.
     */
    var ignitionStatus: String? = null

    val address: String? = null

    /**
     * May be null rather than empty, unlike the list in SettingsUpdateRequest.
     */
    val sites: ArrayList<Sites>? = null

    /**
     * Kept apart from battery; this class does not sync them.
     */
    var batteryStatus: String? = null

    var deviceName: String? = null

    /**
     * String here, while Moving, Stationary and NotReachable hold vehicleId as an Int.
     */
    var vehicleId: String? = null
    var vehicleName: String? = null

    var driverName: String? = null

    var driverNumber: String? = null

    var dateTime: String? = null

    var speed: String? = null

    /**
     * Latitude and longitude are strings, so map or distance use needs parsing first.
     */
    var latitude: String? = null

    var longitude: String? = null

    var ingition: String? = null

    var airconditioner: String? = null

    var battery: String? = null

    var imei: String? = null

    var lockSmsText: String? = null

    var unlockSmsText: String? = null

    var simNo: String? = null
}
