package com.valvalio.ayplus.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A listener as the game hands one over: it keeps each result {action, code, param}. */
final class Results implements AYPLUSSocialResultListener {

    final List<Object[]> all = new ArrayList<>();

    @Override
    public void socialResult(int action, int code, Object param) {
        all.add(new Object[] {action, code, param});
    }

    /** Waits, running the main looper, for the next result and returns it. */
    Object[] next() throws InterruptedException {
        int n = all.size();
        await(() -> all.size() > n);
        return all.get(n);
    }

    /** Runs the main looper with real time for background requests until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
