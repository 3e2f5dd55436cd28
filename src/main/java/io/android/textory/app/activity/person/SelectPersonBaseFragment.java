/*
 * Base for person pickers. The hosting activity receives selection events and must implement
 * SelectionListener.
 */
package io.android.textory.app.activity.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class SelectPersonBaseFragment extends Fragment {
    protected SelectionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host does not implement SelectionListener;
        // listener is null until onCreate runs.
        this.listener = (SelectionListener)getContext();
    }

    public abstract ArrayList<String> getSelectedIds();

    public abstract String getCountLabel();

    public interface SelectionListener {
        void onSelectionEvent(int event, Object...object);
    }
}
