/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, and WebService turns it into a
 * working object with Retrofit.create. Each method returns an unstarted Call that WebService then
 * enqueues. Relative paths resolve against the base URL given to Retrofit, and two methods carry
 * absolute URLs on other hosts. Most methods send the session token in the Authorization header,
 * and request bodies become JSON through the Gson converter, except for the two form-encoded
 * methods at the end.
 */
package com.cyvivo.vts.webservice;

import com.cyvivo.vts.model.Address;
import com.cyvivo.vts.model.LocationResponse;
import com.cyvivo.vts.model.MessageResponse;
import com.cyvivo.vts.model.alert.AlertResponse;
import com.cyvivo.vts.model.calltoaction.CallToActionResponse;
import com.cyvivo.vts.model.changepassword.ChangePasswordRequest;
import com.cyvivo.vts.model.changepassword.ChangePasswordResponse;
import com.cyvivo.vts.model.checkuser.CheckUser;
import com.cyvivo.vts.model.entryexit.EntryExitRequest;
import com.cyvivo.vts.model.entryexit.EntryExitResponse;
import com.cyvivo.vts.model.feedback.FeedbackRequest;
import com.cyvivo.vts.model.forgotpassword.ForgotPasswordRequest;
import com.cyvivo.vts.model.forgotpassword.ForgotPasswordResponse;
import com.cyvivo.vts.model.generateticket.GenerateTicketRequest;
import com.cyvivo.vts.model.kmssummary.KmsSummaryRequest;
import com.cyvivo.vts.model.kmssummary.KmsSummaryResponse;
import com.cyvivo.vts.model.login.LoginRequest;
import com.cyvivo.vts.model.login.LoginResponse;
import com.cyvivo.vts.model.overspeed.OverSpeedRequest;
import com.cyvivo.vts.model.overspeed.OverspeedResponse;
import com.cyvivo.vts.model.reversegeocode.Place;
import com.cyvivo.vts.model.search.SearchRequest;
import com.cyvivo.vts.model.settings.SettingsResponse;
import com.cyvivo.vts.model.settings.SettingsUpdateRequest;
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceRequest;
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceResponse;
import com.cyvivo.vts.model.stoppage.StoppageRequest;
import com.cyvivo.vts.model.stoppage.StoppageResponse;
import com.cyvivo.vts.model.updatetoken.UpdateTokenRequest;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.model.vehicle.VehicleListResponse;
import com.cyvivo.vts.model.vehiclekmssummary.VehicleKmsSummaryResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each path is relative with no leading slash, so it is appended to the base URL's path: a base
 * ending in /api/ turns "reports/stoppage" into /api/reports/stoppage. Retrofit rejects a base URL
 * that does not end in a slash.
 */
public interface APIService {
    
    /**
     * Neither this call nor forgotPassword sends an Authorization header; only the JSON body goes
     * out.
     */
    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);
    
    @POST("forgotpassword")
    Call<ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);
    
    /**
     * The token string goes into the Authorization header exactly as given, with no prefix added
     * here. Retrofit leaves the header out when the value is null.
     */
    @POST("changepassword")
    Call<ChangePasswordResponse> changePassword(@Header("Authorization") String token, @Body ChangePasswordRequest changePasswordRequest);
    
    @GET("logout")
    Call<ResponseBody> logout(@Header("Authorization") String token);
    
    /**
     * Methods typed as ArrayList expect a JSON array at the top level of the reply. A JSON object
     * there makes Gson fail, and the call ends in the callback's onFailure instead of onResponse.
     */
    @POST("alerts/list")
    Call<ArrayList<SettingsResponse>> alertListing(@Header("Authorization") String token);
    
    @POST("alerts/alerts_update")
    Call<MessageResponse> alertListingUpdate(@Header("Authorization") String token, @Body SettingsUpdateRequest settingsUpdateRequest);
    
    @POST("update-device-detail")
    Call<MessageResponse> updateToken(@Header("Authorization") String token, @Body UpdateTokenRequest updateTokenRequest);
    
    @POST("device/vehicle-list")
    Call<VehicleListResponse> vehicleList(@Header("Authorization") String token);
    
    @POST("device/search-vehicle")
    Call<ArrayList<Vehicle>> searchVehicle(@Header("Authorization") String token, @Body SearchRequest searchRequest);
    
    @POST("reports/stoppage")
    Call<ArrayList<StoppageResponse>> stoppage(@Header("Authorization") String token, @Body StoppageRequest stoppageRequest);
    
    @POST("reports/overspeed")
    Call<ArrayList<OverspeedResponse>> overspeed(@Header("Authorization") String token, @Body OverSpeedRequest overSpeedRequest);
    
    @POST("reports/km-single-vehicle")
    Call<ArrayList<KmsSummaryResponse>> kmsSummary(@Header("Authorization") String token, @Body KmsSummaryRequest kmsSummaryRequest);
    
    @POST("reports/speed-vs-distance")
    Call<ArrayList<SpeedVsDistanceResponse>> speedVsDistance(@Header("Authorization") String token, @Body SpeedVsDistanceRequest speedVsDistanceRequest);
    
    /**
     * An absolute URL overrides the base URL, so this request goes to a separate ticket host and
     * authenticates with an X-API-Key header instead of the session token.
     */
    @POST("https://support.vendor.example/api/http.php/tickets.json")
    Call<MessageResponse> generateTicket(@Header("X-API-Key") String token, @Body GenerateTicketRequest generateTicketRequest);
    
    @POST("call-to-action")
    Call<CallToActionResponse> callToAction(@Header("Authorization") String token);
    
    @POST("notification/viewall")
    Call<AlertResponse> notifications(@Header("Authorization") String token);
    
    @POST("reports/entry-exit")
    Call<ArrayList<EntryExitResponse>> entryExit(@Header("Authorization") String token,@Body EntryExitRequest entryExitRequest);
    
    /**
     * Also absolute and outside the base URL. Latitude and longitude go as the lat and lng query
     * parameters, and no header is added here.
     */
    @GET("https://apis.mapmyindia.com/advancedmaps/v1/YOUR_MAPMYINDIA_KEY/rev_geocode")
    Call<Place> getPlace(@Query("lat") String latitude, @Query("lng") String longitude);
    
    @POST("check-user")
    Call<CheckUser> checkUser(@Header("Authorization") String token);
    
    @POST("feedback/update")
    Call<MessageResponse> feedback(@Header("Authorization") String token, @Body FeedbackRequest feedbackRequest);
    
    @POST("reports/km")
    Call<ArrayList<VehicleKmsSummaryResponse>> getKmsSummary(@Header("Authorization") String token);
    
    @FormUrlEncoded
    @POST("get-last-location")
    Call<LocationResponse> getLocation(@Header("Authorization") String token,
                                                @Field("isDeviceImei") String imei,
                                                @Field("isLocation") String isLocation);
    
    /**
     * Sends no Authorization header; its three values go as the form fields latitude, longitude
     * and fromMobile.
     */
    @FormUrlEncoded
    @POST("get-address")
    Call<Address> getAddress(@Field("latitude") String latitude,
                                @Field("longitude") String longitude,
                                @Field("fromMobile") String fromAndroid);
}
