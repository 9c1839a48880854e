package com.talletia.weidian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.activity.LoginActivity2;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.download.DownloadSharedPreferences;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared by the tests: the backend replacement, and running the main looper until the app has its answer. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The running backend replacement, reset to its seed. Also forgets the app's static singletons
     * that hold the previous test's Application (Robolectric makes a new one for every test).
     */
    public static BackendServer server() throws Exception {
        for (Class<?> c : new Class<?>[] {SharedPreferencesUtil.class, DownloadSharedPreferences.class}) {
            setStatic(c, "instance");
        }
        setStatic(LoginStatusUtil.class, "mContext");
        // ButterKnife's click listeners share one static switch that a click turns off until a
        // runnable posted to the main looper turns it on again; a test that ends before that
        // runnable runs would leave every later @OnClick dead.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Contents.TOKEN = "";
        BackendServer server = BackendServer.startShared();
        server.reset();
        return server;
    }

    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs in on the app's login screen, as a user does, and opens the main screen it starts. */
    public static MainActivity signIn(String phone, String password) throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return open(login, MainActivity.class);
    }

    /** Waits for the next screen that from starts, checks that it is cls, and opens it with that intent. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent next = nextStarted(from);
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " but got " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The next screen the activity starts, once the app has got there. */
    public static Intent nextStarted(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The SMS code the backend replacement sent to the phone. */
    public static String smsCode(final BackendServer server, final String phone) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null;
            }
        });
        settle();   // as a person, who reads the SMS once the app has said that it was sent
        return server.lastSmsCode(phone);
    }

    /** Waits until the app has shown the toast (answers to other requests may show theirs after it). */
    public static void waitForToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Idles the main looper until the app has settled after what the test did: it has had 300 ms to
     * send its requests, the backend replacement has had none for 300 ms, and no loading dialog shows.
     */
    public static void settle() throws Exception {
        final long start = System.currentTimeMillis();
        final BackendServer server = BackendServer.startShared();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() - start >= 300 && server.quietFor(300) && !LoadingDialog.isShowing();
            }
        });
    }

    /** Idles the main looper (AsyncTask results, Volley delivery) until done says so, at most 30 s (the machine may be busy). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in and opens the main screen's "my" tab (MyInfoFragment2), where the store area's screens start. */
    public static MainActivity myTab(String phone, String password) throws Exception {
        final MainActivity main = signIn(phone, password);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.arrow_myinfo_settings) != null;
            }
        });
        return main;
    }

    /** Clicks a view and lets the looper run once (ButterKnife's click handlers ignore a second click until then). */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
