/*
 * Pairs a date with a distance, both kept as nullable strings.
 */
package com.cyvivo.vts.model.kmssummary

class KmsSummaryResponse {
    var date: String? = null
    var distance: String? = null
}
