/*
 * One stop record with duration, latitude, longitude, IMEI, start and end times and record date,
 * all strings, so coordinates need parsing before numeric use.
 */
package com.cyvivo.vts.model.stoppage

class StoppageResponse {
    var duration_time: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var imei: String? = null
    var start_time: String? = null
    var record_date: String? = null
    var end_time: String? = null
}
