package com.cyvivo.vts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivo.vts.model.login.LoginRequest;
import com.cyvivo.vts.model.login.LoginResponse;
import com.cyvivo.vts.ui.activity.DrawerActivity;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.webservice.APIService;
import com.cyvivo.vts.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared by the tests: the replacement server of stubs/server (started once per JVM), waiting
 * for Retrofit's callbacks on the main looper, and a signed-in session.
 */
public final class TestSupport {

    public static final String EMAIL = "demo@fleet.example";
    public static final String PASSWORD = "demo123";

    /**
     * What the server prints: one line per request ("METHOD /path {json body}"). A file, so that
     * the tests of every Robolectric sandbox in this JVM read the same server.
     */
    private static final File SERVER_LOG = new File("target/stub-server/server.log");

    private TestSupport() {
    }

    /**
     * Starts stubs/server/server.py once per JVM, and returns once it listens.
     */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("vts.stub-server") != null) {
            return;
        }
        SERVER_LOG.getParentFile().mkdirs();
        Process server = new ProcessBuilder("python3", "stubs/server/server.py").redirectErrorStream(true)
                .redirectOutput(SERVER_LOG).start();
        // python3 may be a launcher whose child is the server, so its descendants go too.
        ProcessHandle started = server.toHandle();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.descendants().forEach(ProcessHandle::destroy);
            started.destroy();
        }));
        long deadline = System.currentTimeMillis() + 60000;
        while (serverLog().stream().noneMatch(l -> l.contains("stub server ready"))) {
            assertTrue("the replacement server did not start: " + serverLog(), server.isAlive() && System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        System.setProperty("vts.stub-server", "started");
    }

    public static List<String> serverLog() {
        try {
            return Files.readAllLines(SERVER_LOG.toPath());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static long countRequests(String path) {
        return serverLog().stream().filter(l -> l.contains(path)).count();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The app's API on the replacement server, for tests to prepare or check state directly.
     */
    public static APIService api() {
        return new Retrofit.Builder().baseUrl(Constants.getInstance().getApiUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    /**
     * Opens the activity that the manifest names as the launcher, as the system starts the app.
     */
    public static Activity launchLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return launch(main);
    }

    public static <A extends Activity> A launch(Class<A> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /**
     * Opens DrawerActivity on the page of a navigation drawer item.
     */
    public static DrawerActivity page(int navItem) {
        return pageController(navItem).get();
    }

    public static ActivityController<DrawerActivity> pageController(int navItem) {
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        DrawerActivity drawer = controller.get();
        drawer.onNavigationItemSelected(((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().findItem(navItem));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Turns the screen while a request to path is on its way (sent counts the earlier ones), so
     * that its reply finds the page that asked gone, and waits until that reply has come.
     */
    public static void turnBeforeReply(ActivityController<DrawerActivity> drawer, String path, long sent) {
        drawer.recreate();
        waitFor(() -> countRequests(path) > sent);
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    public static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the newest dialog.
     */
    public static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view of row i of a list, laid out first so that its rows exist.
     */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Signs in against the server directly and stores the session the way LoginActivity does.
     */
    public static LoginResponse signIn(String email, String password) throws Exception {
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassword(password);
        LoginResponse user = api().login(request).execute().body();
        Preferences.getInstance().setAccessToken("Bearer " + user.getToken());
        Preferences.getInstance().saveUser(user);
        Preferences.getInstance().setLoginStatus(true);
        return user;
    }

    public static LoginResponse signIn() throws Exception {
        return signIn(EMAIL, PASSWORD);
    }

    /**
     * The message of the newest dialog, or null when no dialog has been shown.
     */
    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
