/*
 * Full-screen login form that signs the user in and opens DrawerActivity. A single onClick handles
 * both clickable views: the login button runs verify() and then login(), and the forgot-password
 * text opens ForgotPasswordActivity. login() builds a LoginRequest from device details, the FCM
 * token saved in Preferences and the form fields. On success it saves the bearer token, the user
 * and the login flag before starting the drawer and finishing this screen. Every failure path
 * hides the loading indicator and shows a message.
 */
package com.cyvivo.vts.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.login.LoginRequest;
import com.cyvivo.vts.model.login.LoginResponse;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText etUsername;
    private CustomEditText etPassword;
    private CustomButton btnLogin;
    private CustomTextView tvForgotpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, because Android throws if
        // window features are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        // Both views share this activity as their click listener, and onClick tells them apart by
        // view id.
        btnLogin.setOnClickListener(this);
        tvForgotpassword = findViewById(R.id.tv_forgotpassword);
        tvForgotpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks from any other view id match no case and are ignored.
            case R.id.btn_login:
                if (verify()) {
                    login();
                }
                break;
            case R.id.tv_forgotpassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    private void login() {
        showLoading();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setDeviceId(ConfigBuildType.getInstance().getDeviceId(getApplicationContext()));
        loginRequest.setDeviceToken(Preferences.getInstance().getFcmToken());
        loginRequest.setDeviceType(ConfigBuildType.getInstance().getDeviceType());
        // The email is sent trimmed, as verify() checks it; the password is never trimmed, so spaces
        // count as part of it.
        loginRequest.setEmail(etUsername.getText().toString().trim());
        loginRequest.setPassword(etPassword.getText().toString());
        WebService.getInstance().login(loginRequest, new RemoteCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                hideLoading();
                // The token is stored with the prefix already attached, so a token abc is saved as
                // "Bearer abc".
                Preferences.getInstance().setAccessToken("Bearer " + response.getToken());
                Preferences.getInstance().saveUser(response);
                // The login flag is set only after the token and user are saved, so both are in
                // place when the flag reads true.
                Preferences.getInstance().setLoginStatus(true);
                startActivity(new Intent(LoginActivity.this, DrawerActivity.class));
                // finish() removes the login screen from the back stack, so pressing back in the
                // drawer does not return to this form.
                finish();
            }

            @Override
            public void onUnauthorized(String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideLoading();
                // onFailure has no server message, so the generic internet error is shown instead.
                showInternetError();
            }
        });
    }

    private boolean verify() {
        boolean valid = false;
        // Checks run in order: empty email, then invalid email, then empty password. Only the
        // first failure is shown. The password is checked for emptiness alone and is not trimmed,
        // so a password of only spaces passes.
        if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
            showMessage(getString(R.string.validate_email));
        } else if (!Constants.getInstance().isValidEmail(etUsername.getText().toString().trim())) {
            showMessage(getString(R.string.validate_email_isvalid));
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showMessage(getString(R.string.validate_password));
        } else {
            valid = true;
        }
        return valid;
    }
}
