package com.cyvivo.vts.model.reversegeocode

/**
 * The reverse geocode answer: the nearest known place's address and position.
 */
class Place {
    var formatted_address: String? = null
    var lat: Double? = null
    var lng: Double? = null
}
