package com.cyvivo.vts.model.entryexit

/**
 * Where a stay inside a site ended; coordinates are kept as text.
 */
class EndLocation {
    var latitude: String? = null
    var longitude: String? = null
}
