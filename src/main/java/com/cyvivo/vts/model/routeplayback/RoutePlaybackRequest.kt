/*
 * Gathers device IMEI and name, range type, date and time bounds, stoppage and route speed, all as
 * nullable strings that start null.
 */
package com.cyvivo.vts.model.routeplayback

class RoutePlaybackRequest {
    var deviceImei: String? = null
    var deviceName: String? = null
    var rangeType: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var stoppage: String? = null
    var routeSpeed: String? = null
}
