package com.cyvivo.vts.model.alert

import java.util.ArrayList

/**
 * The answer of notification/viewall: the user's notifications, null when the server sends none.
 */
class AlertResponse {
    var notifications: ArrayList<Alert>? = null
}
