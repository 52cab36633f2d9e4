package com.valvalio.ayplus.social;

import static com.valvalio.ayplus.Await.awaitTicking;

import java.util.ArrayList;
import java.util.List;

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
        awaitTicking(() -> all.size() > n);
        return all.get(n);
    }
}
