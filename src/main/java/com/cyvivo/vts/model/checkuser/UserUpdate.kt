/*
 * Holds a message and a status as nullable strings, and toString prints both fields.
 */
package com.cyvivo.vts.model.checkuser

class UserUpdate {
    var message: String? = null
    var status: String? = null

    override fun toString(): String {
        return "ClassPojo [message = $message, status = $status]"
    }
}
