package com.cyvivo.vts.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvivo.vts.R;
import com.cyvivo.vts.utils.Preferences;

/**
 * Shared helpers of the app's screens: one progress dialog, toasts, error dialogs and the local
 * logout.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(@StringRes int messageResId) {
        showMessage(getString(messageResId));
    }

    /**
     * Shows the message in a dialog; an empty one shows the generic error text.
     */
    public void onError(String message) {
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.some_error) : message)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    public void onError(@StringRes int messageResId) {
        onError(getString(messageResId));
    }

    public void showInternetError() {
        onError(R.string.internet_error);
    }

    /**
     * Clears the session and opens the login screen with nothing behind it.
     */
    public void doLogout() {
        Preferences.getInstance().clearSession();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
