/*
 * Section header row of the info list: besides the shared title and subtitle it carries a tag text
 * and reports view type 1. Its holder colors the header background once when created and fills in
 * title, subtitle and tag on each bind, after the base bind has applied the arrow and click rules.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.util2.CommonUtils;

public class MyInfoSectionItem extends MyInfoItem {

	private String tag;
	
	public MyInfoSectionItem(String title, String subtitle, String tag, boolean enabled, int type) {
		super(title, subtitle, enabled, type);
		this.tag = tag;
	}

	@Override
	public int getViewType() {
		return 1;
	}

	public String getTag() {
		return this.tag;
	}
	
	public static class SectionViewHolder extends MyInfoItem.MyInfoViewHolder {

		private TextView tagView;
		
		public SectionViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void bindViews() {
			
            // The background color is applied once when the holder is created, not on each bind.
            findView(R.id.row_my_info_section_rl).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
			
			this.titleView = (TextView) findView(R.id.my_info_section_title);
			this.subtitleView = (TextView) findView(R.id.my_info_section_subtitle);
			this.tagView = (TextView) findView(R.id.my_info_section_tag);
			this.arrowView = findView(R.id.my_info_section_arrow);
		}

		@Override
		protected void bind(MyInfoItem info, View.OnClickListener listener) {
			super.bind(info, listener);
			
			MyInfoSectionItem item = (MyInfoSectionItem) info;
			
			this.titleView.setText(item.getTitle());
			this.subtitleView.setText(item.getSubtitle());
			// The tag text comes from the extra field given to the constructor.
			this.tagView.setText(item.getTag());
		}
	}
}
