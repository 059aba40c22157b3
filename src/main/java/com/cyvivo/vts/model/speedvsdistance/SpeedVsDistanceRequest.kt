/*
 * Holds range type, start and end dates, device IMEI and report type, all nullable strings.
 */
package com.cyvivo.vts.model.speedvsdistance

class SpeedVsDistanceRequest {
    var rangeType: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var deviceImei: String? = null
    var reportType: String? = null
}
