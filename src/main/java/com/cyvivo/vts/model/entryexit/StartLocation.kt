package com.cyvivo.vts.model.entryexit

/**
 * Where a stay inside a site began; coordinates are kept as text.
 */
class StartLocation {
    var latitude: String? = null
    var longitude: String? = null
}
