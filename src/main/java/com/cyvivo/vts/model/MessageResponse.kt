/*
 * Holds one nullable message string, which stays null until it is set.
 */
package com.cyvivo.vts.model

class MessageResponse {

    var message: String? = null

}
