/*
 * An empty fragment with no views, state or behavior of its own.
 */
package io.android.textory.app.activity.order;

import android.support.v4.app.Fragment;

public class PlaceholderOrderFragment extends Fragment {
}
