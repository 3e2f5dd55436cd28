package io.android.textory.app.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ListenerFragment extends Fragment
{
    public interface LogListener
    {
        public void log(int level, Object... args);
    }

    public abstract String getTitle();

    protected LogListener listener;

    public ListenerFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host context must implement LogListener, or this cast throws ClassCastException.
        listener = (LogListener)getContext();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if( listener != null ) {
            // Drops the host reference when the fragment is destroyed.
            listener = null;
        }
    }
}
