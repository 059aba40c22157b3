/*
 * Has the same fields as SpeedVsDistanceRequest plus start and end times and a stoppage string;
 * every field is a nullable String starting null.
 */
package com.cyvivo.vts.model.stoppage

class StoppageRequest {
    var rangeType: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var deviceImei: String? = null
    var reportType: String? = null
    var stoppage: String? = null
}
