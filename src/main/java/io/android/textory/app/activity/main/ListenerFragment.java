package io.android.textory.app.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ListenerFragment extends Fragment
{
    public interface LogListener
    {
        public void log(int level, Object... args);

        /** The fragment's content changed (for example the schedule's month); hosts refresh the title. */
        default void onAction(int action) {}

        /** The fragment's view was created; hosts refresh the title. */
        default void onSelected(int item) {}

        // A page reports that it was shown (the settings service-level pages); hosts that do
        // not care keep this default.
        default void onFragmentInteraction(int position) {
        }

        // A page asks for a toolbar look (0 = plain toolbar with the back arrow).
        default void setToolbarMode(int mode) {
        }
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
