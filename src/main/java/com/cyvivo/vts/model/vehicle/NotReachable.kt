/*
 * Holds the same fields as Moving and Stationary: vehicle, driver and status values, all nullable.
 */
package com.cyvivo.vts.model.vehicle

class NotReachable {
    var vehicleName: String? = null
    /**
     * Int here, while Vehicle.vehicleId is a String, so copying between them needs a parse that
     * can fail on non-numeric text.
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
