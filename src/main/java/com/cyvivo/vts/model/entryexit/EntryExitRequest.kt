/*
 * Carries the parameters of an entry/exit report (range type, date and time bounds, device, report
 * type and site), all as nullable strings.
 */
package com.cyvivo.vts.model.entryexit

class EntryExitRequest {

    var rangeType: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var deviceImei: String? = null
    var reportType: String? = null
    var siteId: String? = null
}
