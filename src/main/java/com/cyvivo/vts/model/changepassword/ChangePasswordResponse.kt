/*
 * Holds a single nullable message string, which stays null until set.
 */
package com.cyvivo.vts.model.changepassword

class ChangePasswordResponse {

    var message: String? = null
}
