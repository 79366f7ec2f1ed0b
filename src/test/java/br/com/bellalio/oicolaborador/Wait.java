package br.com.bellalio.oicolaborador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: real time passes for background threads and sockets while the main looper runs. */
public final class Wait {

    private Wait() {
    }

    public static boolean until(BooleanSupplier done, long maxMillis) throws InterruptedException {
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (waited >= maxMillis) return false;
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts, waiting up to maxMillis for it. */
    public static Intent nextStartedActivity(long maxMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, maxMillis);
        return next[0];
    }

    /** The next started activity of that class, skipping earlier ones, waiting up to maxMillis. */
    public static Intent startedActivity(Class<?> activity, long maxMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, maxMillis);
        return found[0];
    }
}
