package com.cyvivo.vts.model

/**
 * The answer of get-address: the place name nearest to the asked coordinates, null until set.
 */
class Address {

    var address: String? = null

}
