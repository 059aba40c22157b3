/*
 * Loads a helpline description and phone number from the server, shows them, and lets the call
 * button open the phone dialer with that number. The request starts when the view is created, and
 * the host must be a BaseActivity for the loading and message calls. The button does nothing until
 * a reply with a non-null number has been stored.
 */
package com.cyvivo.vts.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.calltoaction.CallToActionResponse;
import com.cyvivo.vts.ui.activity.BaseActivity;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class CallHelplineFragment extends Fragment {
    private CustomTextView tvDescription;
    private CustomButton btnCall;
    private CustomTextView tvPhone;
    /**
     * Holds the last successful reply; null until then, so it is what the call button checks.
     */
    CallToActionResponse mcallToActionResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_helpline, container, false);
        initView(view);
        // initView runs first so the text views exist before the reply fills them.
        callToAction();
        return view;
    }

    private void callToAction() {
        ((BaseActivity) getActivity()).showLoading();
        WebService.getInstance().callToAction(new RemoteCallback<CallToActionResponse>() {
            @Override
            public void onSuccess(CallToActionResponse response) {
                // The user may have left this screen before the reply came.
                if (getActivity() == null)
                    return;
                mcallToActionResponse = response;
                ((BaseActivity) getActivity()).hideLoading();
                tvDescription.setText(response.getDescription());
                // The number is shown after a fixed label; a null value would appear as the text
                // "null", though the call button would stay inactive.
                tvPhone.setText("Contact No. : " +response.getValue());

            }

            @Override
            public void onUnauthorized(String message) {
                if (getActivity() == null)
                    return;
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showMessage(message);
            }

            @Override
            public void onFailed(String message,int errorCode) {
                if (getActivity() == null)
                    return;
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showMessage(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                if (getActivity() == null)
                    return;
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showMessage(message);
            }

            @Override
            public void onFailure(Call<CallToActionResponse> call, Throwable t) {
                if (getActivity() == null)
                    return;
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showInternetError();

            }
        });
    }

    private void initView(View view) {
        tvDescription = view.findViewById(R.id.tv_description);
        btnCall = view.findViewById(R.id.btn_call);
        tvPhone = view.findViewById(R.id.tv_phone);
        // Taps before the reply arrives, or after a failed request, are ignored by the null checks
        // below.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mcallToActionResponse != null && mcallToActionResponse.getValue() != null){
                    call();
                }
            }
        });

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call and no calling permission is needed.
     */
    private void call() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // The number is appended to a "tel:" scheme as is; a value of "12345" gives "tel:12345".
        callIntent.setData(Uri.parse("tel:" +mcallToActionResponse.getValue()));
        startActivity(callIntent);
    }
}
