/*
 * Pairs a date string with a Distance value; both start null.
 */
package com.cyvivo.vts.model.speedvsdistance

class SpeedVsDistanceResponse {
     var date: String? = null
     var distance: Distance? = null
}
