/*
 * Collects a subject and a description from the user and sends them as a support ticket through
 * WebService. The ticket also carries the email and full name of the user stored in Preferences.
 * The submit button runs isValid first, which stops at the first blank field and shows a message
 * from the hosting BaseActivity; only then does generateTicket show the loading indicator and send
 * the request. Each reply callback returns at once if the fragment has no activity, otherwise it
 * hides loading and shows the server message or error; the fields are cleared only on success.
 */
package com.cyvivo.vts.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.model.MessageResponse;
import com.cyvivo.vts.model.generateticket.GenerateTicketRequest;
import com.cyvivo.vts.ui.activity.BaseActivity;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class GenerateTicketsFragment extends Fragment {

    private CardView cardView;
    private CustomEditText etSubject,etDescription;
    private CustomButton btnSubmit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_generate_tickets, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        cardView=view.findViewById(R.id.cardView);
        etSubject=view.findViewById(R.id.et_subject);
        etDescription=view.findViewById(R.id.et_description);
        // The submit button is looked up under the id btn_login in this layout, so renaming that
        // id in the layout means changing it here too.
        btnSubmit=view.findViewById(R.id.btn_login);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid())
                {
                    generateTicket();
                }
            }
        });
    }

    private boolean isValid() {
        // Subject is checked before description, so when both are blank only the subject message
        // appears; trimming makes input of only spaces count as empty.
        if (TextUtils.isEmpty(etSubject.getText().toString().trim())) {
           ((BaseActivity)getActivity()).showMessage(getString(R.string.validate_subject));
            return false;
        }else if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
            ((BaseActivity)getActivity()).showMessage(getString(R.string.validate_description));
            return false;
        }
        return true;
    }


    private void generateTicket() {

        ((BaseActivity)getActivity()).showLoading();

        GenerateTicketRequest generateTicketRequest=new GenerateTicketRequest();
        // The request sends the text as typed, untrimmed; trimming was used only for the emptiness
        // check.
        generateTicketRequest.setSubject(etSubject.getText().toString());
        generateTicketRequest.setMessage(etDescription.getText().toString());
        generateTicketRequest.setEmail(Preferences.getInstance().getUser().getEmail());
        // The name is first and last name joined by one space, so first name A and last name B are
        // sent as "A B".
        generateTicketRequest.setName(Preferences.getInstance().getUser().getFirstName()+" "+Preferences.getInstance().getUser().getLastName());

        WebService.getInstance().generateTicket(generateTicketRequest, new RemoteCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {
                // The user may have left this screen before the reply came.
                if (getActivity() == null)
                    return;

                // Clearing the fields happens only here, so after an error the typed text stays
                // for a retry.
                etSubject.setText("");
                etDescription.setText("");
                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).showMessage(response.getMessage());

            }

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
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP response arrived at all, such as on a
                // network error, so a generic connection error is shown instead of a server
                // message.
                if (getActivity() == null)
                    return;
                ((BaseActivity)getActivity()).hideLoading();
                ((BaseActivity)getActivity()).showInternetError();

            }
        });
    }

}
