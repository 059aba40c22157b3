/*
 * Carries login email and password plus device token, type and id, and every field starts null.
 */
package com.cyvivo.vts.model.login

class LoginRequest {
    var email: String? = null
    var password: String? = null
    var deviceToken: String? = null
    var deviceType: String? = null
    var deviceId: String? = null
}
