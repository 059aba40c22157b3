/*
 * Holds a nullable search keyword and a nullable isDeviceImei string.
 */
package com.cyvivo.vts.model.search

class SearchRequest {
    var searchKeyword: String? = null

    var isDeviceImei: String? = null
}
