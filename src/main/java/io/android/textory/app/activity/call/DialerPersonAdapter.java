/*
 * Adapts the shared person list adapter for the dialer: both constructors pass straight through,
 * and the search bar and row checking are turned off.
 */
package io.android.textory.app.activity.call;

import android.view.View;

import io.android.textory.app.activity.person.PersonListAdapter;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.model.person.Person;
import io.realm.RealmResults;

import java.util.List;

public class DialerPersonAdapter extends PersonListAdapter {
    public DialerPersonAdapter(RealmResults<Person> list, View.OnClickListener onClickListener) {
        super(list, onClickListener);
    }

    public DialerPersonAdapter(RealmResults<Person> realmResults, List<Person> list, View.OnClickListener onClickListener) {
        super(realmResults, list, onClickListener);
    }

    @Override
    protected CustomFilter createSearchBar() {
        return null;
    }

    @Override
    protected boolean isCheckable() {
        return false;
    }
}
