/*
 * Lazily created process-wide singleton that holds a shared lock object, plus a logging helper
 * that filters by level for this package.
 */
package io.android.textory.model.contact;

import android.util.Log;

public class RawContactManager {
    // region [fields]
    public final static String TAG = "RawContactManager";


    private static RawContactManager sInstance;


    /**
     * Public monitor that callers can synchronize on.
     */
    public final Object tagLockObject = new Object();


    // endregion


    // region [method(static)]
    public static RawContactManager getInstance() {
        if(sInstance != null) {
            return sInstance;
        }

        synchronized(RawContactManager.class) {
            if(sInstance == null) {
                sInstance = new RawContactManager();
            }
        }

        return sInstance;
    }


    static void log(int level, String message) {
        // Both conditions must hold, so only Log.ERROR and Log.ASSERT print; for example, Log.WARN
        // is dropped and Log.ERROR goes out.
        if(level >= Log.VERBOSE && level >= Log.ERROR) {
            Log.println(level, TAG, message);
        }
    }
    // endregion
}
