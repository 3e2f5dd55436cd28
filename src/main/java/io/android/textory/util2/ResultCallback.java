package io.android.textory.util2;

import java.util.concurrent.Callable;

/**
 * A callback that carries its outcome in public fields: the producer sets result (and, for long
 * scans, the current position and total) and then runs call().
 */
public abstract class ResultCallback<T> implements Callable<T> {
    public Object result;
    /** The current position of a long scan (set through setCurPosValue). */
    public Object temp;
    /** The total of a long scan (set through setTotalValue). */
    public Object total;

    @Override
    public abstract T call();

    /** Runs call() for callers that only need the side effect. */
    public Void callVoid() {
        call();
        return null;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setCurPosValue(int curPosValue) {
        this.temp = curPosValue;
    }

    public void setTotalValue(int totalValue) {
        this.total = totalValue;
    }
}
