/*
 * Holds date, tillTime and d, all nullable strings starting null.
 */
package com.cyvivo.vts.model.vehicle

class ShareTracking {
    var date: String? = null

    var tillTime: String? = null

    var d: String? = null

}
