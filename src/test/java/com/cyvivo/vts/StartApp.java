/*
 * Walks the app from its launcher screen through sign-in to the home screen under Robolectric,
 * with native graphics on a 360x640dp screen, against the replacement server that TestSupport
 * starts. The login screen's texts are checked, the credentials are filled in and sign in is
 * clicked. The start.email and start.password system properties override the default account. The
 * home activity is then opened from the intent that login started. show renders each screen to a
 * PNG and returns the visible texts that collectTexts gathers depth-first.
 */
package com.cyvivo.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: opens the manifest's launcher activity in Robolectric against the
 * replacement server, prints its visible texts and saves its picture under target/start/, then
 * signs in as the data file's user and does the same for the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity login = TestSupport.launchLauncher();
        List<String> loginTexts = show(login, "login");
        // containsAll ignores order and extra texts. Field labels can match even when the fields
        // are empty, because collectTexts falls back to a field's hint.
        assertTrue(loginTexts.toString(), loginTexts.containsAll(List.of("Email", "Password", "Sign in", "Forgot password?")));

        ((EditText) login.findViewById(R.id.et_username)).setText(System.getProperty("start.email", TestSupport.EMAIL));
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("start.password", TestSupport.PASSWORD));
        login.findViewById(R.id.btn_login).performClick();
        // The click only queues a start. nextStarted idles the main looper until login has started
        // another activity, and launch then builds that component by its class name.
        Activity home = TestSupport.launch(TestSupport.nextStarted(login));
        TabLayout tabs = home.findViewById(R.id.tabs);
        TestSupport.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("All (4)", tabs.getTabAt(0).getText().toString());
        show(home, "home");
    }

    private static List<String> show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Relies on setup having laid out the decor view: a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + name + ".png");
        // Creates target/start on the first call. The false result that mkdirs returns when the
        // directory already exists is ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println(activity.getClass().getSimpleName() + " (" + png + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped with its whole subtree, so texts inside an invisible
        // container never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty TextView or EditText contributes its hint instead. A null hint or a text of
            // only whitespace adds nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
