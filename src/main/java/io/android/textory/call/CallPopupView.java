/*
 * Shows a floating overlay window during and after a phone call, with the contact's photo, name
 * and number and four paged tabs of contact info and story lists. The static entry points
 * onCallStart and onCallEnd check the overlay permission, preference flags and the app setting.
 * They then lazily create one shared instance, fill it through showPerson or showNumber, and add
 * or update the window through showStart2 or showEnd2. The popup switches between a large and a
 * mini layout, and its mode, tab page and per-mode position are kept in int preferences for the
 * next show. A second overlay window holds a close target that appears while the mini popup is
 * dragged; dropping the popup on it calls hide, which removes both windows.
 */
package io.android.textory.call;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.call.DialerActivity;
import io.android.textory.app.activity.order.ProductListActivity;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.network.RequestManager;
import io.android.textory.util.LogWrapper;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import android.support.v4.view.ViewCompat;

/**
 * Listens to its own clicks, to drag callbacks from the inflated popup group, and to page changes
 * so the selected tab index can be saved.
 */
public class CallPopupView implements View.OnClickListener, CallPopupViewGroup.DragListener, ViewPager.OnPageChangeListener {

	public static final String TAG = CallPopupView.class.getSimpleName();

	private Context context;

	private WindowManager windowManager;
	private CallPopupViewGroup popupView;

	/**
	 * Holds the current layout mode; it starts at -1 so the first setMode call never returns
	 * early.
	 */
	private int mode;

	private static final int MODE_LARGE = 0;
	private static final int MODE_MINI = 1;

	private View largeLayout;
	private View largeAppBarLayout;
	private CircularImageView largeImage;
	private TextView largeName;
	private TextView largePhoneNumber;
	private View largeCloseView;
	private View largeCloseTextView;

	private ViewPager viewPager;
	private TabLayout tabLayout;
	private FloatingActionButton floatingActionButton;

	private CallPopupPagerAdapter pagerAdapter;

	private View miniLayout;
	private CircularImageView miniImage;
	private TextView miniName;

	private View closeLayout;
	private View closeView;
	private ImageView footerLogo;
	private ImageView miniImageLogo;


	private Person person;
	private String number;

	/**
	 * True while both popupView and closeLayout are attached to the window manager; showStart2 and
	 * showEnd2 add the windows only when it is false, and hide removes them only when it is true.
	 */
	private boolean mAdded = false;

	/**
	 * Created on the first call start or end and reused for later calls, so the inflated views and
	 * window state carry over from one call to the next.
	 */
	private static CallPopupView instance;
	/**
	 * Set by showEnd2 and cleared by showStart2; it decides whether a tap on the mini image
	 * expands the popup or opens the story screen, and whether setMode stores the mode.
	 */
	private boolean mEnded = false;
	/**
	 * Bumped by each showEnd2; a pending auto-dismiss fires only if no later showEnd2 has run in
	 * the meantime.
	 */
	private int mEndCount = 0;

	/**
	 * Inflates and wires every view right away, so every view field except the person data is set
	 * once the constructor returns.
	 */
	public CallPopupView(Context context) {
		this.mode = -1;
		this.context = context;
		initViews();
	}

	/**
	 * Shows the popup when a call starts.
	 */
	public static void onCallStart(Context context, Person person, String number) {
		logMessage(Log.DEBUG, "CallPopupView.callStart CALLED");
		logDebug(Log.DEBUG, "CallPopupView.callStart CALLED");

		// From API 23, drawing over other apps needs the overlay permission; without it the method
		// returns quietly instead of adding a window.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(context)) {
				logDebug(Log.DEBUG, "canDrawOverlays Not permitted");
				return;
			}
		}

		TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
		// Because && binds tighter than ||, the popup is suppressed when both the Q and O flags
		// are off, or when the N flag is off and the signed-in account's lower-cased email equals
		// the fixed address.
		if (!PreferenceHelper.isFlagQ() && !PreferenceHelper.isFlagO() || !PreferenceHelper.isFlagN() && account != null && account.getEmail() != null && account.getEmail().toLowerCase().equals("qa@demo.example") ) {
			logDebug(Log.DEBUG, "No Call Popup.");

			logMessage(Log.DEBUG, "시작팝업 안띄움." );

			return;
		}

		AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

		// Only the begin-popup setting gates the start popup; a known person fills the name and
		// photo, otherwise the raw number appears in both name fields.
		if (appSetting.getCallPopup().isBegin()) {
			if (instance == null) {
				instance = new CallPopupView(context);
			}
			if (person != null) {
				instance.showPerson(person, number);
			} else {
				instance.showNumber(number);
			}
			// Runs after the content is set, so the window is added or repositioned with its views
			// already filled.
			instance.showStart2();
		} else {
			logDebug(Log.DEBUG, "appSetting.getCallPopup().isBegin() FALSE");
		}
	}

	/**
	 * Shows the mini popup when a call ends, or hides the popup.
	 */
	public static void onCallEnd(Context context, Person person, String number) {
		logMessage(Log.DEBUG, "CallPopupView.callEnd CALLED");

		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(context)) {
				return;
			}
		}

		TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
		// Uses the same suppression rule as onCallStart.
		if (!PreferenceHelper.isFlagQ() && !PreferenceHelper.isFlagO() || !PreferenceHelper.isFlagN() && account != null && account.getEmail() != null && account.getEmail().toLowerCase().equals("qa@demo.example") ) {
			logMessage(Log.DEBUG, "종료팝업 안띄움." );

			return;
		}

		AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

		// There are three outcomes: a known person is shown; an unknown number is shown only when
		// manual contact sync on calls is also enabled; anything else hides a popup already on
		// screen and skips showEnd2.
		if (appSetting.getCallPopup().isEnd() && person != null) {
			if (instance == null) {
				instance = new CallPopupView(context);
			}
			instance.showPerson(person, number);
		}
		else if (appSetting.getCallPopup().isEnd() && appSetting.getContactSync().isManualSyncCall() && person == null) {
			logMessage(Log.DEBUG, "연락처 수동 추가 옵션:");
			if (instance == null) {
				instance = new CallPopupView(context);
			}
			instance.showNumber(number);
			instance.setNumber(number);
		}
		else {
			if (instance != null) {
				instance.hide();
			}
			return;
		}
		// Reached only from the first two branches; it switches to mini mode and schedules the
		// auto-dismiss.
		instance.showEnd2();
	}

	/**
	 * Used by the floating button actions to move the popup out of the way of the activity they
	 * start; it does nothing before an instance exists.
	 */
	public static void setPopupVisibility(int visibility) {
		if (instance != null) {
			instance.popupView.setVisibility(visibility);
		}
	}

	/**
	 * Needs a non-null person, because its image URL and display name are read without a check.
	 */
	public void showPerson(Person person, String number) {
		logMessage(Log.DEBUG, "setPerson:person:" + person + "/number:" + number);

		this.person = person;
		this.number = number;

		// A fresh adapter makes the pager rebuild all four pages with the new person's id;
		// removing this listener before adding it keeps a single registration even though the
		// method runs once per call.
		pagerAdapter = new CallPopupPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);

		if( PreferenceHelper.isAllindaBuild() ) {
			largeImage.setErrorImageResId(R.drawable.ic_01_photo);
			largeImage.setDefaultImageResId(R.drawable.ic_01_photo);
		} else {
			largeImage.setErrorImageResId(R.mipmap.ic_12_face_0);
			largeImage.setDefaultImageResId(R.mipmap.ic_12_face_0);
		}
		largeImage.setImageUrl(this.person.getContactProfileImage(), RequestManager.getInstance(context).getImageLoader());
		largeName.setText(this.person.getDisplayName());
		largePhoneNumber.setText(this.number);

		miniImage.setDefaultImageResId(R.mipmap.ic_12_face_0);
		miniImage.setErrorImageResId(R.mipmap.ic_12_face_0);
		miniImage.setImageUrl(this.person.getContactProfileImage(), RequestManager.getInstance(context).getImageLoader());
		miniName.setText(this.person.getDisplayName());

		// Must come after setAdapter, because setupWithViewPager creates the tabs from the
		// adapter's page count of four and setupTabs then addresses tabs 0 to 3.
		setupTabs();
	}

	public void showNumber(String number) {
		logMessage(Log.DEBUG, "setPerson:number:" + number);

		this.number = number;
		// A bare number has no person; the previous call's person must not carry over.
		this.person = null;

		pagerAdapter = new CallPopupPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);

		if( PreferenceHelper.isAllindaBuild() ) {
			largeImage.setErrorImageResId(R.drawable.ic_01_photo);
			largeImage.setDefaultImageResId(R.drawable.ic_01_photo);
		} else {
			largeImage.setErrorImageResId(R.mipmap.ic_12_face_0);
			largeImage.setDefaultImageResId(R.mipmap.ic_12_face_0);
		}
		// A null URL leaves both circular images on the default face resource set just above.
		largeImage.setImageUrl(null, RequestManager.getInstance(context).getImageLoader());
		largeName.setText(this.number);
		largePhoneNumber.setText(this.number);

		miniImage.setDefaultImageResId(R.mipmap.ic_12_face_0);
		miniImage.setErrorImageResId(R.mipmap.ic_12_face_0);
		miniImage.setImageUrl(null, RequestManager.getInstance(context).getImageLoader());
		miniName.setText(this.number);

		setupTabs();
	}

	private void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Runs after the call ends, when the mini image is tapped, so that a stored person exists
	 * before the story screen opens.
	 */
	private void savePersonForNumber() {
		if (person != null) {
			showPerson(person, this.number);
		}

		AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

		// With no person, a new Person is built for the number, stored in PersonManager, kept in
		// the person field and redrawn; if creation returns null, person stays null and the caller
		// stops.
		if (appSetting.getCallPopup().isEnd() && appSetting.getContactSync().isManualSyncCall() && person == null) {
			Person rightPerson = Person.createForNewNumber(this.number);
			if (rightPerson != null) {
				logMessage(Log.DEBUG, "[1]person CREATE:" + rightPerson.toString());
				PersonManager.getInstance().setPerson(rightPerson);
				person = rightPerson;
				showPerson(person, this.number);
			} else {
				logMessage(Log.DEBUG, "[1]person CREATE FAILED:");
			}
		}
		else if (appSetting.getCallPopup().isEnd() && appSetting.getContactSync().isManualSyncCall() && person != null) {
			Person rightPerson = Person.searchPhoneNumber(this.number);
			if (rightPerson == null) {
				rightPerson = Person.createForNewNumber(this.number);
				if (rightPerson != null) {
					logMessage(Log.DEBUG, "[2]person CREATE:" + rightPerson.toString());
					PersonManager.getInstance().setPerson(rightPerson);
				} else {
					logMessage(Log.DEBUG, "[2]person CREATE FAILED:");
				}
			}
		}
	}

	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		// Inflated without a parent, so the popup gets its layout parameters later, when it is
		// added to the window manager.
		popupView = (CallPopupViewGroup) layoutInflater.inflate(R.layout.call_popup, null, false);
		popupView.setOnDragListener(this);

		largeLayout = popupView.findViewById(R.id.call_popup_large_layout);
		largeAppBarLayout = popupView.findViewById(R.id.call_popup_large_app_bar_layout);
		ViewCompat.setElevation(largeAppBarLayout, (float) CommonUtils.dipToPx(context, 2));
		largeImage = (CircularImageView) popupView.findViewById(R.id.call_popup_large_image);
		largeName = (TextView) popupView.findViewById(R.id.call_popup_large_name);
		largePhoneNumber = (TextView) popupView.findViewById(R.id.call_popup_large_phone_number);
		largeCloseView = popupView.findViewById(R.id.call_popup_large_close);
		largeCloseTextView = popupView.findViewById(R.id.call_popup_large_close_text);

		// The minimise icon is applied only outside the alternate build and only on API 23 and
		// later, where Context.getDrawable is called.
		if( !PreferenceHelper.isAllindaBuild() ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				largeCloseView.setBackground(context.getDrawable(R.drawable.ic_minimization));
			}
		}

		largeCloseTextView.setOnClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if( PreferenceHelper.isAllindaBuild() )
				popupView.findViewById(R.id.call_popup_large_info_layout).setBackgroundColor(context.getColor(R.color.allinda_color3));
			else
				popupView.findViewById(R.id.call_popup_large_info_layout).setBackgroundColor(context.getColor(R.color.bg_default_org));
		}

		tabLayout = (TabLayout) popupView.findViewById(R.id.call_popup_large_tab_layout);
		viewPager = (ViewPager) popupView.findViewById(R.id.call_popup_large_view_pager);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PreferenceHelper.isAllindaBuild() ) {
			if (popupView.findViewById(R.id.call_popup_background_rl) != null)
				popupView.findViewById(R.id.call_popup_background_rl).setBackgroundColor(context.getColor(R.color.white));
		}

		// Recolours the tab labels and sets up the floating action button for the newly selected
		// page.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}

			@Override
			public void onPageSelected(int i) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Loops up to the offscreen page limit, which is set to 4 below and matches
					// the four tabs; each tab's custom view comes from setupTabs.
					for (int index = 0; index < viewPager.getOffscreenPageLimit(); index++) {
						TabLayout.Tab tab = tabLayout.getTabAt(index);
						TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.main_tab_icon_text);
						tabTextView.setTextColor(context.getColor(index == i ? CommonUtils.getThemeColorResId() : R.color.main_tab_text));
					}
				}

				// Page 0 shows a cart icon when shop setting 1 is on and a call icon otherwise,
				// but only when flag X is off and T or O is on; in any other case the button is
				// reset. Visibility is forced only under flag O.
				if (viewPager.getCurrentItem() == 0) {
					if (!PreferenceHelper.isFlagX() && (PreferenceHelper.isFlagT() || PreferenceHelper.isFlagO())) {
						if( PreferenceHelper.isFlagO()) {
							ViewUtil.viewVisible(floatingActionButton);
						}

						if (CommonUtils.isShopSetting1Enabled()) {
							ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.drawable.ic_shopping_cart_white_24dp, CommonUtils.getThemeColorResId());
						} else {
							ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_call, CommonUtils.getThemeColorResId());
						}
					} else {
						ViewUtil.resetFab(floatingActionButton);
					}
				} else if (viewPager.getCurrentItem() == 1) {
					// Page 1 resets the button and stops unless T or O is on; otherwise it shows
					// the record icon.
					if (!PreferenceHelper.isFlagT())
						if (!PreferenceHelper.isFlagO()) {
							ViewUtil.resetFab(floatingActionButton);
							return;
						}

					if( PreferenceHelper.isFlagO()) {
						ViewUtil.viewVisible(floatingActionButton);
					}
					ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_record, CommonUtils.selectByAllindaMode(R.color.allinda_color13, R.color.colorPrimary));
				} else if (viewPager.getCurrentItem() == 2) {
					if( PreferenceHelper.isFlagO()) {
						ViewUtil.viewVisible(floatingActionButton);
					}
					ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_mesage, CommonUtils.selectByAllindaMode(R.color.allinda_color14, R.color.colorPrimary));
				} else if (viewPager.getCurrentItem() == 3) {
					// Page 3 repeats page 0's flag check and shows the call icon.
					if (PreferenceHelper.isFlagX() || !PreferenceHelper.isFlagT() && !PreferenceHelper.isFlagO()) {
						ViewUtil.resetFab(floatingActionButton);
						return;
					}
					if( PreferenceHelper.isFlagO()) {
						ViewUtil.viewVisible(floatingActionButton);
					}
					ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_call, CommonUtils.getThemeColorResId());
				}
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			tabLayout.setSelectedTabIndicatorColor(context.getColor(CommonUtils.getThemeColorResId()));
		}

		// Assigned after the page listener above is registered; that listener runs only on later
		// page changes, so it sees a non-null button.
		floatingActionButton = (FloatingActionButton) popupView.findViewById(R.id.call_popup_large_floating_action_button);
		if( PreferenceHelper.isAllindaBuild() ) {
			floatingActionButton.setImageResource(R.drawable.ic_01_cp_record_off_white);
		}
		// A state set with the single entry 0 matches every state, so the tint is one fixed color.
		floatingActionButton.setBackgroundTintList(new ColorStateList(
				new int[][]{new int[]{0}}, new int[]{
				CommonUtils.initDefaultButtonBackgroundColor()
		})
		);

		miniLayout = popupView.findViewById(R.id.call_popup_mini_layout);
		miniImage = (CircularImageView) popupView.findViewById(R.id.call_popup_mini_image);
		miniName = (TextView) popupView.findViewById(R.id.call_popup_mini_name);
		miniName.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		// Keeps all four pages alive, so switching tabs does not rebuild the story views.
		viewPager.setOffscreenPageLimit(4);

		largeImage.setOnClickListener(this);
		largeCloseView.setOnClickListener(this);
		floatingActionButton.setOnClickListener(this);

		miniImage.setOnClickListener(this);


		// The close target has its own window, so it stays at the bottom centre wherever the popup
		// is dragged.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		closeLayout = layoutInflater.inflate(R.layout.call_popup_view_close, null, false);
		closeView = closeLayout.findViewById(R.id.call_popup_view_close);
		closeView.setVisibility(View.GONE);

		footerLogo = (ImageView) popupView.findViewById(R.id.footer_logo);
		miniImageLogo = (ImageView) popupView.findViewById(R.id.call_popup_mini_image_logo);
		if( PreferenceHelper.isAllindaBuild() ) {
			if (footerLogo != null) {
				footerLogo.setImageResource(R.drawable.img_10_footer_allinda);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					footerLogo.setBackgroundColor(context.getColor(R.color.allinda_color3));
				}
			}

			if (miniImageLogo != null) {
				miniImageLogo.setImageResource(R.drawable.ic_small_launcher_allinda);
			}
		}

		// Sets the floating action button for the pager's current item at construction, with the
		// same per-page rules as the page listener above; the early returns only end initViews,
		// which has nothing after this block.
		if (viewPager.getCurrentItem() == 0) {
			if (!PreferenceHelper.isFlagX() && (PreferenceHelper.isFlagT() || PreferenceHelper.isFlagO()) ) {
				if (PreferenceHelper.isFlagO()) {
					ViewUtil.viewVisible(floatingActionButton);
				}

				if (CommonUtils.isShopSetting1Enabled()) {
					ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.drawable.ic_shopping_cart_white_24dp, CommonUtils.getThemeColorResId());
				} else {
					ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_call, CommonUtils.getThemeColorResId());
				}
			} else {
				ViewUtil.resetFab(floatingActionButton);
			}
		} else if (viewPager.getCurrentItem() == 1) {
			if (!PreferenceHelper.isFlagT())
				if (!PreferenceHelper.isFlagO()) {
					ViewUtil.resetFab(floatingActionButton);
					return;
			}
			if( PreferenceHelper.isFlagO() ) {
				ViewUtil.viewVisible(floatingActionButton);
			}
			ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_record, CommonUtils.selectByAllindaMode(R.color.allinda_color13, R.color.colorPrimary));
		} else if (viewPager.getCurrentItem() == 2) {
			if( PreferenceHelper.isFlagO() ) {
				ViewUtil.viewVisible(floatingActionButton);
			}
			ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_mesage, CommonUtils.selectByAllindaMode(R.color.allinda_color14, R.color.colorPrimary));
		} else if (viewPager.getCurrentItem() == 3) {
			if (PreferenceHelper.isFlagX() || !PreferenceHelper.isFlagT() && !PreferenceHelper.isFlagO()) {
				ViewUtil.resetFab(floatingActionButton);
				return;
			}
			if( PreferenceHelper.isFlagO() ) {
				ViewUtil.viewVisible(floatingActionButton);
			}
			ViewUtil.setFabIcon(Application.getAppContext(), floatingActionButton, R.mipmap.ic_float_call, CommonUtils.getThemeColorResId());
		}
	}

	/**
	 * Builds one custom tab view per page, in page order: info, note, message and call, each with
	 * an icon selector and a string label.
	 */
	private void setupTabs() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View newsTabView = layoutInflater.inflate(R.layout.cell_main_tab, tabLayout, false);
		if( PreferenceHelper.isAllindaBuild() ) {
			((ImageView) newsTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_info_selector_allinda);
		} else {
			((ImageView) newsTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_info_selector);
		}
		((TextView) newsTabView.findViewById(R.id.main_tab_icon_text)).setText(context.getString(R.string.person_activity_tab_1_text));
		if(PreferenceHelper.isAllindaBuild() ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				((TextView) newsTabView.findViewById(R.id.main_tab_icon_text)).setTextColor(context.getColor(R.color.allinda_color1));
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				((TextView) newsTabView.findViewById(R.id.main_tab_icon_text)).setTextColor(context.getColor(R.color.colorPrimary));
			}
		}

		View photoTabView = layoutInflater.inflate(R.layout.cell_main_tab, tabLayout, false);
		if( PreferenceHelper.isAllindaBuild() ) {
			((ImageView) photoTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_note_selector_allinda);
		} else {
			((ImageView) photoTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_note_selector);
		}
		((TextView) photoTabView.findViewById(R.id.main_tab_icon_text)).setText(context.getString(R.string.person_activity_tab_2_text));

		View callTabView = layoutInflater.inflate(R.layout.cell_main_tab, tabLayout, false);
		if( PreferenceHelper.isAllindaBuild() ) {
			((ImageView) callTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_message_selector_allinda);
		} else {
			((ImageView) callTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_message_selector);
		}
		((TextView) callTabView.findViewById(R.id.main_tab_icon_text)).setText(context.getString(R.string.person_activity_tab_3_text));

		View messageTabView = layoutInflater.inflate(R.layout.cell_main_tab, tabLayout, false);
		if( PreferenceHelper.isAllindaBuild() ) {
			((ImageView) messageTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_call_selector_allinda);
		} else {
			((ImageView) messageTabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.ic_person_tab_call_selector);
		}
		((TextView) messageTabView.findViewById(R.id.main_tab_icon_text)).setText(context.getString(R.string.person_activity_tab_4_text));

		// setupWithViewPager replaces the tabs with new ones from the adapter, so the custom views
		// are set again on every showPerson or showNumber.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.getTabAt(0).setCustomView(newsTabView);
		tabLayout.getTabAt(1).setCustomView(photoTabView);
		tabLayout.getTabAt(2).setCustomView(callTabView);
		tabLayout.getTabAt(3).setCustomView(messageTabView);

		// Marks the current page's tab as selected, so its icon selector shows the selected state
		// at once.
		tabLayout.getTabAt(viewPager.getCurrentItem()).getCustomView().setSelected(true);
		tabLayout.setSelectedTabIndicatorColor(CommonUtils.initDefaultButtonBackgroundColor());

		if (PreferenceHelper.isAllindaBuild() ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				tabLayout.setBackgroundColor(context.getColor(R.color.white));
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				tabLayout.setBackgroundColor(context.getColor(R.color.white));
			}
		}
	}

	/**
	 * Synchronized with the show methods so the added flag and the two window add and remove calls
	 * stay in step; repeated calls do nothing.
	 */
	public synchronized void hide() {
		if (mAdded) {
			windowManager.removeView(closeLayout);
			windowManager.removeView(popupView);
			mAdded = false;
		}
	}

	/**
	 * The large image, close icon and close text all collapse the popup to mini mode; the mini
	 * image expands it during a call and, after the call, opens the person's story.
	 */
	@Override
	public void onClick(View view) {
		if (view == largeImage) {
			setMode(MODE_MINI);
		}
		else if (view == largeCloseView) {
			setMode(MODE_MINI);
		}
		else if (view == largeCloseTextView) {
			setMode(MODE_MINI);
		}
		else if (view == floatingActionButton) {
			// The fetched setting is not used; the button's action depends on the current page.
			SettingManager.getInstance().fetchAppSetting();

			if (viewPager.getCurrentItem() == 0) {
				if (!PreferenceHelper.isFlagT() && !PreferenceHelper.isFlagO()) {
					ViewUtil.resetFab(floatingActionButton);
					return;
				}

				if( PreferenceHelper.isFlagO() ) {
					ViewUtil.viewVisible(floatingActionButton);
				}

				// Page 0 opens the product list for the person when shop setting 1 is on, or the
				// dialer when flag T is on, and hides the popup in either case.
				if (CommonUtils.isShopSetting1Enabled()) {
					if (person == null) return;
					ProductListActivity.start(popupView.getContext(), person.getId(), null);
				} else {
					if (PreferenceHelper.isFlagT()) {
						DialerActivity.start(Application.getAppContext());
					}
				}
				setPopupVisibility(View.GONE);
			} else if (viewPager.getCurrentItem() == 1) {
				if (PreferenceHelper.isFlagT() || PreferenceHelper.isFlagO()) {

					if( PreferenceHelper.isFlagO()) {
						ViewUtil.viewVisible(floatingActionButton);
					}
					// Pages 1 and 2 open StoryActivity for the person with extra_mode 3 and 0
					// respectively; with no person nothing opens and the popup stays visible.
					if (person == null) return;
					Intent intent = new Intent(popupView.getContext(), StoryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("extra_person_cache_id", person.getId());
					intent.putExtra("extra_mode", 3);
					intent.putExtra("extra_from", 1);
					intent.putExtra("extra_use_search", true);
					setPopupVisibility(View.GONE);
					popupView.getContext().startActivity(intent);
				} else {
					ViewUtil.resetFab(floatingActionButton);
					return;
				}


			} else if (viewPager.getCurrentItem() == 2) {
				if (person == null) return;
				Intent intent = new Intent(popupView.getContext(), StoryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("extra_person_cache_id", person.getId());
				intent.putExtra("extra_mode", 0);
				intent.putExtra("extra_from", 1);
				intent.putExtra("extra_use_search", true);
				setPopupVisibility(View.GONE);
				popupView.getContext().startActivity(intent);
			} else if (viewPager.getCurrentItem() == 3) {
				if (!PreferenceHelper.isFlagT() && !PreferenceHelper.isFlagO()) {
					ViewUtil.resetFab(floatingActionButton);
					return;
				}

				if( PreferenceHelper.isFlagO() ) {
					ViewUtil.viewVisible(floatingActionButton);
				}
				setPopupVisibility(View.GONE);
			}
		}
		else if (view == miniImage) {
			// During a call, tapping the mini image only returns to the large layout.
			if (!mEnded) {
				setMode(MODE_LARGE);
				return;
			}
			// Removes the windows first, then makes sure a stored person exists; without one there
			// is no id to open.
			hide();
			savePersonForNumber();
			if (person == null) return;
			try {
				// Pauses the tapping thread for one second before starting the story screen; an
				// interrupted sleep is ignored.
				Thread.sleep(1000);
			}
			catch (Exception e){}
			Intent intent = new Intent(popupView.getContext(), StoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("extra_person_cache_id", person.getId());
			intent.putExtra("extra_mode", 2);
			popupView.getContext().startActivity(intent);
		}
	}



	/**
	 * Shows one of the two layouts and, if the popup is already attached, moves it to the position
	 * saved for that mode.
	 */
	private void setMode(int mode) {
		if (this.mode == mode) {
			return;
		}
		this.mode = mode;

		if (this.mode == MODE_LARGE) {

			largeLayout.setVisibility(View.VISIBLE);
			miniLayout.setVisibility(View.GONE);

			// Restores the last page saved by onPageSelected, with page 0 as the default.
			viewPager.setCurrentItem(PreferenceHelper.getIntPref("call_popup_page", 0));
		} else {
			largeLayout.setVisibility(View.GONE);
			miniLayout.setVisibility(View.VISIBLE);
		}

		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupView.getLayoutParams();

		// Before the first addView the popup is not attached, so showStart2 and showEnd2 set the
		// position in their own layout params instead.
		if (popupView.isAttachedToWindow() && layoutParams != null) {
			String prefX = mode == MODE_LARGE ? "call_popup_x" : "call_popup_mini_x";
			String prefY = mode == MODE_LARGE ? "call_popup_y" : "call_popup_mini_y";
			// Positions default to 24 dp from the top-left corner, which matches the START|TOP
			// gravity used when the window is added.
			int x = PreferenceHelper.getIntPref(prefX, CommonUtils.dipToPx(context, 24));
			int y = PreferenceHelper.getIntPref(prefY, CommonUtils.dipToPx(context, 24));
			layoutParams.x = x;
			layoutParams.y = y;
			windowManager.updateViewLayout(popupView, layoutParams);
		}
		// After the call ends the forced mini mode is not stored, so the next call start uses the
		// mode the user last picked.
		if (!mEnded) {
			PreferenceHelper.setIntPref("call_popup_mode", mode);
		}
	}

	@Override
	public void onDrag(float x, float y) {

		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupView.getLayoutParams();

		x = (int) Math.min(x, CommonUtils.getScreenWidth() - popupView.getMeasuredWidth());
		y = (int) Math.min(y, CommonUtils.getScreenHeight() - popupView.getMeasuredHeight());

		layoutParams.x = (int) x;
		layoutParams.y = (int) y;

		windowManager.updateViewLayout(popupView, layoutParams);

		// The close target appears only while the mini popup is being dragged.
		if (this.mode == MODE_MINI) {
			if (closeView.getVisibility() != View.VISIBLE) {
				closeView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDragEnd(float x, float y) {

		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupView.getLayoutParams();

		int left = (int) Math.min(x, CommonUtils.getScreenWidth() - popupView.getMeasuredWidth());
		int top = (int) Math.min(y, CommonUtils.getScreenHeight() - popupView.getMeasuredHeight());

		layoutParams.x = left;
		layoutParams.y = top;

		if (this.mode == MODE_LARGE) {
			PreferenceHelper.setIntPref("call_popup_x", left);
			PreferenceHelper.setIntPref("call_popup_y", top);
		} else {

			// The drop point adds the touch offset from getStartX and getStartY to the raw
			// position. For example, on a 1080 px wide screen the centre is 540, and if 32 dp is
			// 96 px, newX must be between 445 and 635; newY must also be within 64 dp of the
			// screen height minus the status bar height.
			float xc = popupView.getStartX();
			float yc = popupView.getStartY();

			// Dropping the mini popup on the close target at the bottom centre hides it.
			int newX = (int)(x + xc);
			int newY = (int)(y + yc);

			if (Math.abs(CommonUtils.getScreenWidth() / 2 - newX) < CommonUtils.dipToPx(popupView.getContext(), 32)
					&& Math.abs(CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight() - newY) < CommonUtils.dipToPx(popupView.getContext(), 64)
					) {
				hide();
			} else {
				PreferenceHelper.setIntPref("call_popup_mini_x", left);
				PreferenceHelper.setIntPref("call_popup_mini_y", top);
			}
		}

		// Hidden after every drag end, including the case that hides the popup.
		closeView.setVisibility(View.GONE);
	}

	/**
	 * Passes the message to Log.println only when its severity is at least Log.ERROR, since
	 * Log.ERROR is above Log.VERBOSE; the Log.DEBUG calls in this class do not print through it.
	 */
	static void logMessage(int sevatiry, String msg) {
		if (sevatiry >= Log.VERBOSE && sevatiry >= Log.ERROR) {
			Log.println(sevatiry, TAG, msg);
		}
	}

	/**
	 * Ignores the severity and forwards the message to LogWrapper whenever CommonUtils reports
	 * logging as enabled.
	 */
	static void logDebug(int sevatiry, String msg) {
		if (CommonUtils.isLogEnabled()) {
			LogWrapper.logCallPopup(TAG, new String[]{msg});
		}
	}

	/**
	 * Synchronized like hide, so a show and a hide cannot interleave their window calls.
	 */
	public synchronized void showStart2() {
		logMessage(Log.DEBUG, "showStart() START");
		logDebug(Log.DEBUG, "showStart START");

		// Cleared before setMode, so the restored mode is stored again and mini-image taps expand
		// the popup instead of opening a story.
		mEnded = false;

		// Restores the user's last mode, large by default; setMode repositions only if the popup
		// is already attached, and the position is otherwise set below.
		int mode = PreferenceHelper.getIntPref("call_popup_mode", MODE_LARGE);
		setMode(mode);

		// TYPE_SYSTEM_ERROR is used below API 26; from API 26, app overlays must use
		// TYPE_APPLICATION_OVERLAY.
		int windowManagerType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			windowManagerType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			logDebug(Log.DEBUG, "showStart:LayoutParams.TYPE_APPLICATION_OVERLAY:2038");
		}

		String prefX = mode == MODE_LARGE ? "call_popup_x" : "call_popup_mini_x";
		String prefY = mode == MODE_LARGE ? "call_popup_y" : "call_popup_mini_y";
		int x = PreferenceHelper.getIntPref(prefX, CommonUtils.dipToPx(context, 24));
		int y = PreferenceHelper.getIntPref(prefY, CommonUtils.dipToPx(context, 24));

		// Not focusable and not touch-modal let keys reach the call screen and let touches outside
		// the popup pass through; the other two flags let it appear over the lock screen and wake
		// the display.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.START | Gravity.TOP;
		layoutParams.x = x;
		layoutParams.y = y;

		WindowManager.LayoutParams closeLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				PixelFormat.TRANSLUCENT);

		// The close target is pinned to the bottom centre, the point that onDragEnd measures the
		// drop against.
		closeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		// When the windows are already added, only the popup's params are refreshed; the close
		// window keeps its original params.
		if (mAdded) {
			logDebug(Log.DEBUG, "showStart updateViewLayout:mAdded:" + mAdded);
			windowManager.updateViewLayout(popupView, layoutParams);
		} else {
			windowManager.addView(closeLayout, closeLayoutParams);
			windowManager.addView(popupView, layoutParams);
			mAdded = true;
			logDebug(Log.DEBUG, "showStart addView:mAdded:" + mAdded);
		}
		logDebug(Log.DEBUG, "showStart END:mAdded:" + mAdded);
	}

	/**
	 * Uses the same window setup as showStart2, but always in mini mode and followed by a timed
	 * auto-dismiss.
	 */
	public synchronized void showEnd2() {
		logMessage(Log.DEBUG, "showEnd() START");

		// Set before setMode, so the forced mini mode is not saved as the user's choice.
		mEnded = true;

		setMode(MODE_MINI);

		int windowManagerType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			windowManagerType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		// Here mode is the field, already MODE_MINI after setMode, so the mini position keys are
		// always read.
		String prefX = mode == MODE_LARGE ? "call_popup_x" : "call_popup_mini_x";
		String prefY = mode == MODE_LARGE ? "call_popup_y" : "call_popup_mini_y";
		int x = PreferenceHelper.getIntPref(prefX, CommonUtils.dipToPx(context, 24));
		int y = PreferenceHelper.getIntPref(prefY, CommonUtils.dipToPx(context, 24));

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.START | Gravity.TOP;
		layoutParams.x = x;
		layoutParams.y = y;

		WindowManager.LayoutParams closeLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				PixelFormat.TRANSLUCENT);

		closeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		if (mAdded) {
			windowManager.updateViewLayout(popupView, layoutParams);
		} else {
			windowManager.addView(closeLayout, closeLayoutParams);
			windowManager.addView(popupView, layoutParams);

			mAdded = true;
		}

		// Each call captures its own count; a later showEnd2 bumps mEndCount and a later
		// showStart2 clears mEnded, and either one makes this runnable do nothing. The delay is
		// the stored interval in seconds times 1000, so the default of 5 gives 5000 ms.
		final int endCount = ++mEndCount;
		popupView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mEnded && endCount == mEndCount) {
					hide();
				}
			}
		},
		PreferenceHelper.getIntPref("call_ended_popup_dismiss_interval", 5) * 1000
		);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Stores every page change, so setMode can reopen the large popup on the same tab.
	 */
	@Override
	public void onPageSelected(int position) {
		PreferenceHelper.setIntPref("call_popup_page", position);
	}

	/**
	 * Builds the four popup pages as plain views rather than fragments, each given the current
	 * person's id, or null, through a Bundle.
	 */
	private class CallPopupPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Search is off for every page; the person id is read when the page is built, which is
			// why showPerson and showNumber install a new adapter.
			Bundle arguments = new Bundle();
			arguments.putString("extra_person_id", person != null ? person.getId() : null);
			arguments.putBoolean("extra_use_search", false);

			View view = null;

			// Page 0 is the info view; pages 1 to 3 are story lists filtered to notes (plus shop
			// entries when shop setting 1 is on), messages and calls, in the same order as the
			// tabs in setupTabs.
			if (position == 0) {
				view = new CallPopupInfoView(container.getContext());
				((CallPopupInfoView)view).load(arguments);

			} else if (position == 1) {
				if (CommonUtils.isShopSetting1Enabled()) {
					arguments.putBoolean("extra_filter_shop", true);
				}
				arguments.putBoolean("extra_filter_note", true);
				arguments.putBoolean("extra_filter_message", false);
				arguments.putBoolean("extra_filter_call", false);
				view = new CallStoryView(container.getContext());
				((CallStoryView) view).bind(arguments);
			} else if (position == 2) {
				arguments.putBoolean("extra_filter_note", false);
				arguments.putBoolean("extra_filter_message", true);
				arguments.putBoolean("extra_filter_call", false);
				view = new CallStoryView(container.getContext());
				((CallStoryView) view).bind(arguments);
			} else if (position == 3) {
				arguments.putBoolean("extra_filter_note", false);
				arguments.putBoolean("extra_filter_message", false);
				arguments.putBoolean("extra_filter_call", true);
				view = new CallStoryView(container.getContext());
				((CallStoryView) view).bind(arguments);
			}

			// The pager expects the page view to be added to the container here and removed again
			// in destroyItem.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
