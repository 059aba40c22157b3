/*
 * Lets the user change their password through a three-field form. Tapping submit runs verify(),
 * which shows the first validation problem it finds. Only a clean pass calls changePassword(),
 * which sends all three values through WebService. A loading indicator is shown before the request
 * and hidden in each of the five callbacks. Success clears the form and shows the server's
 * message, while every other outcome goes to onError or showInternetError.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.changepassword.ChangePasswordRequest;
import com.cyvivo.vts.model.changepassword.ChangePasswordResponse;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class ChangePasswordActivity extends BaseActivity {

    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private CardView cardView;
    private CustomEditText etOldPassword, etNewPassword, etConfirmPassword;
    private CustomButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    /**
     * The submit button's click sends a request only after verify() passes.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, otherwise getSupportActionBar has no bar to return.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        cardView = findViewById(R.id.cardView);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSubmit = findViewById(R.id.btn_login);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (verify()) {
                    changePassword();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, and super is still called afterward for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks run in order and stop at the first failure, so only one message is shown per tap.
     * Emptiness is tested on trimmed text, but the equality checks use the raw text: a new
     * password of "abc " with a confirmation of "abc" passes the empty checks and then fails as
     * not matching.
     */
    private boolean verify() {

        boolean isVerified = false;

        if (TextUtils.isEmpty(etOldPassword.getText().toString().trim())) {

            showMessage(R.string.valid_old_password);
        } else if (TextUtils.isEmpty(etNewPassword.getText().toString().trim())) {

            showMessage(R.string.valid_new_password);
        } else if (TextUtils.isEmpty(etConfirmPassword.getText().toString().trim())) {

            showMessage(R.string.valid_confirm_password);
        } else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {

            showMessage(R.string.password_not_match);
        } else if (etOldPassword.getText().toString().equals(etNewPassword.getText().toString())) {

            showMessage(R.string.old_pass_same);
        } else {

            isVerified = true;
        }
        return isVerified;
    }

    private void changePassword() {
        // Every callback below calls hideLoading, so the indicator is dismissed on any outcome.
        showLoading();
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        // Values are sent untrimmed, exactly as typed.
        changePasswordRequest.setOldPassword(etOldPassword.getText().toString());
        changePasswordRequest.setNewPassword(etNewPassword.getText().toString());
        changePasswordRequest.setConfirmPassword(etConfirmPassword.getText().toString());

        WebService.getInstance().changePassword(changePasswordRequest, new RemoteCallback<ChangePasswordResponse>() {

            @Override
            public void onSuccess(ChangePasswordResponse response) {
                hideLoading();
                // Fields are cleared only on success; any failure leaves what the user typed in
                // place.
                etOldPassword.setText("");
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                showMessage(response.getMessage());
            }

            @Override
            public void onUnauthorized(String type) {
                // The unauthorized type string is passed to onError as the message.
                hideLoading();
                onError(type);
            }

            @Override
            public void onFailed(String message, int status) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                // A failure to get any response is shown as an internet error, whatever the
                // throwable.
                hideLoading();
                showInternetError();
            }
        });
    }
}
