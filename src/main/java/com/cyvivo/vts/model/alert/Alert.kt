/*
 * Holds one alert as seven mutable nullable string properties, each null until assigned.
 */
package com.cyvivo.vts.model.alert

class Alert {

    var dateTime: String? = null
    var title: String? = null
    var notification: String? = null
    var code: String? = null
    var id: String? = null
    var status: String? = null
    var notification_type_id: String? = null
}
