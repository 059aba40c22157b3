package com.cyvivo.vts.webservice;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts HTTP responses into four callbacks by status code. onFailure from Callback is left to
 * subclasses and covers transport errors, where there is no status code.
 */
public abstract class RemoteCallback<T> implements Callback<T> {
    
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        switch (response.code()) {
            case 200:
            case 201:
            case 203:
            case 202:
            case 204:
                // 204 No Content hands on a null body. Any other success code without a body is
                // an unexpected answer.
                if (response.body() != null || response.code() == 204) {
                    onSuccess(response.body());
                } else {
                    onUnExpectedError(response.code(), getErrorMessage(response));
                }
                break;
            
            case 401:
                onUnauthorized(getErrorMessage(response));
                break;
            
            // 304 counts as an error here, not a success.
            case 304:
            case 400:
            case 404:
            case 500:
                
                String errMessage = getErrorMessage(response);
                if (!TextUtils.isEmpty(errMessage)) {
                    onFailed(errMessage, response.code());
                } else {
                    onUnExpectedError(response.code(), getErrorMessage(response));
                }
                break;
            
            default:
                onUnExpectedError(response.code(), getErrorMessage(response));
                break;
        }
        
        
    }
    
    /**
     * Returns the JSON error body's "message" field, or the HTTP reason phrase if that field is
     * empty. Returns "" when there is no error body, it is not JSON, or the key is missing.
     * Reading consumes the body.
     */
    private String getErrorMessage(Response response) {
        ResponseBody errorBody = response.errorBody();
        try {
            if (errorBody != null) {
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                return !TextUtils.isEmpty(jObjError.getString("message")) ? jObjError.getString("message") : response.message();
            }
        } catch (JSONException | IOException e) {
        
        }
        return "";
    }
    
    /*
     * called with the body of a successful response
     */
    public abstract void onSuccess(T response);
    
    /*
     * called when an error response carries a message
     */
    public abstract void onFailed(String message, int statusCode);
    
    /*
     * called for unhandled status codes or errors without a message
     */
    public abstract void onUnExpectedError(int statusCode, String message);
    
    /*
     * called on a 401 response
     */
    public abstract void onUnauthorized(String message);
}
