/*
 * Carries one vehicle's distance summary and identifiers as mutable nullable strings, all null
 * until set.
 */
package com.cyvivo.vts.model.vehiclekmssummary

class VehicleKmsSummaryResponse {

    var deviceName: String? = null
    var driverName: String? = null
    /**
     * Distances stay text, so sums need parsing first.
     */
    var distanceTravelledToday: String? = null
    var distanceTravelledYesterday: String? = null
    var distanceTravelledMonth: String? = null
    var simNo: String? = null
    var imeiNo: String? = null

}
