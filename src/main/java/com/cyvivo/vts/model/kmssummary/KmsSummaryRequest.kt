/*
 * Holds a device IMEI, a range type and start and end dates, all as nullable strings.
 */
package com.cyvivo.vts.model.kmssummary

class KmsSummaryRequest {
    var deviceImei: String? = null
    var rangeType: String? = null
    var startDate: String? = null
    var endDate: String? = null
}
