/*
 * Carries old, new and confirmation passwords as nullable strings, null by default.
 */
package com.cyvivo.vts.model.changepassword

class ChangePasswordRequest(){

    var oldPassword: String? = null
    var newPassword: String? = null
    var confirmPassword: String? = null
}
