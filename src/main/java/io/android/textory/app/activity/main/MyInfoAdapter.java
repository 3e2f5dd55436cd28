/*
 * Backs a RecyclerView of profile and settings rows built from MyInfoItem objects. Callers
 * register each row with addItem, which stores it both in an ordered list, used for positions, and
 * in a SparseArray under a caller-chosen id, used by getItemAt. Each item's getViewType picks the
 * holder class and layout in onCreateViewHolder, and binding delegates to the holder's bind with
 * the single click listener given at construction.
 */
package io.android.textory.app.activity.main;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;

public class MyInfoAdapter extends RecyclerView.Adapter<MyInfoItem.MyInfoViewHolder> {
	
	private View.OnClickListener listener;

    /**
     * Lookup by caller id, separate from list position; a repeated id replaces the lookup entry,
     * while the list keeps both rows.
     */
    private SparseArray<MyInfoItem> itemMap;
    
    private ArrayList<MyInfoItem> items;
    
	public MyInfoAdapter(View.OnClickListener listener) {
		this.listener = listener;
    	this.itemMap = new SparseArray<MyInfoItem>();
		
        this.items = new ArrayList<MyInfoItem>();
	}
	
	@Override
	public int getItemCount() {
		return this.items.size();
	}
    
	//	registers the item under its id and appends it to the list
    public void addItem(int id, MyInfoItem item) {
    	this.itemMap.put(id, item);
    	
    	this.items.add(item);
    }
	
	@Override
	public void onBindViewHolder(MyInfoItem.MyInfoViewHolder holder, int position) {
		
		holder.bind(this.getItem(position), this.listener);
	}

	@Override
	public MyInfoItem.MyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// The view type comes from the item: 0 is the profile row, 1 a section header and 2 to 9
		// other row kinds; any other value returns null.
		switch(viewType) {
		case 0:		//	profile
			// The profile row uses an alternate layout for one app-name value;
			// ProfileViewHolder.bindViews checks the same value to pick the photo view id, so both
			// checks must stay in step.
			if (PreferenceHelper.getAppName().equals("ALLINDA")) {
				return new MyInfoProfileItem.ProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(
						R.layout.row_my_info_profile_allinda, parent, false));
			}
			return new MyInfoProfileItem.ProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_profile, parent, false));
		case 1:		//	section
			return new MyInfoSectionItem.SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_section, parent, false));
		case 2:
			return new MyInfoPlainItem.PlainViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_a, parent, false));
		case 3:
			return new MyInfoQuantityItem.QuantityViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_b, parent, false));
		case 4:
			return new MyInfoStatusItem.StatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_status_allinda, parent, false));
		case 5:
			return new MyInfoNotiItem.NotiViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_c, parent, false));
		case 6:
			return new MyInfoIconItem.IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_a_icon, parent, false));
		case 7:
			return new MyInfoIconArrowItem.IconArrowViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_a_icon_title, parent, false));
		case 8:
			return new MyInfoHiddenArrowItem.HiddenArrowViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_a_group_line, parent, false));
		case 9:
			return new MyInfoIconTextItem.IconTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_my_info_type_a_icon_text_title, parent, false));
		default:
			return null;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// Because each item reports its own view type, items of any class can be mixed in any
		// order.
		return this.getItem(position).getViewType();
	}
    
	public MyInfoItem getItemAt(int id) {
		return this.itemMap.get(id);
	}
	
	public MyInfoItem getItem(int position) {
		return this.items.get(position);
	}
}
