/*
 * Shows a one-page welcome guide inside a ViewPager whose page is a full-screen image; taps in the
 * bottom tenth of the screen close the host activity, and taps on the left part of that strip also
 * store a skip flag with the current time. onCreateView wires the pager, the line indicator and
 * the exit button. GuidePagerAdapter supplies WelcomeTooltipFragment pages, and scroll callbacks
 * are forwarded to the indicator.
 */
package io.android.textory.app.activity.kickOff;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.FacebookSdk;

import io.android.textory.R;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.view.ViewPagerLineIndicator;
import io.android.textory.util2.PreferenceHelper;

import java.util.Date;

public class GuideFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener{

    public static final String TAG = GuideFragment.class.getSimpleName();
    /**
     * Messages below Log.VERBOSE are dropped and only levels at or above Log.ERROR reach logcat,
     * so the Log.DEBUG calls in the touch handler print nothing.
     */
    static void log(int logLevel, String msg) {
        if (logLevel < Log.VERBOSE)
            return;
        if (logLevel >= Log.ERROR){

            Log.println(logLevel, TAG, msg);

        }
    }

    private ViewGroup container;
    private ViewPager viewPager;
    private ViewPagerLineIndicator indicator;
    private View exitButton;

    /**
     * The exit button starts hidden and the indicator invisible, with a count of one page in
     * either app variant.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        container = (ViewGroup) inflater.inflate(R.layout.fragment_tooltip, viewGroup, false);
        viewPager = (ViewPager)container.findViewById(R.id.guide_view_pager);
        indicator = (ViewPagerLineIndicator)container.findViewById(R.id.guide_view_pager_indicator);
        exitButton = container.findViewById(R.id.guide_exit_button);
        exitButton.setOnClickListener(this);
        exitButton.setVisibility(View.GONE);

        viewPager.setAdapter(new GuidePagerAdapter(getChildFragmentManager()));

        if(PreferenceHelper.getAppName().equals("PARTNER_APP")) {
            viewPager.setOffscreenPageLimit(1);
        } else {
            viewPager.setOffscreenPageLimit(1);
        }
        viewPager.addOnPageChangeListener(this);

        if(PreferenceHelper.getAppName().equals("PARTNER_APP")) {
            indicator.setCount(1);
        } else {
            indicator.setCount(1);
        }
        indicator.setVisibility(View.INVISIBLE);

        return container;
    }

    /**
     * Passes the scroll fraction through so the indicator line can follow partial swipes; position
     * 0 with offset 0.5 means halfway toward the next page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton) {
            MainActivity.start(getActivity());
        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child fragment manager and calls getItem
     * only for a position it has not built yet.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both branches report one page, so getItem is only asked for position 0.
         */
        @Override
        public int getCount() {

            if(PreferenceHelper.getAppName().equals("PARTNER_APP")) {
                return 1;
            } else {
                return 1;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are always set, to a bundle with no keys, so the page takes its non-null
            // branch and the image id read there falls back to 0.
            WelcomeTooltipFragment welcomeTooltipFragment = new WelcomeTooltipFragment();
            Bundle args = new Bundle();

            if(!PreferenceHelper.getAppName().equals("PARTNER_APP")) {
                String language = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                if (language != null) {
                    language.equals("ko");
                }
            }

            welcomeTooltipFragment.setArguments(args);

            return welcomeTooltipFragment;
        }
    }

    public static class WelcomeTooltipFragment extends Fragment {

        public static final String EXTRA_IMAGE = "extra_image";
        public static final String EXTRA_POSITION = "position";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View contentsView = inflater.inflate(R.layout.fragment_welcome_tooltip, container, false);

            Bundle arguments = getArguments();
            if (arguments != null) {
                ImageView welcomeImage = (ImageView) contentsView.findViewById(R.id.welcome_image);
                welcomeImage.setImageResource(arguments.getInt(EXTRA_IMAGE));
                arguments.getInt(EXTRA_POSITION);

                // The screen is split into zones with integer arithmetic, multiplying before
                // dividing: on a 1080 by 1920 display the bottom strip starts at y 1728 and the
                // split is at x 864. Every path returns false, leaving the event unconsumed.
                welcomeImage.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Right part of the bottom strip only closes; a point exactly on the split
                        // matches here first.
                        if(event.getY() >= screenHeight*9/10 && event.getX() >= screenWidth*4/5) {
                            log(Log.DEBUG, "닫기 설정");
                            // A host whose simple class name is LoginActivity gets onBackPressed
                            // so its own back handling runs; any other host is finished.
                            if (getActivity().getClass().getSimpleName().equals("LoginActivity")) {
                                getActivity().onBackPressed();
                            } else {
                                getActivity()
                                        .finish();
                            }
                            return false;
                        } else if(event.getY() >= screenHeight*9/10 && event.getX() <= screenWidth*4/5){
                            // Left part of the bottom strip stores the flag with the time in epoch
                            // milliseconds, then closes the same way.
                            PreferenceHelper.setBooleanPref("skip_payment_guide", true);
                            PreferenceHelper.setLongPref("value_skip_payment_guide_time", new Date().getTime());
                            log(Log.DEBUG, "오늘하루 다시보지않기 설정");
                            if (getActivity().getClass().getSimpleName().equals("LoginActivity")) {
                                getActivity().onBackPressed();
                            } else {
                                getActivity()
                                        .finish();
                            }
                        }
                        return false;
                    }

                });

            }

            return contentsView;
        }
        /**
         * Instance fields are set when the fragment object is constructed, before onCreateView, so
         * the zones use the display size captured once per instance from the application context
         * that FacebookSdk holds.
         */
        final Display display = ((WindowManager) FacebookSdk.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        public final int screenWidth = display.getWidth();
        public final int screenHeight = display.getHeight();

    }
}
