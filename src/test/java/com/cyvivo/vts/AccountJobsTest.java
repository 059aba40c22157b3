/*
 * Tests the account screens under Robolectric against a server that is started once and shared by
 * every test in the class. Each test checks what the user sees (toasts, dialogs, started
 * activities and field text) and what reached the server (request counts and the server log). A
 * request count taken before a failed check and compared afterwards shows that the check sent
 * nothing. The session lives in the shared Preferences, so a test that needs a user calls signIn
 * first, and the password test puts the original password back before it ends.
 */
package com.cyvivo.vts;

import static com.cyvivo.vts.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvivo.vts.model.changepassword.ChangePasswordRequest;
import com.cyvivo.vts.model.login.LoginResponse;
import com.cyvivo.vts.ui.activity.ChangePasswordActivity;
import com.cyvivo.vts.ui.activity.DrawerActivity;
import com.cyvivo.vts.ui.activity.ForgotPasswordActivity;
import com.cyvivo.vts.ui.activity.LoginActivity;
import com.cyvivo.vts.ui.activity.SettingsActivity;
import com.cyvivo.vts.ui.activity.UserProfileActivity;
import com.cyvivo.vts.utils.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 1 to 6 and 24: sign in, forgot password, change password, log out, profile and alert
 * settings, run from the screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs once for the whole class, so server state carries across tests; that is why most
     * request counts are compared with a count taken earlier in the same test.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInChecksShowTheirMessageInOrderAndSendNothing() throws Exception {
        // The cast fails the test unless the launcher opens LoginActivity in the current session
        // state.
        LoginActivity login = (LoginActivity) launchLauncher();
        long sent = countRequests("/api/login");
        // Each case holds email, password and expected toast. The second case fails only the email
        // format, and the third has a valid email with an empty password, so only the password
        // message can appear.
        String[][] cases = {{"", "x", "Please enter your email"}, {"demo@", "x", "Please enter a valid email"},
                {EMAIL, "", "Please enter your password"}};
        for (String[] c : cases) {
            type(login, R.id.et_username, c[0]);
            type(login, R.id.et_password, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], toast());
        }
        // An unchanged count shows that all three failed checks stopped before any login request
        // went out.
        assertEquals(sent, countRequests("/api/login"));
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.tv_forgotpassword).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresTheSessionAndOpensTheDrawer() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, EMAIL);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        // A successful sign-in must both start DrawerActivity and finish LoginActivity.
        assertEquals(DrawerActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored token already carries the "Bearer " prefix, which is the form other tests
        // pass straight to api() calls.
        assertTrue(Preferences.getInstance().getAccessToken().matches("Bearer [0-9a-f]+"));
        assertEquals(EMAIL, Preferences.getInstance().getUser().getEmail());
        assertTrue(Preferences.getInstance().getLoginStatus());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, EMAIL);
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();

        // The server's own rejection text appears as a dialog, and no session is stored.
        waitFor(() -> "Invalid email or password".equals(latestDialogMessage()));
        assertFalse(Preferences.getInstance().getLoginStatus());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordChecksThenShowsTheServersMessage() {
        ForgotPasswordActivity screen = launch(ForgotPasswordActivity.class);
        // Two local checks answered by toast come first, then two server replies shown by dialog.
        // An unknown address leaves the typed text in place, while a success clears the field.
        type(screen, R.id.et_username, "");
        screen.findViewById(R.id.btn_reset).performClick();
        assertEquals("Please enter your email", toast());
        type(screen, R.id.et_username, "not-an-email");
        screen.findViewById(R.id.btn_reset).performClick();
        assertEquals("Please enter a valid email", toast());

        type(screen, R.id.et_username, "nobody@fleet.example");
        screen.findViewById(R.id.btn_reset).performClick();
        waitFor(() -> "No account found for this email".equals(latestDialogMessage()));
        assertEquals("nobody@fleet.example", text(screen.getWindow().getDecorView(), R.id.et_username));

        type(screen, R.id.et_username, EMAIL);
        screen.findViewById(R.id.btn_reset).performClick();
        waitFor(() -> ("A reset link has been sent to " + EMAIL).equals(latestDialogMessage()));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_username));
    }

    @Test
    public void changePasswordChecksInOrderThenChangesIt() throws Exception {
        // Uses its own account, so the password change leaves the EMAIL account other tests sign
        // in with untouched.
        signIn("feedback@fleet.example", "feedback123");
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class);
        // Cases line up by index with messages: empty old; new as a single space, which counts as
        // missing; empty confirm; new and confirm differing; and all three equal, so the new
        // password matches the old one.
        String[][] cases = {{"", "b", "b"}, {"a", " ", "b"}, {"a", "b", ""}, {"a", "b", "c"}, {"a", "a", "a"}};
        int[] messages = {R.string.valid_old_password, R.string.valid_new_password, R.string.valid_confirm_password,
                R.string.password_not_match, R.string.old_pass_same};
        for (int i = 0; i < cases.length; i++) {
            type(screen, R.id.et_old_password, cases[i][0]);
            type(screen, R.id.et_new_password, cases[i][1]);
            type(screen, R.id.et_confirm_password, cases[i][2]);
            screen.findViewById(R.id.btn_login).performClick();
            assertEquals(screen.getString(messages[i]), toast());
        }
        // The test compares with zero, not with an earlier count, so no change-password request
        // may have reached this server before.
        assertEquals(0, countRequests("/api/changepassword"));

        // A wrong old password passes the local checks and is refused by the server, shown as a
        // dialog.
        type(screen, R.id.et_old_password, "wrong");
        type(screen, R.id.et_new_password, "fresh456");
        type(screen, R.id.et_confirm_password, "fresh456");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Old password is incorrect".equals(latestDialogMessage()));

        // Only the old field changes; new and confirm still hold fresh456 from the refused
        // attempt.
        type(screen, R.id.et_old_password, "feedback123");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Password changed successfully".equals(toast()));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_new_password));

        // Signing in with the new password proves it took effect. The original is then set back
        // through the API with that sign-in's token and "Bearer " added.
        LoginResponse again = signIn("feedback@fleet.example", "fresh456");
        ChangePasswordRequest back = new ChangePasswordRequest();
        back.setOldPassword("fresh456");
        back.setNewPassword("feedback123");
        back.setConfirmPassword("feedback123");
        assertTrue(api().changePassword("Bearer " + again.getToken(), back).execute().isSuccessful());
    }

    @Test
    public void myAccountLogsOutAfterConfirmingAndTheTokenDies() throws Exception {
        signIn();
        String token = Preferences.getInstance().getAccessToken();
        DrawerActivity drawer = page(R.id.nav_my_account);

        // Counts here include the method, matching server log lines such as those starting "POST
        // /api/login".
        long before = countRequests("GET /api/logout");
        drawer.findViewById(R.id.btn_logout).performClick();
        // The negative button cancels: the session stays and no logout request is sent.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Preferences.getInstance().getLoginStatus());
        assertEquals(before, countRequests("GET /api/logout"));

        drawer.findViewById(R.id.btn_logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(drawer);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags, so LoginActivity opens in a fresh task with nothing left
        // beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(before + 1, countRequests("GET /api/logout"));
        assertFalse(Preferences.getInstance().getLoginStatus());
        assertEquals("", Preferences.getInstance().getAccessToken());
        // The token saved before logout is now refused with 401, so logout ended the session on
        // the server as well as on the device.
        assertEquals(401, api().vehicleList(token).execute().code());

        signIn();
        ActivityController<DrawerActivity> screen = pageController(R.id.nav_my_account);
        // The fragment's logout is called directly by reflection. The count passed next, before +
        // 1, is the logout count as it stood just before this call.
        ReflectionHelpers.callInstanceMethod(screen.get().getSupportFragmentManager().findFragmentById(R.id.container), "logout");
        turnBeforeReply(screen, "GET /api/logout", before + 1);
    }

    @Test
    public void myAccountOpensProfileSettingsAndChangePassword() throws Exception {
        signIn();
        DrawerActivity drawer = page(R.id.nav_my_account);
        // Rows and screens pair by index.
        int[] rows = {R.id.linear_userprofile, R.id.linear_settings, R.id.linear_changepassword};
        Class<?>[] screens = {UserProfileActivity.class, SettingsActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            drawer.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void profileShowsTheStoredUserAndAsksGlideWithThePlaceholder() throws Exception {
        LoginResponse user = signIn();
        UserProfileActivity profile = launch(UserProfileActivity.class);
        android.view.View root = profile.getWindow().getDecorView();
        // First and last names are joined by one space.
        assertEquals(user.getFirstName() + " " + user.getLastName(), text(root, R.id.tv_name));
        assertEquals(user.getMobileNo(), text(root, R.id.tv_contact_number));
        assertEquals(user.getAddress(), text(root, R.id.tv_address));
        assertEquals(user.getCountryName(), text(root, R.id.tv_country));
        assertEquals(user.getStateName(), text(root, R.id.tv_state));
        assertEquals(user.getCityName(), text(root, R.id.tv_city));
        assertEquals(user.getPinCode(), text(root, R.id.tv_zipcode));
        ImageView image = profile.findViewById(R.id.iv_profile);
        // The drawable created from userprofile shows the placeholder was applied; tearDown then
        // resets Glide's shared instance for later tests.
        assertEquals(R.drawable.userprofile, shadowOf(image.getDrawable()).getCreatedFromResId());
        Glide.tearDown();
    }

    @Test
    public void alertSettingsSendTheWholeListWhichTheServerKeeps() throws Exception {
        // With an expired token the alert list fails with the session message and holds nothing,
        // so pressing done only toasts that there is no data.
        Preferences.getInstance().setAccessToken("Bearer expired");
        SettingsActivity failed = launch(SettingsActivity.class);
        waitFor(() -> "Session expired, please log in again".equals(latestDialogMessage()));
        shadowOf(failed).clickMenuItem(R.id.action_done);
        assertEquals("No data available", toast());

        signIn("blocked@fleet.example", "blocked123");
        SettingsActivity settings = launch(SettingsActivity.class);
        RecyclerView list = settings.findViewById(R.id.recycle_settings);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        SwitchCompat app = row(list, 0).findViewById(R.id.switch_app);
        SwitchCompat sound = row(list, 0).findViewById(R.id.switch_sound);
        boolean appWas = app.isChecked(), soundWas = sound.isChecked();
        // Binding the first holder to row 1 and back to row 0 checks that a reused row shows its
        // own sound setting again, not the other row's.
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(recycled, 1);
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(soundWas, sound.isChecked());
        app.performClick();
        sound.performClick();
        shadowOf(settings).clickMenuItem(R.id.action_done);
        waitFor(() -> "Settings updated successfully".equals(latestDialogMessage()));
        // Splitting on "\"id\"" yields one more piece than there are ids, so length 5 means all
        // four alerts were sent, not only the changed one.
        assertTrue(serverLog().stream().anyMatch(l -> l.contains("alerts_update") && l.split("\"id\"").length == 5));

        long loads = countRequests("/api/alerts/list");
        // mListener is SwipeRefreshLayout's private listener, read by reflection so a refresh can
        // be started without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(settings.findViewById(R.id.swiperefresh), "mListener");
        refresh.onRefresh();
        waitFor(() -> countRequests("/api/alerts/list") == loads + 1 && list.getAdapter().getItemCount() == 4);
        // After a fresh load from the server both switches hold the flipped values, so the server
        // kept the update.
        assertEquals(!appWas, ((SwitchCompat) row(list, 0).findViewById(R.id.switch_app)).isChecked());
        assertEquals(!soundWas, ((SwitchCompat) row(list, 0).findViewById(R.id.switch_sound)).isChecked());
    }
}
