package com.talletia.weidian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * "Start the app" for a person, under Robolectric:
 *   mvn -q test -Dtest=AppLauncher [-Dactivity=com.talletia.weidian.X] [-Dwait=ms] [-Dhops=n]
 * Starts the backend replacement (stubs/server), boots the Application from the manifest, launches the launcher activity (or -Dactivity), lets the
 * main looper run for -Dwait ms (default 1000), prints the texts on screen and saves a PNG of it
 * under target/screens/ (for a ViewPager on screen, one per page, swiping through it); then follows
 * any activity it started, up to -Dhops (default 3).
 * Not matched by Surefire's default includes, so plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer.startShared();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (intent == null) throw new AssertionError("no launcher activity in the manifest; pass -Dactivity=");
        long waitMs = Long.getLong("wait", 1000);
        int hops = Integer.getInteger("hops", 3);

        for (int i = 0; i <= hops && intent != null; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
            System.out.println("== Activity: " + cls.getName() + (a.isFinishing() ? " (finishing)" : ""));
            View root = a.getWindow().getDecorView();
            printTexts(root, 1);
            saveScreen(root, new File("target/screens/" + cls.getSimpleName() + ".png"));
            ViewPager pager = findPager(root);
            for (int p = 1; pager != null && p < pager.getAdapter().getCount(); p++) {   // swipe through a pager
                pager.setCurrentItem(p, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
                System.out.println("== page " + (p + 1) + " of " + pager.getAdapter().getCount());
                printTexts(root, 1);
                saveScreen(root, new File("target/screens/" + cls.getSimpleName() + "-" + (p + 1) + ".png"));
            }
            intent = shadowOf(a).getNextStartedActivity();
            if (intent != null) System.out.println("== it started: " + intent.getComponent().getClassName());
        }
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager && v.isShown() && ((ViewPager) v).getAdapter() != null) return (ViewPager) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager found = findPager(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void printTexts(View v, int depth) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;   // hidden or scrolled off screen
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && v instanceof EditText && tv.getHint() != null) {
                text = "[hint] " + tv.getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), depth + 1);
        }
    }

    private static void saveScreen(View root, File out) throws Exception {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screen: " + out.getAbsolutePath());
    }
}
