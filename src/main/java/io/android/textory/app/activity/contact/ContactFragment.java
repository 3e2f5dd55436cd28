package io.android.textory.app.activity.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.IndexBar;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.util2.CommonUtils;

import java.util.ArrayList;

/**
 * 연락처 선택 화면
 */
public class ContactFragment extends android.support.v4.app.Fragment implements View.OnClickListener, IndexBar.IndexBarListener, OnSelectChangedListener<RawContact>, TextView.OnEditorActionListener, SearchView.OnQueryTextListener, ContactListAdapter.FilterListener {
    private View rootView;

    // 연락처 목록을 보여주는 list
    private ArrayList<RawContact> contacts;
    private ContactAdapter adapter;
    private RecyclerViewEmptySupport recyclerView;
    private View emptyView;
    private IndexBar indexBar;
    private AppCompatCheckBox selectAllCheckBox;
    private SearchView searchView;

    private ContactSelectListener listener;

    private boolean showIndexBar = false;

    // 주어진 키워드로 연락처 검색하는 메소드
    private void search(CharSequence keyword) {
        adapter.getFilter().filter(keyword);
    }

    // 연락처가 클릭되거나 선택 해제되면 select all 체크박스의 상태를 업데이트하는 메소드
    private void updateSelectAllState() {
        // Checked only when the list is non-empty and every item is selected. An empty list would
        // otherwise count as fully selected, since 0 == 0.
        selectAllCheckBox.setChecked(adapter.getItemCount() != 0 && adapter.getItemCount() == adapter.getSelectedList().size());
    }

    // 연락처 리스트의 높이가 높으면 하단 IndexBar가 배치될 때 알맞은 위치에 보여지도록 IndexBar의 높이를 변경하는 메소드
    private void updateIndexBarHeight() {
        // Posted so that it runs after layout. Before layout, getLocationOnScreen does not yet
        // reflect where emptyView will sit.
        emptyView.post(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                emptyView.getLocationOnScreen(locations);

                // 화면 높이와 연락처 요소 높이 간의 차이를 구해서 IndexBar의 높이로 설정
                indexBar.setMaxHeight(CommonUtils.getScreenHeight() - locations[1] - CommonUtils.dipToPx(12.0F));
            }
        });
    }

    /**
     * Before onCreateView the adapter is null, so only the plain label is returned. With 3
     * selected, the title becomes "<contact> (3)".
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
     * The first index letter always jumps to the top. Any other letter scrolls to one row before
     * the adapter's section position, with no pixel offset.
     */
    @Override
    public void scrollToLetter(Character letter) {
        // 주어진 글자에 따라 연락처 리스트를 해당하는 위치로 옮기는 메소드
        if (letter == IndexBar.INDEX_LETTERS[0]) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getPositionForSection(letter) - 1, 0);
        }
    }

    /**
     * Must run after onCreateView, because it uses adapter and indexBar. A null list is ignored
     * and the current contacts stay.
     */
    public void setContacts(ArrayList<RawContact> contacts) {
        if (contacts == null) {
            // 연락처 정보가 주어지지 않았으면 메소드를 끝낸다.
            return;
        }

        // showIndexBar is only read here, so setShowIndexBar has to be called before setContacts
        // to take effect.
        if (contacts.size() > 0 && showIndexBar) {
            // 연락처가 있고 IndexBar 표시가 설정되어 있으면 IndexBar를 보여준다.
            indexBar.setVisibility(View.VISIBLE);
        } else {
            // 연락처가 없거나 IndexBar 표시가 설정되어 있지 않으면 IndexBar를 사라지게 한다.
            indexBar.setVisibility(View.GONE);
        }

        // 연락처 리스트 등의 정보를 어댑터에 전달하고 리프레시한다.
        adapter.unSelectAll();
        // Replaced in place, because the adapter was built around this same list instance.
        this.contacts.clear();
        this.contacts.addAll(contacts);
        adapter.refresh();

        // IndexBar의 높이를 조절한다.
        updateIndexBarHeight();
    }

    /**
     * Takes effect on the next setContacts call, not immediately.
     */
    public void setShowIndexBar(boolean showIndexBar) {
        this.showIndexBar = showIndexBar;
    }

    /**
     * Trims surrounding whitespace before filtering and returns true to mark the query as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query.trim());
        return true;
    }

    @Override
    public void onFilterChanged() {
        // After filtering, the visible item count changes, so the select-all state has to be
        // recomputed.
        updateSelectAllState();
    }

    /**
     * Filters on every text change, using the same trimming as onQueryTextSubmit().
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText.trim());
        return true;
    }

    /**
     * Requires onCreateView to have run, since the adapter is created there.
     */
    public ArrayList<RawContact> getSelectedContacts() {
        return adapter.getSelectedList();
    }

    @Override
    public void onChanged(ArrayList<RawContact> selectedList) {
        updateSelectAllState();
        // Rebuilds the options menu on every selection change.
        getActivity().invalidateOptionsMenu();
    }

    // 해당 화면에서 유저가 클릭하는 상황에 반응하는 메소드들
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_root: {
                // Each row view carries its adapter position as an Integer tag.
                adapter.toggleSelect((int) v.getTag());
            }
            break;
            // When every visible item is already selected, the click clears all; otherwise it
            // selects all. With zero items this calls unSelectAll.
            case R.id.phone_contact_search_select_all: {
                // select all 체크박스를 적절히 선택 및 선택 해제한다.
                if (adapter.getItemCount() == adapter.getSelectedList().size()) {
                    adapter.unSelectAll();
                } else {
                    adapter.selectAll();
                }

                // The checkbox has already toggled itself on click, so its state is reset from the
                // actual selection.
                updateSelectAllState();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater MenuInflater) {
        MenuInflater.inflate(R.menu.phone_contact, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone_contact, container, false);

        contacts = new ArrayList<>();
        // The adapter shares the contacts list that setContacts later refills.
        adapter = new ContactAdapter(contacts, this);

        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.list_people);
        emptyView = rootView.findViewById(R.id.empty_people);
        indexBar = (IndexBar) rootView.findViewById(R.id.ll_initial);
        searchView = (SearchView) rootView.findViewById(R.id.phone_contact_search_view);
        selectAllCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.phone_contact_search_select_all);

        CommonUtils.tintCheckBox(selectAllCheckBox);
        rootView.findViewById(R.id.phone_contact_search_layout).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

        // The hosting activity must implement ContactSelectListener, or this cast throws
        // ClassCastException.
        listener = (ContactSelectListener) getActivity();

        // 연락처 리스트 recycler view를 초기화한다.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        indexBar.setOnIndexListener(this);
        // Kept hidden until setContacts decides from the contact count and showIndexBar.
        indexBar.setVisibility(View.GONE);
        adapter.setIndexListener(indexBar);
        adapter.setOnSelectChangedListener(this);
        // Lets a filter result update the select-all checkbox.
        adapter.setFilterListener(this);

        selectAllCheckBox.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);

        return rootView;
    }

    /**
     * Unlike onQueryTextSubmit() and onQueryTextChange(), the editor action text is passed untrimmed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 검색 액션이 입력되면 입력된 텍스트로 검색한다.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText() != null) {
            search(v.getText());
            return true;
        }

        return false;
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

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on each resume as well as after every setContacts call.
        updateIndexBarHeight();
    }

    public interface ContactSelectListener {
        void onContactsSelected(ArrayList<RawContact> contactList);
    }
}
