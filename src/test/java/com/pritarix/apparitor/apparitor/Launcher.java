/*
 * Walks the app's screens in order under Robolectric with native graphics and saves each one as a
 * PNG. The walk covers the welcome screen, the login screen it opens, and the main screen reached
 * by signing in through the login form. It then covers each tab's screen. Every screen is drawn at
 * a fixed 480 x 800 pixels and numbered by the shot counter in the order taken.
 */
package com.pritarix.apparitor.apparitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.pritarix.apparitor.apparitor.ui.DuDaoListActivity;
import com.pritarix.apparitor.apparitor.ui.GatherActivity;
import com.pritarix.apparitor.apparitor.ui.HomeActivity;
import com.pritarix.apparitor.apparitor.ui.LoginActivity;
import com.pritarix.apparitor.apparitor.ui.MainActivity;
import com.pritarix.apparitor.apparitor.ui.MineActivity;
import com.pritarix.apparitor.apparitor.ui.ReportsBBActivity;
import com.pritarix.apparitor.apparitor.ui.WelcomActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here (Robolectric) against the backend replacement: WelcomActivity first, then each
 * screen it opens, writing a PNG of each under target/screens/. Run: mvn test -Dtest=Launcher
 * (-Dlauncher.phone / -Dlauncher.password choose the account to sign in with).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {
    /**
     * Counts saved screens and gives each file a two-digit prefix, as in "03-main.png".
     */
    private int shot = 0;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Activity welcome = start(WelcomActivity.class, new Intent());
        screen(welcome, "welcome");
        // Moves the clock 4 seconds, so any delayed start from the welcome screen has run before
        // its next intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final Activity login = start(LoginActivity.class, nextStarted(welcome));
        screen(login, "login");

        ((EditText) login.findViewById(R.id.et_phone)).setText(System.getProperty("launcher.phone", "13800000001"));
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("launcher.password", "a123456"));
        click(login, R.id.bt_login);
        // A one-element array holds the intent, because the anonymous Callable can only pass state
        // out through a final reference.
        final Intent[] next = new Intent[1];
        waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = nextStarted(login);
                return next[0] != null;
            }
        });
        MainActivity main = start(MainActivity.class, next[0]);
        screen(main, "main");
        // Robolectric's TabHost starts no tab activity: each tab's screen is started as the tab would start it
        Class<?>[] tabs = {HomeActivity.class, GatherActivity.class, ReportsBBActivity.class, MineActivity.class,
                DuDaoListActivity.class};
        for (Class<?> tab : tabs) {
            // DuDaoListActivity is captured only when R.id.ly_dudao is shown on the main screen.
            if (tab == DuDaoListActivity.class && !main.findViewById(R.id.ly_dudao).isShown()) continue;
            Activity screen = start((Class<Activity>) tab, new Intent());
            // Twenty rounds of 50 ms real sleep and 100 ms of looper time give about one second of
            // real time and two of clock. This lets the screen's requests reply before the shot.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            screen(screen, tab.getSimpleName());
        }
    }

    private void screen(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView();
        // Exact 480 x 800 measure specs and layout size the whole window the same way for every
        // screen, whatever the display.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
