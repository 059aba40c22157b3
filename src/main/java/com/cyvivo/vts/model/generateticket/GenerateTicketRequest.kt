/*
 * Mutable holder for a ticket's name, email, subject and message, each starting null.
 */
package com.cyvivo.vts.model.generateticket

class GenerateTicketRequest {
    var name: String? = null
    var email: String? = null
    var subject: String? = null
    var message: String? = null
}
