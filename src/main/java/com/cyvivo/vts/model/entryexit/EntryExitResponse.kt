/*
 * Holds one entry/exit record as nullable fields: start and end times and locations, from and to,
 * distance, two duration values, event, record date and a nested string series.
 */
package com.cyvivo.vts.model.entryexit

class EntryExitResponse {
    var to: String? = null
    var startTime: String? = null
    var distance: String? = null
    var duration: String? = null
    var duration_time: String? = null
    var endLocation: EndLocation? = null
    var event: String? = null
    var record_date: String? = null
    /**
     * A nested array in which the outer array, each inner array and each string element may be
     * null, and no length is fixed here.
     */
    var latlongSeries: Array<Array<String?>>? = null
    var startLocation: StartLocation? = null
    var from: String? = null
    var endTime: String? = null

    override fun toString(): String {
        return "ClassPojo [to = $to, startTime = $startTime, distance = $distance, duration = $duration, duration_time = $duration_time, endLocation = $endLocation, event = $event, record_date = $record_date, latlongSeries = $latlongSeries, startLocation = $startLocation, from = $from, endTime = $endTime]"
    }
}
