/*
 * Carries device type, device id, device token and user id as nullable strings.
 */
package com.cyvivo.vts.model.updatetoken

class UpdateTokenRequest {
    var deviceType: String? = null

    var deviceId: String? = null

    var deviceToken: String? = null

    var userId: String? = null
}
