/*
 * Groups a device IMEI with range type, report type, speed and start and end dates and times, all
 * as nullable strings.
 */
package com.cyvivo.vts.model.overspeed

class OverSpeedRequest {
    var deviceImei: String? = null
    var rangeType: String? = null
    var reportType: String? = null
    var speed: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
}
