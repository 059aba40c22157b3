/*
 * Nullable string fields for one alert entry; only isApp and isSound are var, so only they can be
 * reassigned.
 */
package com.cyvivo.vts.model.settings

class SettingsResponse {
    val id: String? = null
    var isApp: String? = null
    var isSound: String? = null
    val alertName: String? = null
    val alertId: String? = null
}
