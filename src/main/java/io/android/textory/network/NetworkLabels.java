/*
 * Maps network label keys to string resource ids, filled once at class load; an unknown key gives
 * null from get.
 */
package io.android.textory.network;

import io.android.textory.R;

import java.util.HashMap;

public class NetworkLabels
{
    public static final HashMap<String, Integer> labelStringIds = new HashMap<>();
    static
    {
        labelStringIds.put("TT-NETWORK", R.string.tt_network);
        labelStringIds.put("TT-UNKNOWN", R.string.tt_unknown);
    }
}
