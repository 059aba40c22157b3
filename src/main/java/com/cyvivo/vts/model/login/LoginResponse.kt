/*
 * Holds a token, a numeric user type and user id, and string profile and address details, with
 * every field nullable and starting null.
 */
package com.cyvivo.vts.model.login

class LoginResponse {
    var token: String? = null
    var userType: Int? = null
    var userId: Int? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var mobileNo: String? = null
    var address: String? = null
    var cityName: String? = null
    var stateName: String? = null
    var countryName: String? = null
    var pinCode: String? = null
    var profileImage: String? = null
    /**
     * Kept as a String, unlike the Int userType above, so comparing the two needs a conversion.
     */
    var userTypeId: String? = null
    var mDistributorId: String? = null
    var distributorId: String? = null
    var dealerId: String? = null
}
