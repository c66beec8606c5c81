package com.valnoro.picpas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Store;

/**
 * Base of the screen tests: a stand-in server per test, pointed at by the picpas.server setting,
 * and the helpers to wait for its answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected Store store;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        server.start();
        store = server.store();
        // This is set before any screen opens, so the first request a screen sends already reaches
        // this test's server.
        System.setProperty("picpas.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // A request still in flight would deliver its answer into the next test's set-up.
        MyVolley.getRequestQueue().cancelAll(request -> true);
        System.clearProperty("picpas.server");
        server.stop();
        // The screens a test leaves open stay on EventBus, and the login dialog is kept in a
        // static: both would reach into the next test.
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(Utils.class, "mLoginDialog");
    }

    /**
     * This works only on static fields: with a null target, an instance field throws. A renamed
     * field makes the teardown fail with NoSuchFieldException.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Puts a user in the server and saves their login in the app, as a bound login does. */
    protected Store.User loggedIn(String email, String name) {
        Store.User user = store.addUser(email, "123456", name);
        user.phone = "13800000000";
        Utils.saveUserId(context, user.id);
        Utils.saveToken(context, user.token);
        Utils.saveIsLogin(context, true);
        return user;
    }

    /** Runs the main looper until the condition holds (the server's answer has been delivered). */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition fails, so a condition that is already
        // true returns even when late.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Volley posts each answer to the main looper, so an answer takes effect only when the
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the condition did not come true in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until every request sent has had its answer delivered. */
    protected void settle() {
        waitFor(() -> {
            int[] inFlight = {0};
            // The filter always returns false, so cancelAll cancels nothing here: it only walks
            // the queue and counts the requests not yet cancelled. A cancelled request counts as
            // settled, because Volley never delivers its answer.
            MyVolley.getRequestQueue().cancelAll(request -> {
                inFlight[0] += request.isCanceled() ? 0 : 1;
                return false;
            });
            return inFlight[0] == 0;
        });
    }

    /**
     * setup() takes the screen through create, start and resume, so its first requests are already
     * sent when this returns.
     */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(context, type));
    }

    /** The next screen the activity started, or null. */
    protected Intent started(Activity activity) {
        // Each call takes the intent off the queue, so a second call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view in the tree whose text is the given one, or null. */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Every visible text in the view tree, one per line. */
    protected static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view hides its whole subtree. Empty texts add no line, so a check like "a\nb"
        // matches neighbours among the non-empty texts only.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
