/*
 * Hosts one page fragment in R.id.container under a toolbar and a drawer. Drawer picks call
 * showPage, which empties the back stack and swaps the page. moveToSearch is the only step that
 * pushes onto the stack, and the back-stack listener puts the title back once that entry is gone.
 * Search text typed in the toolbar leaves as EventBus events rather than direct calls. After the
 * first page is chosen, a user check may sign the user out or ask for feedback.
 */
package com.cyvivo.vts.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.MessageResponse;
import com.cyvivo.vts.model.SearchQueryEvent;
import com.cyvivo.vts.model.checkuser.CheckUser;
import com.cyvivo.vts.model.feedback.FeedbackRequest;
import com.cyvivo.vts.ui.fragment.AlertsFragment;
import com.cyvivo.vts.ui.fragment.CallHelplineFragment;
import com.cyvivo.vts.ui.fragment.GenerateTicketsFragment;
import com.cyvivo.vts.ui.fragment.HomeFragment;
import com.cyvivo.vts.ui.fragment.KmsSummaryFragment;
import com.cyvivo.vts.ui.fragment.MyAccountFragment;
import com.cyvivo.vts.ui.fragment.SearchVehicalFragment;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Main screen after sign-in: a toolbar, the navigation drawer and one page at a time. It checks
 * the user when it opens, and opens on the Alerts page when started with action=notification.
 */
public class DrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used to close the drawer after a pick and by the back key.
     */
    private DrawerLayout drawerLayout;
    /**
     * Shown on normal pages; hidden while the search field is shown.
     */
    private CustomTextView toolbarTitle;
    /**
     * Visible only while the search page sits on the back stack.
     */
    private CustomEditText etToolbarSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        initView();
        // On recreation the fragment manager restores the shown page itself, so a new one would
        // stack a second copy.
        if (savedInstanceState == null) {
            if ("notification".equals(getIntent().getStringExtra("action"))) {
                showPage(R.id.nav_alerts);
            } else {
                showPage(R.id.nav_home);
            }
        }
        // Runs on every create, including after rotation, so the check and any feedback dialog can
        // repeat.
        checkUser();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etToolbarSearch = findViewById(R.id.et_toolbar_search);
        setSupportActionBar(toolbar);
        // The custom toolbarTitle view shows the title instead of the action bar's own.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toggle's icon to whether the drawer is open.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Each change of the search text goes to SearchVehicalFragment as an event.
        etToolbarSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is posted trimmed, so "  bus " and "bus" send the same query.
                EventBus.getDefault().post(new SearchQueryEvent(s.toString().trim()));
            }
        });
        // Leaving the search page brings the title back in place of the search field.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Zero entries means the search page has been popped, by back or by showPage.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    etToolbarSearch.setText("");
                    etToolbarSearch.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        showPage(item.getItemId());
        // The drawer is closed after the page swap has been started.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped menu item as selected.
        return true;
    }

    /**
     * Ids with no matching branch, including R.id.nav_home, open HomeFragment.
     */
    private void showPage(int navItemId) {
        Fragment fragment;
        int title;
        if (navItemId == R.id.nav_kms_summary) {
            fragment = KmsSummaryFragment.newInstance();
            title = R.string.kms_summary;
        } else if (navItemId == R.id.nav_alerts) {
            fragment = new AlertsFragment();
            title = R.string.alerts;
        } else if (navItemId == R.id.nav_generate_ticket) {
            fragment = new GenerateTicketsFragment();
            title = R.string.generate_ticket;
        } else if (navItemId == R.id.nav_call_helpline) {
            fragment = new CallHelplineFragment();
            title = R.string.call_helpline;
        } else if (navItemId == R.id.nav_my_account) {
            fragment = new MyAccountFragment();
            title = R.string.my_account;
        } else {
            fragment = new HomeFragment();
            title = R.string.home;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping everything, inclusive, removes a search page left on top and fires the
        // back-stack listener, which restores the title.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so back from a page leaves the activity rather than going
        // to the previous page.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        toolbarTitle.setText(title);
    }

    /**
     * Shows the vehicle search over the current page, with a search field in place of the title.
     */
    public void moveToSearch() {
        // The back-stack entry lets back return to the page underneath.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new SearchVehicalFragment())
                .addToBackStack(null)
                .commit();
        toolbarTitle.setVisibility(View.GONE);
        etToolbarSearch.setVisibility(View.VISIBLE);
        // Focus goes to the field so the user can type at once.
        etToolbarSearch.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it can pop the search page or close the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A user whose state is "0" is told why and signed out; a pending feedback request is asked.
     */
    private void checkUser() {
        WebService.getInstance().checkUser(new RemoteCallback<CheckUser>() {
            @Override
            public void onSuccess(CheckUser response) {
                // Both the user and feedback parts are checked for null. Status "0" wins over any
                // pending feedback, so a user who is signed out is never asked for it.
                if (response.getUser() != null && "0".equals(response.getUser().getStatus())) {
                    showMessage(response.getUser().getMessage());
                    doLogout();
                } else if (response.getFeedback() != null && "1".equals(response.getFeedback().getStatus())) {
                    showFeedbackDialog(response.getFeedback().getId());
                }
            }

            @Override
            public void onUnauthorized(String message) {
                // Only an unauthorized answer is shown to the user.
                onError(message);
            }

            // The other failures stay silent because this check runs in the background.
            @Override
            public void onFailed(String message, int statusCode) {
            }

            @Override
            public void onUnExpectedError(int statusCode, String message) {
            }

            @Override
            public void onFailure(Call<CheckUser> call, Throwable t) {
            }
        });
    }

    private void showFeedbackDialog(final String feedbackId) {
        // A null root is passed because the dialog sets the view's layout.
        final View view = getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.feedback_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
                        CustomEditText etFeedback = view.findViewById(R.id.et_feedback);
                        // The rating is cast to int, which drops any fraction: 3.5 stars is sent
                        // as "3". The skip flag is "0".
                        sendFeedback(feedbackId, String.valueOf((int) ratingBar.getRating()), etFeedback.getText().toString(), "0");
                    }
                })
                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A skip sends the flag "1" with empty rating and comment.
                        sendFeedback(feedbackId, "", "", "1");
                    }
                })
                .show();
    }

    /**
     * Builds the request from four strings and reports the outcome as a toast on success or an
     * error dialog otherwise.
     */
    private void sendFeedback(String feedbackId, String rating, String comment, String skip) {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setFeedbackId(feedbackId);
        feedbackRequest.setRating(rating);
        feedbackRequest.setFeedback(comment);
        feedbackRequest.setFeedbackSkip(skip);
        WebService.getInstance().feedback(feedbackRequest, new RemoteCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {
                showMessage(response.getMessage());
            }

            @Override
            public void onUnauthorized(String message) {
                onError(message);
            }

            @Override
            public void onFailed(String message, int statusCode) {
                onError(message);
            }

            @Override
            public void onUnExpectedError(int statusCode, String message) {
                onError(message);
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                showInternetError();
            }
        });
    }
}
