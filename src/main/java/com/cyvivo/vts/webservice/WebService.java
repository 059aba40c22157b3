/*
 * Wraps the Retrofit APIService in one shared object that fills in credentials and starts every
 * request asynchronously. The constructor builds an OkHttpClient with fixed timeouts, a
 * request-line logger and a Content-Type interceptor, then creates the APIService proxy against
 * the base URL from Constants. Each endpoint method follows the same path: it builds the Call,
 * most of them reading the access token from Preferences at call time, and enqueues it with the
 * caller's RemoteCallback, which sorts the reply by status code. Every endpoint method returns
 * null, so results reach the caller only through that callback.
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
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebService {
    
    /**
     * Set on the first getInstance call and reused by every later one.
     */
    public static WebService INSTANCE;
    /**
     * Both timeouts are in milliseconds: 6 s to connect and 10 s to read.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 6000;
    private static final int HTTP_READ_TIMEOUT = 10000;
    /**
     * The Retrofit-generated proxy; each endpoint method below delegates to it to build its Call.
     */
    APIService mApiService;
    
    /**
     * Creates the instance on first use, so the base URL from Constants is read once, at that
     * moment. A later change to that URL does not reach the existing Retrofit object.
     */
    public static WebService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WebService();
            return INSTANCE;
        }
        
        return INSTANCE;
    }
    
    /**
     * The client must exist before Retrofit.Builder uses it. build() throws if the base URL is
     * missing or does not end with a slash.
     */
    public WebService() {
        
        OkHttpClient client = makeOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constants.getInstance().getApiUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();
        
        // The proxy's methods only build Call objects; nothing is sent until a Call is enqueued.
        mApiService = retrofit.create(APIService.class);
    }
    
    private OkHttpClient makeOkHttpClient() {
        
        // Starts from OkHttp's defaults, and the next two lines override the connect and read
        // limits. For example, a server that accepts the connection but waits 12 s before replying
        // fails after 10 s with a timeout, which lands in the callback's onFailure rather than
        // onResponse.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
        httpClientBuilder.connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        
        // Application interceptors run in the order they are added, so the logger sees each
        // request before the header interceptor below changes it.
        httpClientBuilder.addInterceptor(loggingInterceptor());
        // interceptors().add puts this into the same list that addInterceptor uses, after the
        // logger.
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                
                // Copies the request with its method and body unchanged and sets Content-Type,
                // replacing any earlier value of that header. When the body has its own media
                // type, OkHttp's network layer sets Content-Type from the body, so form-encoded
                // calls still go out as form data.
                Request request = original.newBuilder()
                    .header("Content-Type", "application/json")
                    .method(original.method(), original.body())
                    .build();
                
                // proceed hands the changed request to the rest of the chain and returns its
                // response unchanged.
                return chain.proceed(request);
            }
        });
        
        return httpClientBuilder.build();
    }
    
    private HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // headers and bodies carry tokens and passwords, so only the request line is logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        
        return logging;
    }
    
    /**
     * method for login
     */
    public Call<LoginResponse> login(LoginRequest loginRequest, RemoteCallback<LoginResponse> listener) {
        // Each invocation builds a fresh Call, because a Call can be enqueued only once.
        Call<LoginResponse> call = mApiService.login(loginRequest);
        // enqueue runs the request on OkHttp's dispatcher threads, and Retrofit on Android posts
        // the result to the main thread. The result goes to RemoteCallback.onResponse for any HTTP
        // status, or to the callback's onFailure for network or parse errors.
        call.enqueue(listener);
        // The returned value is always null; the outcome reaches the caller only through the
        // listener.
        return null;
    }
    
    /**
     * method for forgotPassword
     */
    public Call<ForgotPasswordResponse> forgotPassword(ForgotPasswordRequest forgotPasswordRequest, RemoteCallback<ForgotPasswordResponse> listener) {
        Call<ForgotPasswordResponse> call = mApiService.forgotPassword(forgotPasswordRequest);
        call.enqueue(listener);
        return null;
    }
    
    /**
     * method for changePassword
     */
    public Call<ChangePasswordResponse> changePassword(ChangePasswordRequest changePasswordRequest, RemoteCallback<ChangePasswordResponse> callback) {
        // The token is read from Preferences on every call, so a token saved later is used by the
        // next request without rebuilding the client.
        Call<ChangePasswordResponse> call = mApiService.changePassword(Preferences.getInstance().getAccessToken(), changePasswordRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for logout
     */
    public Call<ResponseBody> logout(RemoteCallback<ResponseBody> callback) {
        // A 401 reply here, as for every token-bearing call, is routed by RemoteCallback to
        // onUnauthorized rather than onFailed.
        Call<ResponseBody> call = mApiService.logout(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for alertListing
     */
    public Call<ArrayList<SettingsResponse>> alertListing(RemoteCallback<ArrayList<SettingsResponse>> callback) {
        Call<ArrayList<SettingsResponse>> call = mApiService.alertListing(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for alertListingUpdate
     */
    public Call<MessageResponse> alertListingUpdate(SettingsUpdateRequest settingsUpdateRequest, RemoteCallback<MessageResponse> callback) {
        Call<MessageResponse> call = mApiService.alertListingUpdate(Preferences.getInstance().getAccessToken(), settingsUpdateRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for updateToken
     */
    public Call<MessageResponse> updateToken(UpdateTokenRequest updateTokenRequest, RemoteCallback<MessageResponse> callback) {
        Call<MessageResponse> call = mApiService.updateToken(Preferences.getInstance().getAccessToken(), updateTokenRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for vehicleList
     */
    public Call<VehicleListResponse> vehicleList(RemoteCallback<VehicleListResponse> callback) {
        Call<VehicleListResponse> call = mApiService.vehicleList(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for searchVehicle
     */
    public Call<ArrayList<Vehicle>> searchVehicle(SearchRequest searchRequest, RemoteCallback<ArrayList<Vehicle>> callback) {
        Call<ArrayList<Vehicle>> call = mApiService.searchVehicle(Preferences.getInstance().getAccessToken(), searchRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for Stoppage
     */
    public Call<ArrayList<StoppageResponse>> stoppage(StoppageRequest stoppageRequest, RemoteCallback<ArrayList<StoppageResponse>> callback) {
        // An empty JSON array with status 200 reaches onSuccess as an empty list, not as an error,
        // because RemoteCallback only checks that the body is non-null.
        Call<ArrayList<StoppageResponse>> call = mApiService.stoppage(Preferences.getInstance().getAccessToken(), stoppageRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for overspeed
     */
    public Call<ArrayList<OverspeedResponse>> overspeed(OverSpeedRequest overSpeedRequest, RemoteCallback<ArrayList<OverspeedResponse>> callback) {
        Call<ArrayList<OverspeedResponse>> call = mApiService.overspeed(Preferences.getInstance().getAccessToken(), overSpeedRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for kmsSummary
     */
    public Call<ArrayList<KmsSummaryResponse>> kmsSummary(KmsSummaryRequest kmsSummaryRequest, RemoteCallback<ArrayList<KmsSummaryResponse>> callback) {
        Call<ArrayList<KmsSummaryResponse>> call = mApiService.kmsSummary(Preferences.getInstance().getAccessToken(), kmsSummaryRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for speedVsDistance
     */
    public Call<ArrayList<SpeedVsDistanceResponse>> speedVsDistance(SpeedVsDistanceRequest speedVsDistanceRequest, RemoteCallback<ArrayList<SpeedVsDistanceResponse>> callback) {
        Call<ArrayList<SpeedVsDistanceResponse>> call = mApiService.speedVsDistance(Preferences.getInstance().getAccessToken(), speedVsDistanceRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for generateTicket
     */
    public Call<MessageResponse> generateTicket(GenerateTicketRequest generateTicketRequest, RemoteCallback<MessageResponse> callback) {
        // Takes the key from ConfigBuildType instead of Preferences, to match the X-API-Key header
        // of the absolute ticket URL.
        Call<MessageResponse> call = mApiService.generateTicket(ConfigBuildType.getInstance().getX_API_Key(), generateTicketRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for callToAction
     */
    public Call<CallToActionResponse> callToAction(RemoteCallback<CallToActionResponse> callback) {
        Call<CallToActionResponse> call = mApiService.callToAction(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for notifications
     */
    public Call<AlertResponse> notifications(RemoteCallback<AlertResponse> callback) {
        Call<AlertResponse> call = mApiService.notifications(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for entryExit
     */
    public Call<ArrayList<EntryExitResponse>> entryExit(EntryExitRequest entryExitRequest, RemoteCallback<ArrayList<EntryExitResponse>> callback) {
        Call<ArrayList<EntryExitResponse>> call = mApiService.entryExit(Preferences.getInstance().getAccessToken(), entryExitRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for getPlace
     */
    public Call<Place> getPlace(String latitude, String longitude, RemoteCallback<Place> callback) {
        // Sends no credentials; latitude and longitude pass through as strings to the absolute
        // reverse-geocode URL.
        Call<Place> call = mApiService.getPlace(latitude, longitude);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for checkUser
     */
    public Call<CheckUser> checkUser(RemoteCallback<CheckUser> callback) {
        Call<CheckUser> call = mApiService.checkUser(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for feedback
     */
    public Call<MessageResponse> feedback(FeedbackRequest feedbackRequest, RemoteCallback<MessageResponse> callback) {
        Call<MessageResponse> call = mApiService.feedback(Preferences.getInstance().getAccessToken(), feedbackRequest);
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for getKmsSummary
     */
    public Call<ArrayList<VehicleKmsSummaryResponse>> getKmsSummary(RemoteCallback<ArrayList<VehicleKmsSummaryResponse>> callback) {
        Call<ArrayList<VehicleKmsSummaryResponse>> call = mApiService.getKmsSummary(Preferences.getInstance().getAccessToken());
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for getLocation
     */
    public Call<LocationResponse> getLocation(String imei, RemoteCallback<LocationResponse> callback) {
        // isLocation is always sent as "1", and imei goes into the isDeviceImei field. Retrofit
        // omits a form field whose value is null.
        Call<LocationResponse> call = mApiService.getLocation(Preferences.getInstance().getAccessToken(), imei,"1");
        call.enqueue(callback);
        return null;
    }
    
    /**
     * method for getAddress
     */
    public Call<Address> getAddress(String latitude, String longitude, String fromAndroid, RemoteCallback<Address> callback) {
        // Unlike getLocation, no token is read here; fromAndroid is passed straight into the
        // fromMobile field.
        Call<Address> call = mApiService.getAddress(latitude, longitude, fromAndroid);
        call.enqueue(callback);
        return null;
    }
}
