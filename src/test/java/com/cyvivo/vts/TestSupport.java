package com.cyvivo.vts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivo.vts.model.login.LoginRequest;
import com.cyvivo.vts.model.login.LoginResponse;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.webservice.APIService;
import com.cyvivo.vts.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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

    private static Process server;
    private static final List<String> serverLog = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Starts stubs/server/server.py unless it runs already, and returns once it listens.
     */
    public static synchronized void startServer() throws Exception {
        if (server != null && server.isAlive()) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/server/server.py").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("stub server ready")) {
            System.out.println("server: " + line);
        }
        assertTrue("the replacement server did not start", line != null);
        Thread drain = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; ) {
                    synchronized (serverLog) {
                        serverLog.add(l);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        // python3 may be a launcher whose child is the server, so its descendants go too.
        final ProcessHandle started = server.toHandle();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.descendants().forEach(ProcessHandle::destroy);
            started.destroy();
        }));
    }

    /**
     * The request lines the server has printed so far ("METHOD /path {json body}").
     */
    public static List<String> serverLog() {
        synchronized (serverLog) {
            return new ArrayList<>(serverLog);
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

    public static <A extends Activity> A launch(Class<A> activity) {
        return Robolectric.buildActivity(activity).setup().get();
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
