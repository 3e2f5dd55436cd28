/*
 * Shows contact groups in a list where whole groups or single contacts can be selected, and hands
 * the selected contacts to the host activity when the toolbar confirm item is pressed.
 * onCreateView builds the adapter over a list this fragment owns, and setGroups later refills that
 * list in place, so setGroups must run after the view exists. Row clicks reach onClick, which
 * forwards them to the adapter, and every selection change comes back through onChanged and
 * rebuilds the options menu.
 */
package io.android.textory.app.activity.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroupSet;
import io.android.textory.model.implement.OnSelectChangedListener;

import java.util.ArrayList;

/**
 * 연락처 그룹을 보여주기 위한 Fragment
 */
public class ContactGroupFragment extends android.support.v4.app.Fragment implements View.OnClickListener, OnSelectChangedListener<RawContact> {
    private View rootView;

    // 연락처 그룹 목록을 보여주는 list
    private ArrayList<RawContactGroupSet> groups;
    private ContactGroupAdapter adapter;
    private RecyclerViewEmptySupport recyclerView;
    private View emptyView;

    private ContactFragment.ContactSelectListener listener;

    /**
     * Before onCreateView the adapter is null, so the plain label is returned; with 3 selected
     * contacts the result is the label followed by " (3)".
     */
    public String getTitle(Context context) {
        // 선택된 연락처가 있을 때 뷰페이저의 탭 부분에 선택된 연락처의 수를 붙여서 "연락처 (N)"으로 표시한다.
        if (adapter == null) {
            return context.getString(R.string.contact);
        }

        int selectCount = adapter.getSelectedList().size();
        return selectCount > 0 ? String.format("%s (%d)", context.getString(R.string.contact), selectCount) : context.getString(R.string.contact);
    }

    /**
     * Clears the selection before replacing the contents, then calls initialize so the adapter
     * rebuilds from the new groups; a null argument makes addAll throw.
     */
    public void setGroups(ArrayList<RawContactGroupSet> groups) {
        // 연락처 그룹 정보를 어댑터에 전달하고 새로고침한다.
        adapter.unSelectAll();
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.initialize();
    }

    public ArrayList<RawContact> getSelectedContacts() {
        return adapter.getSelectedList();
    }

    @Override
    public void onChanged(ArrayList<RawContact> selectedList) {
        getActivity().invalidateOptionsMenu();
    }

    // 해당 화면에서 유저가 클릭하는 상황에 반응하는 메소드들
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_group_check_box: {
                // Group checkboxes carry the group as their plain tag and an int under the
                // checkbox id key, and both are passed to the adapter.
                adapter.updateGroupSelection((RawContactGroupSet) v.getTag(), (int) v.getTag(R.id.contact_group_check_box));
            }
            break;
            case R.id.contact_root: {
                adapter.toggleSelect((int) v.getTag());
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater MenuInflater) {
        MenuInflater.inflate(R.menu.phone_contact, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone_contact, container, false);

        groups = new ArrayList<>();
        adapter = new ContactGroupAdapter(groups, this);

        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.list_people);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = rootView.findViewById(R.id.empty_people);
        // The host activity must implement ContactSelectListener, or this cast throws
        // ClassCastException.
        listener = (ContactFragment.ContactSelectListener) getActivity();

        // The shared layout includes the search bar, which this screen hides.
        rootView.findViewById(R.id.phone_contact_search_layout).setVisibility(View.GONE);

        adapter.setOnSelectChangedListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_contact) {
            // 도구 모음에서 확인 버튼을 누르면 선택된 연락처 정보를 이를 처리하는 메소드에 전달한다.
            listener.onContactsSelected(getSelectedContacts());
            return true;
        }

        return false;
    }
}
