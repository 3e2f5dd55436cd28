/*
 * ViewPager adapter that serves MonthlyScheduleLayout pages over a large fixed count and reuses
 * pages. destroyItem removes a page and pushes it onto a stack, and instantiateItem pops one from
 * that stack before creating a new page, then gives it its position.
 */
package io.android.textory.app.view.schedule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

public class SchedulePagerAdapter extends PagerAdapter {
    private Context context;

    private Stack<MonthlyScheduleLayout> recycledPages;

    public SchedulePagerAdapter(Context context, ViewPager pager)
    {
        this.context = context;
        recycledPages = new Stack<>();
    }

    private MonthlyScheduleLayout obtainPage()
    {
        return recycledPages.isEmpty() ? new MonthlyScheduleLayout(context) : recycledPages.pop();
    }


    //Base adapter stuff below.
    @Override
    public int getCount() {
        // 2^16 - 1 gives 65535 positions.
        return (1 << 16) - 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged. All
        // pages are then destroyed and instantiated again, and the new ones come from the stack.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthlyScheduleLayout page = obtainPage();

        page.setPosition(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the container to be a ViewPager.
        ViewPager pager = (ViewPager)container;
        MonthlyScheduleLayout page = (MonthlyScheduleLayout)object;

        pager.removeView(page);
        recycledPages.push(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void refreshAll()
    {
        // Only the pages waiting on the stack are visited, not the pages currently shown in the
        // pager.
        for(MonthlyScheduleLayout layout : recycledPages)
        {
            layout.detachListener();
        }
    }
}
