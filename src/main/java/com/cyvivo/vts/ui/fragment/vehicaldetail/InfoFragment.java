/*
 * Shows the vehicle currently held in AppData and lets the user call its driver or send it lock
 * and unlock SMS texts. onCreateView fills the text views once through setData, and onResume adds
 * nothing, so they show the values present when the view was created. Each button reads the
 * vehicle again at click time and checks that the needed number is present; if it is missing, a
 * can't-call dialog appears. Calls and texts go through a confirmation AlertDialog whose positive
 * button hands an Intent to the dialer or the messaging app.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.DateTimeUtil;

public class InfoFragment extends Fragment {

    private LinearLayout linearUserprofile, linearSettings;
    private ImageView ivLock, ivUnLock,ivCall;
    /**
     * Filled only by setData.
     */
    private CustomTextView tvDateTime, tvLocation, tvDriverName, tvDriverNumber, tvIgnition, tvConditioner, tvSpeed, tvBattery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        initView(view);
        setData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the views and attaches the three action listeners. The call button checks the driver
     * number. Lock and unlock both check the SIM number and differ only in the SMS text they pass
     * on.
     */
    private void initView(View view) {
        linearUserprofile = view.findViewById(R.id.linear_userprofile);
        tvDateTime = view.findViewById(R.id.tv_date_time);
        linearSettings = view.findViewById(R.id.linear_settings);
        tvLocation = view.findViewById(R.id.tv_location);
        tvDriverName = view.findViewById(R.id.tv_driver_name);
        tvDriverNumber = view.findViewById(R.id.tv_driver_number);
        tvIgnition = view.findViewById(R.id.tv_ignition);
        tvConditioner = view.findViewById(R.id.tv_conditioner);
        tvSpeed = view.findViewById(R.id.tv_speed);
        tvBattery = view.findViewById(R.id.tv_battery);

        ivCall=view.findViewById(R.id.iv_call);
        ivLock = view.findViewById(R.id.iv_lock);
        ivUnLock = view.findViewById(R.id.iv_unlock);

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Vehicle vehicle = AppData.getInstance().getVehicle();
                // A null and an empty number both count as missing.
                if (!TextUtils.isEmpty(vehicle.getDriverNumber())) {
                    call(vehicle);
                } else {
                    notFound();
                }

            }
        });
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vehicle vehicle = AppData.getInstance().getVehicle();
                // An empty or null SIM number blocks both lock and unlock with the device-number
                // dialog.
                if (TextUtils.isEmpty(vehicle.getSimNo())) {
                    notFoundSimNo();
                } else {
                    sendSMS(vehicle.getSimNo(), vehicle.getLockSmsText());
                }

            }
        });
        ivUnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vehicle vehicle = AppData.getInstance().getVehicle();
                if (TextUtils.isEmpty(vehicle.getSimNo())) {
                    notFoundSimNo();
                } else {
                    sendSMS(vehicle.getSimNo(), vehicle.getUnlockSmsText());
                }
            }
        });


    }

    /**
     * Sends to the vehicle's SIM number. ACTION_SENDTO with smsto: opens the messaging app with the
     * body filled in. The user still has to send the message there.
     */
    protected void sendSMS(final String simNumber, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure want to send SMS to this device ? ");

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("smsto:" + simNumber);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", message);
                startActivity(it);
            }
        });
        // Cancel needs no body, because AlertDialog buttons dismiss the dialog on their own.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Shown when the driver number is null or empty. It shares the can't-call title with
     * notFoundSimNo but names the missing driver number.
     */
    private void notFound() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Driver number is not available for this vehicle");
        builder.setTitle(getString(R.string.cantcall));
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        builder.show();

    }

    /**
     * Used by both lock and unlock when the SIM number is missing.
     */
    private void notFoundSimNo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Device number is not available for this vehicle");
        builder.setTitle(getString(R.string.cantcall));
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        builder.show();
    }

    /**
     * The positive button reads the number from the same vehicle object, so the dialer gets the
     * number shown in the message.
     */
    private void call(final Vehicle vehicle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are sure you want to call " + vehicle.getDriverName() + " on " + vehicle.getDriverNumber());
        builder.setTitle(getString(R.string.call));
        builder.setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + vehicle.getDriverNumber()));
                startActivity(callIntent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        builder.show();
    }

    /**
     * Runs once from onCreateView, after initView has bound the views. The date part and the time
     * part are formatted separately from the same getDateTime value and joined with " | ". Speed
     * gets a " km/h" suffix.
     */
    private void setData() {
        Vehicle vehicle = AppData.getInstance().getVehicle();
        tvLocation.setText(vehicle.getAddress());
        tvDateTime.setText(DateTimeUtil.getAppDateFormat(vehicle.getDateTime()) + " | " + DateTimeUtil.getAppTimeFormat(vehicle.getDateTime()));
        tvDriverName.setText(vehicle.getDriverName());
        tvDriverNumber.setText(vehicle.getDriverNumber());
        tvIgnition.setText(vehicle.getIgnitionStatus());
        tvConditioner.setText(vehicle.getAirconditioner());
        tvSpeed.setText(vehicle.getSpeed() +" km/h");
        tvBattery.setText(vehicle.getBatteryStatus());
    }
}
