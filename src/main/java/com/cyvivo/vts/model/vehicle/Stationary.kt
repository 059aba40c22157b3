/*
 * Holds the same fields as Moving and NotReachable: vehicle, driver and status values, all
 * nullable.
 */
package com.cyvivo.vts.model.vehicle

class Stationary {
    var vehicleName: String? = null
    /**
     * Int here but a String in Vehicle, so moving a value between them needs a conversion.
     */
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
