/*
 * Holds one nullable message string, null until a value is assigned.
 */
package com.cyvivo.vts.model.forgotpassword

class ForgotPasswordResponse {

    var message: String? = null
}
