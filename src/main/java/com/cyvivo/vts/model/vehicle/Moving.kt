package com.cyvivo.vts.model.vehicle

/**
 * Same fields as NotReachable and Stationary, but vehicleId is an Int here while Vehicle holds it
 * as a String.
 */
class Moving {
    var vehicleName: String? = null
    var vehicleId: Int? = null
    var driverName: String? = null
    var airconditioner: String? = null
    var ingition: String? = null
    var battery: String? = null
    var speed: String? = null
    var location: String? = null
    var dateTime: String? = null
    var driverNumber: String? = null
}
