/*
 * Shows the account menu: user profile, settings and change password, each opening its own
 * activity, plus a logout button. One onClick handler serves all four views by switching on the
 * clicked view's id. Logout first asks for confirmation in an AlertDialog, and only the positive
 * button calls logout, which shows loading and sends the logout request through WebService. On
 * success the hosting BaseActivity's doLogout runs; on any error path loading is hidden, the error
 * is shown and doLogout is not called.
 */
package com.cyvivo.vts.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.ui.activity.BaseActivity;
import com.cyvivo.vts.ui.activity.ChangePasswordActivity;
import com.cyvivo.vts.ui.activity.SettingsActivity;
import com.cyvivo.vts.ui.activity.UserProfileActivity;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * it is fragment to show my account list
 * like profile,settings,change password
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener {

    private LinearLayout linearUserprofile, linearSettings, linearChangepassword;
    private CustomButton btnLogout;


    public MyAccountFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        linearUserprofile = view.findViewById(R.id.linear_userprofile);
        linearSettings = view.findViewById(R.id.linear_settings);
        linearChangepassword = view.findViewById(R.id.linear_changepassword);
        btnLogout = view.findViewById(R.id.btn_logout);

        linearUserprofile.setOnClickListener(this);
        linearSettings.setOnClickListener(this);
        linearChangepassword.setOnClickListener(this);
        // The fragment itself is the listener for all four views, and onClick tells them apart by
        // id.
        btnLogout.setOnClickListener(this);

    }


    private void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(R.string.logout_confirmation);
        builder.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog, and no request is sent.
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * onClick function to handle the button click
     */
    @Override
    public void onClick(View v) {
        // Any other id falls through the switch with no action.
        switch (v.getId()) {
            case R.id.linear_userprofile:
                startActivity(new Intent(getActivity(), UserProfileActivity.class));
                break;
            case R.id.linear_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.linear_changepassword:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.btn_logout:
                logoutDialog();
                break;

        }
    }

    /**
     * Api call for logout
     */

    private void logout() {

        ((BaseActivity)getActivity()).showLoading();
        // The hosting activity must be a BaseActivity, since loading, errors and logout are all
        // delegated to it.
        WebService.getInstance().logout(new RemoteCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                // The user may have left this screen before the reply came.
                if (getActivity() == null)
                    return;

                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).doLogout();

            }

            // Unauthorized, failed and unexpected replies are handled alike: they hide loading and
            // show the message.
            @Override
            public void onUnauthorized(String message) {
                if (getActivity() == null)
                    return;

                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).onError(message);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                if (getActivity() == null)
                    return;

                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                if (getActivity() == null)
                    return;

                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).onError(message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit calls onFailure when no response arrived, so the generic connection
                // error is shown instead of a server message.
                if (getActivity() == null)
                    return;

                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).showInternetError();

            }
        });
    }

}
