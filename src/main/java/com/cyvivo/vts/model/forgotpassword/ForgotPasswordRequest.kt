/*
 * Carries only an email address, a nullable string that is null by default.
 */
package com.cyvivo.vts.model.forgotpassword

class ForgotPasswordRequest(){

    var email: String? = null
}
