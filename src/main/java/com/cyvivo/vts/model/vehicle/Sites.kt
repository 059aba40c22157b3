/*
 * An id and name pair, both nullable strings; Vehicle keeps a list of these.
 */
package com.cyvivo.vts.model.vehicle

class Sites {
    var id : String? = null

    var name : String? = null
}
