/*
 * Holds a speed with its latitude, longitude and record date, all as nullable strings.
 */
package com.cyvivo.vts.model.overspeed

class OverspeedResponse {
    var speed: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var record_date: String? = null
}
