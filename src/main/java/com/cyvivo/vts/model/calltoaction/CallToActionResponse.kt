/*
 * Holds an id, name, description and value, all nullable strings.
 */
package com.cyvivo.vts.model.calltoaction

class CallToActionResponse {

    var id: String? = null
    var name: String? = null
    var description: String? = null
    var value: String? = null
}
