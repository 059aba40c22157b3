/*
 * Holds an id and a status as nullable strings, and toString lists both.
 */
package com.cyvivo.vts.model.checkuser

class Feedback {
    var id: String? = null
    var status: String? = null

    override fun toString(): String {
        return "ClassPojo [id = $id, status = $status]"
    }
}
