/*
 * Wraps a list of SettingsResponse entries; the list starts empty, not null.
 */
package com.cyvivo.vts.model.settings

import java.util.ArrayList

class SettingsUpdateRequest {
    var settingsResponses : ArrayList<SettingsResponse> = ArrayList()
}
