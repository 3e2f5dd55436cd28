/*
 * Pager adapter over a fixed vector of ready-made views, one per page, which are added to and
 * removed from the pager as pages come and go. Page titles come from the fragment's category
 * names. The fragment must be a ProductListFragment, since it is cast to one.
 */
package io.android.textory.app.activity.order;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public class OrderPagerAdapter extends PagerAdapter {

	protected Vector<View> pages;
	protected Fragment fragment;
	
	public OrderPagerAdapter(Fragment fragment, Vector<View> pages) {
		this.pages = pages;
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no categories, a title is a fixed prefix plus the 1-based position, so position 0
		// ends in "1". Otherwise categories must have an entry for every page.
		if(((ProductListFragment)fragment).categories!=null && ((ProductListFragment)fragment).categories.length > 0) {
			return ((ProductListFragment)fragment).categories[position].realmGet$mCategoryName();
		} else {
			String category_title = "\uadf8\ub8f9";
			category_title += position + 1;
			return category_title;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself serves as the page key, which isViewFromObject then compares using
		// equals.
		View view = pages.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
