package com.cyvivo.vts.model.vehicle

/**
 * All three lists hold Vehicle, not the Moving, Stationary or NotReachable classes.
 */
class VehicleListResponse {
    var moving: List<Vehicle>? = null

    var stationary: List<Vehicle>? = null

    var notReachabl: List<Vehicle>? = null
}
