/*
 * Progress and cancel state for a contact export: the export loop polls isCanceled and raises the
 * counter, while onProgress and done are empty hooks a subclass can override.
 */
package io.android.textory.model.contact;

public class ExportOptions {

    private int mCurrent;
    private int mMax;
    private boolean mCanceled;

    public ExportOptions(int max) {
        mCanceled = false;
        mMax = max;
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void increaseCurrent() {
        mCurrent += 1;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void requestCancel() {
        mCanceled = true;
    }

    public void onProgress() {

    }

    public void done() {

    }
}
