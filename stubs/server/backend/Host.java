// Stand-in for the Android device that hosts the app, as the start and the tests use it under Robolectric:
// it points the app's Constant URLs at the backend stand-in, creates the activities the app starts, lets the
// main looper and the replies run, and reads what a screen shows.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltebex.Constant;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Host {
    private static Backend backend;

    private Host() {
    }

    /** Starts the backend stand-in once and points Constant's URL fields at it. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        Constant.apiUrl = backend.rebase(Constant.apiUrl);
        Constant.COUPON = backend.rebase(Constant.COUPON);
        Constant.NEAYBY = backend.rebase(Constant.NEAYBY);
        Constant.HISTORY = backend.rebase(Constant.HISTORY);
        Constant.WALLET_YOUHUI = backend.rebase(Constant.WALLET_YOUHUI);
        return backend;
    }

    /** Starts a new backend stand-in with the seed's data, in place of the one before. */
    public static synchronized Backend restart() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        return backend();
    }

    /** Runs the main looper (its clock too) until the condition holds; replies arrive from other threads meanwhile. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            run(50);
        }
    }

    /** Lets the main looper run for the given time of its clock, with real time for the replies. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the replies still on their way arrive and run, without moving the clock: what a test leaves
     * in flight would otherwise reach the next test's main looper. The quiet spell outlasts Picasso's
     * 200 ms batch of finished images and its 500 ms retry.
     */
    public static void quiet() {
        int calls = -1;
        for (int still = 0; still < 30; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int now = backend == null ? 0 : backend.calls().size();
            still = now == calls ? still + 1 : 0;
            calls = now;
        }
    }

    /** Creates, starts and resumes the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished activity back to the one that started it, as Android would. */
    public static void back(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        run(100);
    }

    /** The texts of the shown TextViews below the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
