/*
 * Displays the profile of the user object stored in Preferences and makes no network request of
 * its own except the image load. initView binds each text view and fills it from Preferences, then
 * Glide loads the profile image into the circular view. Unlike the other screens here, it extends
 * AppCompatActivity directly, so it has no loading or error helpers.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CircleImageView;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.utils.Preferences;

public class UserProfileActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private CircleImageView ivProfile;
    private CustomTextView tvName;
    private CustomTextView tvContactName;
    private CustomTextView tvContactNumber;
    private CustomTextView tvAddress;
    private CustomTextView tvCountry;
    private CustomTextView tvState;
    private CustomTextView tvCity;
    private CustomTextView tvZipcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        ivProfile = findViewById(R.id.iv_profile);
        tvName = findViewById(R.id.tv_name);
        tvContactName = findViewById(R.id.tv_contact_name);
        tvContactNumber = findViewById(R.id.tv_contact_number);
        tvAddress = findViewById(R.id.tv_address);
        tvCountry = findViewById(R.id.tv_country);
        tvState = findViewById(R.id.tv_state);
        tvCity = findViewById(R.id.tv_city);
        tvZipcode = findViewById(R.id.tv_zipcode);

        // Each field calls getUser() again. The values are read only at creation, so later changes
        // in Preferences appear only when the screen is rebuilt.
        tvAddress.setText(Preferences.getInstance().getUser().getAddress());
        // The name is the first and last name joined by a space, so "A" and "B" give "A B". Java
        // concatenation writes "null" for a missing part. The contact name line uses the same
        // text.
        tvName.setText(Preferences.getInstance().getUser().getFirstName() + " " + Preferences.getInstance().getUser().getLastName());
        tvContactName.setText(Preferences.getInstance().getUser().getFirstName() + " " + Preferences.getInstance().getUser().getLastName());
        tvContactNumber.setText(Preferences.getInstance().getUser().getMobileNo());
        tvCountry.setText(Preferences.getInstance().getUser().getCountryName());
        tvState.setText(Preferences.getInstance().getUser().getStateName());
        tvCity.setText(Preferences.getInstance().getUser().getCityName());
        tvZipcode.setText(Preferences.getInstance().getUser().getPinCode());

        // Glide uses the application context, so the request is not tied to this activity's
        // lifecycle. The userprofile drawable is shown while the image loads.
        Glide.with(getApplicationContext())
                .load(Preferences.getInstance().getUser().getProfileImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.userprofile))
                .into(ivProfile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
