/*
 * Shows a three-page swipeable user guide. The outer fragment hosts a ViewPager whose adapter
 * builds one WelcomePageFragment per page and passes it the guide image and page index in its
 * arguments bundle. The image set is chosen on each call from the app name and, for other app
 * names, from the system language. Only the last page reacts to touches: a touch in the bottom
 * strip closes the guide, and one part of that strip also stores a preference so the guide is
 * skipped later. Scrolling moves the line indicator, but the indicator and the exit button both
 * stay hidden here.
 */
package io.android.textory.app.activity.kickOff;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;


import io.android.textory.R;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.view.ViewPagerLineIndicator;
import io.android.textory.util2.PreferenceHelper;

import java.util.Locale;
import android.support.v4.app.FragmentPagerAdapter;
import com.facebook.FacebookSdk;

public class GuideFragment2 extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    static public final String TAG = GuideFragment2.class.getSimpleName();

    /**
     * Only levels at or above Log.ERROR reach Log.println, so the DEBUG calls in the touch handler
     * produce no output.
     */
    static void log(int level, String message)
    {
        if (level < Log.VERBOSE) return;
        if (level < Log.ERROR) return;
        Log.println(level, TAG, message);
    }

    private ViewGroup rootView;
    private ViewPager pager;
    private ViewPagerLineIndicator indicator;
    private View exitButton;

    /**
     * With FragmentPagerAdapter, getItem runs only when the child fragment manager does not
     * already hold a fragment for that page, so each page is built once and then reused.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter
    {
        public GuidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 get an image and a matching "position" value, and getCount
            // keeps the pager inside that range.
            Fragment f = new WelcomePageFragment();
            Bundle guide_position = new Bundle();
            // The ALLINDA build uses its own image set whatever the system language is.
            if( PreferenceHelper.getAppName().equals("ALLINDA") ) {
                if (position == 0) {
                    guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_allinda_1440x2560_1);
                    guide_position.putInt("position", 0);
                } else if (position == 1) {
                    guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_allinda_1440x2560_2);
                    guide_position.putInt("position", 1);
                } else if (position == 2) {
                    guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_allinda_1440x2560_6);
                    guide_position.putInt("position", 2);
                }
            } else {
                // getActivity() is dereferenced, so this runs only while the fragment is attached.
                // The language code comes from the configuration locale, e.g. "ko" on a Korean
                // device.
                Locale systemLocale = GuideFragment2.this.getActivity().getApplicationContext().getResources().getConfiguration().locale;
                String strLanguage = systemLocale.getLanguage();
                if (strLanguage != null && strLanguage.equals("ko")) {
                    if (position == 0) {
                        guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_1440x2460_1);
                        guide_position.putInt("position", 0);
                    } else if (position == 1) {
                        guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_1440x2460_2);
                        guide_position.putInt("position", 1);
                    } else if (position == 2) {
                        guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_1440x2460_6);
                        guide_position.putInt("position", 2);
                    }
                } else { // 한국어 외의 언어는 영어 이미지를 사용한다.
                    if (position == 0) {
                        guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_1440x2460_eng_1);
                        guide_position.putInt("position", 0);
                    } else if (position == 1) {
                        guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_1440x2460_eng_2);
                        guide_position.putInt("position", 1);
                    } else if (position == 2) {
                        guide_position.putInt(WelcomePageFragment.EXTRA_IMAGE, R.drawable.userguide_1440x2460_eng_6);
                        guide_position.putInt("position", 2);
                    }
                }
            }
            // The page reads both keys back in onCreateView, and "position" decides whether a
            // touch on its image can close the guide.
            f.setArguments(guide_position);
            return f;
        }

        /**
         * Returns 3 for either app name, matching the three positions getItem fills and the
         * indicator count set in onCreateView.
         */
        @Override
        public int getCount()
        {
            if( PreferenceHelper.getAppName().equals("ALLINDA") ) {
                return 3;
            } else {
                return 3;
            }
        }
    }

    /**
     * Static, so the framework can recreate it with its no-arg constructor; all per-page data
     * travels in the arguments bundle.
     */
    public static class WelcomePageFragment extends Fragment
    {
        /**
         * Screen size is read once per instance, in raw pixels, from the application's default
         * display, and the touch regions are measured against it.
         */
        final Display display = ((WindowManager) FacebookSdk.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        public final int screenWidth = display.getWidth(); // deprecated
        public final int screenHeight = display.getHeight(); // deprecated

        static public final String EXTRA_IMAGE = "extra_image";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View result = inflater.inflate( R.layout.fragment_welcome_tooltip, container, false);
            Bundle args = getArguments();
            // Without arguments, the inflated layout is returned with no image and no touch
            // handling.
            if( args!=null ) {
                final ImageView welcome_image = (ImageView)result.findViewById(R.id.welcome_image);

                // 이미지 설정
                int image_id = args.getInt(EXTRA_IMAGE);
                welcome_image.setImageResource(image_id);

                // 클릭 이벤트 설정
                final int position = args.getInt("position");
                // Only the page at position 2 reacts. A touch above nine tenths of the screen
                // height does nothing. Below that line, the left four fifths stores skip_guide and
                // closes, and the rightmost fifth closes without storing it. On a 1440x2560 screen
                // the strip starts at y 2304 and splits at x 1152.
                welcome_image.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Both branches apply the same rule, so touches on pages 0 and 1 are
                        // ignored for either app name.
                        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
                            if (position != 2) {
                                return false;
                            }
                        } else {
                            if ( position != 2 ) {
                                return false;
                            }
                        }

                        // 다시보지않기 및 닫기 기능 처리
                        // 이미지 우측하단은 닫기
                        if( event.getY() < screenHeight*9/10 ) {
                            // 유저 가이드된 이미지 영역만 체크한다.(닫기, 다시보지않기 영역은 제외)
                        } else if( event.getX() < screenWidth*4/5 ) {
                            // 다시보지 않기는 플래그를 체크한다.
                            PreferenceHelper.setBooleanPref("skip_guide", true);
                            log(Log.DEBUG, "다시보지않기 설정");
                            // When the host is LoginActivity the back action is used instead of
                            // finishing that activity; any other host activity is finished.
                            if( getActivity().getClass().getSimpleName().equals("LoginActivity") ) {
                                getActivity().onBackPressed();
                            } else {
                                getActivity().finish();
                            }
                        } else {
                            // 닫기는 플래그 체크하지 않기, 무조건 닫기(다시보기 활성화)
                            log(Log.DEBUG, "닫기 설정");
                            if( getActivity().getClass().getSimpleName().equals("LoginActivity") ) {
                                getActivity().onBackPressed();
                            } else {
                                getActivity().finish();
                            }
                        }
                        // Returning false leaves the touch unconsumed, even after the activity has
                        // been asked to close.
                        return false;
                    }
                });
            }
            return result;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The exit button is wired to onClick but starts GONE, and the indicator stays INVISIBLE
        // while still receiving scroll positions.
        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_tooltip, container, false);
        pager = (ViewPager)rootView.findViewById(R.id.guide_view_pager);
        indicator = (ViewPagerLineIndicator)rootView.findViewById(R.id.guide_view_pager_indicator);
        exitButton = rootView.findViewById(R.id.guide_exit_button);
        exitButton.setOnClickListener(this);
        exitButton.setVisibility(View.GONE);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        FragmentPagerAdapter pagerAdapter = new GuidePagerAdapter( getChildFragmentManager() );
        pager.setAdapter(pagerAdapter);
        if( PreferenceHelper.getAppName().equals("ALLINDA") ) {
            // A limit of 3 with only three pages keeps every page alive, so swiping back never
            // rebuilds a page.
            pager.setOffscreenPageLimit( 3 );
        } else {
            pager.setOffscreenPageLimit( 3 );
        }
        // Registers for pager callbacks, but only onPageScrolled does any work.
        pager.addOnPageChangeListener(this);
        if( PreferenceHelper.getAppName().equals("ALLINDA") ) {
            indicator.setCount(3);
        } else {
            indicator.setCount(3);
        }
        indicator.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        if( v == exitButton ) {
            // Opens the main screen from the host activity.
            MainActivity.start(getActivity());
        }
    }

    //
    // ON PAGE SELECT
    //

    @Override
    public void onPageScrollStateChanged(int position)
    {
    }

    //
    // ON PAGE SCROLL
    //

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // position is the left page index and positionOffset is the fraction moved toward the next
        // page, e.g. halfway from page 0 to page 1 gives (0, 0.5f).
        indicator.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int state)
    {
    }
}
