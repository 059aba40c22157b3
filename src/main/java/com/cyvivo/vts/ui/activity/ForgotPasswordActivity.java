/*
 * Lets a user ask for a password reset by typing an email address. Tapping the reset button runs
 * verify(), and only a valid address leads to forgotPassword(), which shows the loading indicator
 * and sends a ForgotPasswordRequest through WebService. Every callback hides the indicator first.
 * On success the field is cleared and the server's message is shown. Server errors show their
 * message, and a transport failure shows the generic internet error.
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
import com.cyvivo.vts.model.forgotpassword.ForgotPasswordRequest;
import com.cyvivo.vts.model.forgotpassword.ForgotPasswordResponse;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class ForgotPasswordActivity extends BaseActivity {

    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private CardView cardView;
    private CustomEditText etUsername;
    private CustomButton btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only because setSupportActionBar ran first,
        // and the home button it enables reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        cardView = findViewById(R.id.cardView);
        etUsername = findViewById(R.id.et_username);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check shows its own message and makes no network call.
                if (verify()) {
                    forgotPassword();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen through onBackPressed, and the item is still passed on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void forgotPassword() {
        showLoading();
        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
        // The raw field text is sent here, without the trim that verify() applies before checking
        // it.
        forgotPasswordRequest.setEmail(etUsername.getText().toString());
        WebService.getInstance().forgotPassword(forgotPasswordRequest, new RemoteCallback<ForgotPasswordResponse>() {
            @Override
            public void onSuccess(ForgotPasswordResponse response) {
                hideLoading();
                // Clearing the field means a second tap fails verify() with the empty-email
                // message until an address is typed again.
                etUsername.setText("");
                // The server's success message is shown through onError, the same display the
                // failure paths use.
                onError(response.getMessage());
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
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                hideLoading();
                // onFailure carries no server message, so the generic internet error is shown and
                // t is not used.
                showInternetError();
            }
        });

    }

    private boolean verify() {
        boolean valid = false;
        // Checks run in order and only the first failure is reported: input of only spaces trims
        // to empty and gets validate_email, while non-empty text that isValidEmail rejects gets
        // validate_email_isvalid.
        if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
            showMessage(getString(R.string.validate_email));
        } else if (!Constants.getInstance().isValidEmail(etUsername.getText().toString().trim())) {
            showMessage(getString(R.string.validate_email_isvalid));
        } else {
            valid = true;
        }
        return valid;
    }
}
