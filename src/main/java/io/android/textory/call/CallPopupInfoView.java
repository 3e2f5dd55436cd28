/*
 * Builds a scrollable, read-only view of one cached person's contact details for the call popup.
 * load() looks up the person and the field configuration list. buildRows() then reorders that
 * configuration and turns each entry into a FieldValue through createRowForField and the
 * create*Row factories. setupViews() hands each row to showRow, which reuses or inflates a holder
 * for the row's type and places its view in the container. rows holds the data to show and
 * shownRows the holders currently placed, index-aligned, and trimExtraViews drops holders past the
 * end of rows.
 */
package io.android.textory.call;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import io.android.textory.R;
import io.android.textory.app.activity.person.PersonInfoHolders;
import io.android.textory.app.activity.person.PersonInfoHolders.BaseHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.BirthdayTextHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.BusinessCardHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.CallRecordSwitchHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.CustomEditHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.EmailViewListHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.EventListHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.FieldValue;
import io.android.textory.app.activity.person.PersonInfoHolders.FullNameHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.GenderRadioHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.GroupTagEditHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.MemoEditHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.MessageAlarmSwitchHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.NicknameHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.OccupationEditHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.OptInSwitchHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.OrganizationViewListHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.PhoneViewListHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.PhoneticNameHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.PostalViewListHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.SpamSwitchHolder;
import io.android.textory.app.activity.person.PersonInfoHolders.WebsiteViewListHolder;
import io.android.textory.app.view.PersonInfoContainer;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.person.CustomField;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A ScrollView whose inflated layout supplies the PersonInfoContainer; all row views are added to
 * and removed from that container, not from the scroll view itself.
 */
public class CallPopupInfoView extends ScrollView {
	/**
	 * Resolved from PersonManager's cache in load(); the row factories dereference it and its raw
	 * contact, so they depend on load() having set it first.
	 */
	private Person person;
	/**
	 * Replaced in buildRows by a reordered copy that can contain null slots.
	 */
	private ArrayList<FieldConfig> fieldConfigs;
	private PersonInfoContainer infoContainer;
	/**
	 * Data for each row in display order; a row's position here is the index passed to showRow.
	 */
	private ArrayList<FieldValue> rows;
	/**
	 * Holders currently placed in infoContainer, kept index-aligned with rows so a holder can be
	 * found again and moved instead of re-inflated.
	 */
	private ArrayList<BaseHolder> shownRows;
	/**
	 * The running display task, kept so a later setupViews call can cancel it; set back to null
	 * when the task finishes.
	 */
	private AsyncTask loadTask;
	public CallPopupInfoView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// attachToRoot is true, so the layout becomes this view's child and findViewById below can
		// find the container inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.call_popup_info_view, this, true);
		infoContainer = (PersonInfoContainer) findViewById(R.id.call_popup_info_container);
		rows = new ArrayList<>();
		shownRows = new ArrayList<>();
	}

	/**
	 * Returns a nickname row of type 1 holding a copy of the contact's name, or null when the
	 * contact has no name or its nickname is empty.
	 */
	private FieldValue createNicknameRow(FieldConfig fieldConfig) {
		RawContactName nickNameContact = person.getRawContact().getName();
		if (null != nickNameContact) {
			RawContactName nameContact = nickNameContact;
			// A new RawContactName is built from every field, so the row wraps its own instance
			// rather than the contact's object.
			nickNameContact = new RawContactName(nameContact.getId(), nameContact.getGivenName(), nameContact.getFamilyName(), nameContact.getPrefix(), nameContact.getMiddleName(), nameContact.getSuffix(), nameContact.getPhoneticGivenName(), nameContact.getPhoneticMiddleName(), nameContact.getPhoneticFamilyName(), nameContact.getNickName());
		}
		if (nickNameContact == null || TextUtils.isEmpty(nickNameContact.getNickName())) {
			return null;
		}
		return new FieldValue(fieldConfig, 1, true, nickNameContact);
	}

	/**
	 * Same copy as the nickname row, but the test is on the display phonetic name and the row type
	 * is 2.
	 */
	private FieldValue createPhoneticNameRow(FieldConfig fieldConfig) {
		RawContactName phoneticNameContact = person.getRawContact().getName();
		if (null != phoneticNameContact) {
			RawContactName nameContact = phoneticNameContact;
			phoneticNameContact = new RawContactName(nameContact.getId(), nameContact.getGivenName(), nameContact.getFamilyName(), nameContact.getPrefix(), nameContact.getMiddleName(), nameContact.getSuffix(), nameContact.getPhoneticGivenName(), nameContact.getPhoneticMiddleName(), nameContact.getPhoneticFamilyName(), nameContact.getNickName());
		}
		if (phoneticNameContact == null || TextUtils.isEmpty(phoneticNameContact.getDisplayPhoneticName())) {
			return null;
		}
		return new FieldValue(fieldConfig, 2, false, phoneticNameContact);
	}

	/**
	 * Each list factory copies the contact's list into a new ArrayList and returns a row only when
	 * the list has at least one entry. The types are organization 9, website 10, email 5, postal 6
	 * and anniversary 12.
	 */
	private FieldValue createOrganizationRow(FieldConfig fieldConfig) {
		ArrayList organizationList = new ArrayList(person.getRawContact().getOrganizationList());
		if (organizationList.size() > 0) {
			return new FieldValue(fieldConfig, 9, false, organizationList);
		}
		return null;
	}

	private FieldValue createWebsiteRow(FieldConfig fieldConfig) {
		ArrayList websiteList = new ArrayList(person.getRawContact().getWebsiteList());
		if (websiteList.size() > 0) {
			return new FieldValue(fieldConfig, 10, false, websiteList);
		}
		return null;
	}

	private FieldValue createEmailRow(FieldConfig fieldConfig) {
		ArrayList emailList = new ArrayList(person.getRawContact().getEmailList());
		if (emailList.size() > 0) {
			return new FieldValue(fieldConfig, 5, false, emailList);
		}
		return null;
	}

	private FieldValue createPostalRow(FieldConfig fieldConfig) {
		ArrayList postalList = new ArrayList(person.getRawContact().getPostalList());
		if (postalList.size() > 0) {
			return new FieldValue(fieldConfig, 6, false, postalList);
		}
		return null;
	}

	private FieldValue createAnniversaryRow(FieldConfig fieldConfig) {
		ArrayList anniversaryList = new ArrayList(person.getRawContact().getAnniversary());
		if (anniversaryList.size() > 0) {
			return new FieldValue(fieldConfig, 12, false, anniversaryList);
		}
		return null;
	}

	/**
	 * Only the exact strings "male" and "female" produce a type 11 row; null, empty or any other
	 * value yields null.
	 */
	private FieldValue createGenderRow(FieldConfig fieldConfig) {
		String gender = person.getRawContact().getGender();
		if (!TextUtils.equals(gender, "male") && !TextUtils.equals(gender, "female")) {
			return null;
		}
		return new FieldValue(fieldConfig, 11, true, gender);
	}

	private FieldValue createOccupationRow(FieldConfig fieldConfig) {
		String occupation = person.getRawContact().getOccupation();
		if (!TextUtils.isEmpty(occupation)) {
			return new FieldValue(fieldConfig, 15, true, occupation);
		}
		return null;
	}

	private FieldValue createAboutRow(FieldConfig fieldConfig) {
		String about = person.getRawContact().getAbout();
		if (!TextUtils.isEmpty(about)) {
			return new FieldValue(fieldConfig, 8, true, about);
		}
		return null;
	}

	/**
	 * A row is made whenever getBirthday returns an object; its contents are not checked here.
	 */
	private FieldValue createBirthdayRow(FieldConfig fieldConfig) {
		RawContactEvent birthday = person.getRawContact().getBirthday();
		if (birthday != null) {
			return new FieldValue(fieldConfig, 13, true, birthday);
		}
		return null;
	}

	private FieldValue createBusinessCardRow(FieldConfig fieldConfig) {
		String businessCard = person.getRawContact().getBusinessCard();
		if (!TextUtils.isEmpty(businessCard)) {
			return new FieldValue(fieldConfig, 3, true, businessCard);
		}
		return null;
	}

	/**
	 * Always returns a type 19 row. The text is the off string when TagManager reports call
	 * recording blocked for this person, otherwise the on string.
	 */
	private FieldValue createCallRecordRow(final FieldConfig fieldConfig) {
		String callRecordSettingString;
		if (TagManager.getInstance().isCallRecordBlocked(person)) {
			callRecordSettingString = getContext().getString(R.string.call_record_setting_off);
		} else {
			callRecordSettingString = getContext().getString(R.string.call_record_setting_on);
		}
		return new FieldValue(fieldConfig, 19, true, callRecordSettingString);
	}

	/**
	 * Uses the first custom field whose name equals the config's display name. A type 16 row is
	 * returned only when that field's value is non-empty; no match or an empty value gives null.
	 */
	private FieldValue createCustomFieldRow(final FieldConfig fieldConfig) {
		CustomField rawContactCustomFieldListRetVal = null;
		List<CustomField> rawContactCustomFields = person.getRawContact().getCustomFieldList();

		for (CustomField description : rawContactCustomFields) {
			if (TextUtils.equals(description.getFieldName(), fieldConfig.getDisplayFieldName())) {
				rawContactCustomFieldListRetVal = description;
				break;
			}
		}

		if (rawContactCustomFieldListRetVal != null && !TextUtils.isEmpty(rawContactCustomFieldListRetVal.getFieldValue())) {
			if (rawContactCustomFieldListRetVal == null) {
				rawContactCustomFieldListRetVal = new CustomField();
				rawContactCustomFieldListRetVal.setFieldType("customized");
				rawContactCustomFieldListRetVal.setFieldName(fieldConfig.getField());

			}
			return new FieldValue(fieldConfig, 16, true, rawContactCustomFieldListRetVal);
		}
		return null;
	}

	private FieldValue createGroupRow(FieldConfig fieldConfig) {
		FieldValue fieldValue = null;
		// Unlike the other factories, this one tolerates a null person or raw contact and then
		// returns null.
		if (!(person == null || person.getRawContact() == null)) {
			ArrayList groupList = new ArrayList(person.getRawContact().getGroupList());
			if (groupList.size() > 0) {
				fieldValue = new FieldValue(fieldConfig, 7, true, groupList);
			}
		}
		return fieldValue;
	}

	/**
	 * Always yields a type 17 row, with on or off text chosen by TagManager's notification-block
	 * state for this person.
	 */
	private FieldValue createMessageAlarmRow(final FieldConfig fieldConfig) {
		String alarmSettingString;
		if (TagManager.getInstance().isNotificationBlocked(person)) {
			alarmSettingString = getContext().getString(R.string.message_alarm_setting_off);
		} else {
			alarmSettingString = getContext().getString(R.string.message_alarm_setting_on);
		}
		return new FieldValue(fieldConfig, 17, true, alarmSettingString);
	}

	/**
	 * Always yields a type 24 row; the string shown is picked from two settings strings by
	 * TagManager's opt-in state.
	 */
	private FieldValue createOptinRow(final FieldConfig fieldConfig) {
		String optinSettingString;
		if (TagManager.getInstance().isOptedIn(person)) {
			optinSettingString = getContext().getString(R.string.optinfo_setting_off);
		} else {
			optinSettingString = getContext().getString(R.string.optinfo_setting_on);
		}
		return new FieldValue(fieldConfig, 24, true, optinSettingString);
	}

	/**
	 * Dispatches on field type first: "customized" and the three customized_* types go to their
	 * own factories, and every other type is routed by field name. Returns null for a null config,
	 * a null name, an unknown name, or when the chosen factory finds nothing to show.
	 */
	private FieldValue createRowForField(final FieldConfig fieldConfig) {
		FieldValue fieldValue = null;
		if (fieldConfig == null) {
			return null;
		}
		if (fieldConfig.getFieldType().equals("customized")) {
			fieldValue =  createCustomFieldRow(fieldConfig);
		} else if (fieldConfig.getFieldType().equals("customized_message_alarm")) {
			fieldValue = createMessageAlarmRow(fieldConfig);
		} else if (fieldConfig.getFieldType().equals("customized_optin")) {
			fieldValue = createOptinRow(fieldConfig);
		} else if (fieldConfig.getFieldType().equals("customized_call_record")) {
			// The call-record row exists only when recording is both supported and enabled;
			// otherwise the result stays null.
			if (PreferenceHelper.isCallRecordSupported() && PreferenceHelper.isCallRecordEnabled()){
				fieldValue = createCallRecordRow(fieldConfig);
			}
		} else {
			String fieldName = fieldConfig.getField();
			if (null == fieldName) return null;
			log(Log.DEBUG, "field:" + fieldName);
			// "nickName" keeps the initial index
			int fieldIndex = 3;
			// A field name maps to a local index, and the second switch maps that index to a
			// factory. The index is separate from the FieldValue type the factory stores: "emails"
			// gives index 12, which calls createEmailRow, which builds a row of type 5.
			switch (fieldName) {
				case "organizations":
					fieldIndex = 6;
					break;
				case "anniversaries":
					fieldIndex = 11;
					break;
				case "emails":
					fieldIndex = 12;
					break;
				case "gender":
					fieldIndex = 8;
					break;
				case "businessCard":
					fieldIndex = 10;
					break;
				case "tags":
					fieldIndex = 4;
					break;
				case "nickName":
					break;
				case "about":
					fieldIndex = 0;
					break;
				case "phoneticName":
					fieldIndex = 2;
					break;
				case "addresses":
					fieldIndex = 1;
					break;
				case "birthday":
					fieldIndex = 9;
					break;
				case "occupation":
					fieldIndex = 5;
					break;
				case "homePages":
					fieldIndex = 7;
					break;
				// Names such as fullName and phoneNumbers land here, so they never produce a row
				// in this view.
				default:
					fieldIndex = -1;
					break;
			}
			switch (fieldIndex) {
				case 0:
					fieldValue = createAboutRow(fieldConfig);
					break;
				case 1:
					fieldValue = createPostalRow(fieldConfig);
					break;
				case 2:
					fieldValue = createPhoneticNameRow(fieldConfig);
					break;
				case 3:
					fieldValue = createNicknameRow(fieldConfig);
					break;
				case 4:
					fieldValue = createGroupRow(fieldConfig);
					break;
				case 5:
					fieldValue = createOccupationRow(fieldConfig);
					break;
				case 6:
					fieldValue = createOrganizationRow(fieldConfig);
					break;
				case 7:
					fieldValue = createWebsiteRow(fieldConfig);
					break;
				case 8:
					fieldValue = createGenderRow(fieldConfig);
					break;
				case 9:
					fieldValue = createBirthdayRow(fieldConfig);
					break;
				case 10:
					fieldValue = createBusinessCardRow(fieldConfig);
					break;
				case 11:
					fieldValue = createAnniversaryRow(fieldConfig);
					break;
				case 12:
					fieldValue = createEmailRow(fieldConfig);
					break;
				default:
					break;
			}
		}
		return fieldValue;
	}

	/**
	 * Reorders fieldConfigs, then converts each entry to a row and appends the non-null results to
	 * rows.
	 */
	private void buildRows() {
		int i;
		// A name's position in contactFields fixes its slot at the front. Entries whose name is in
		// optionalFields are left out of the reordered list.
		ArrayList<String> contactFields = new ArrayList<>(Arrays.asList("fullName", "tags", "businessCard", "phoneNumbers", "emails", "addresses", "birthday", "about"));
		ArrayList<String> optionalFields =    new ArrayList<>(Arrays.asList("gender", "nickName",	"customized_message_alarm", "customized_optin", "customized_call_record"));
		try {
			// Contact fields go first in their fixed order, then the remaining non-optional fields
			FieldConfig[] tempFields = new FieldConfig[contactFields.size() + fieldConfigs.size()];
			for (FieldConfig fieldConfig : fieldConfigs) {
				// A contact field goes to its index in contactFields, so slots 0 to 7 keep that
				// order whatever order the configuration has. Slots for names absent from the
				// configuration stay null, and a repeated name overwrites the earlier entry.
				if (!(fieldConfig == null || fieldConfig.getField() == null || !contactFields.contains(fieldConfig.getField()))) {
					tempFields[contactFields.indexOf(fieldConfig.getField())] = fieldConfig;
				}
			}
			int size = contactFields.size();
			for (FieldConfig fieldConfig2 : fieldConfigs) {
				// Keeps entries with a non-null name that is neither a contact field nor optional,
				// and appends them from slot 8 on. Example: configs gender, emails, job give an
				// 11-slot array with emails at 4 and job at 8; gender is dropped and the other
				// slots stay null.
				if ((fieldConfig2 == null || fieldConfig2.getField() == null || !contactFields.contains(fieldConfig2.getField())) && (!(fieldConfig2 == null || fieldConfig2.getField() == null) && !optionalFields.contains(fieldConfig2.getField()))) {
					i = size + 1;
					tempFields[size] = fieldConfig2;
					size = i;
				}
			}
			// The list now holds contactFields.size() plus the old number of entries, null padding
			// included.
			fieldConfigs.clear();
			fieldConfigs.addAll(Arrays.asList(tempFields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (final FieldConfig fieldConfig : fieldConfigs) {
			if (fieldConfig != null) {
				Log.d("CallPopupInfo", "check fieldConfig:" + fieldConfig.getField());
			}
			// Null slots are passed through as well; createRowForField returns null for them, so
			// they add no row.
			FieldValue tempFieldValue =createRowForField(fieldConfig);
			if (tempFieldValue != null) {
				rows.add(tempFieldValue);
			}
		}
	}

	/**
	 * Shows rows either through a background task that feeds them one at a time to the main
	 * thread, or directly in one pass. Any previous task is cancelled first so an older task stops
	 * placing views.
	 */
	private void setupViews(boolean needAsync) {
		if (loadTask != null) {
			// cancel(true) interrupts a sleeping worker; the InterruptedException is caught, and
			// the next isCancelled check ends the loop.
			loadTask.cancel(true);
			loadTask = null;
		}
		// Only the synchronous path restores this scroll position.
		int oldScrollY = getScrollY();
		if (needAsync) {
			loadTask = new AsyncTask<Void, Object, Void>() {
				protected Void doInBackground(Void... voids) {
					// Rows are read on the worker thread, while all holder and view work happens
					// in onProgressUpdate on the main thread. Indices 0 to 2 are published back to
					// back, and from index 3 on each publish is followed by a 50 ms sleep. With 6
					// rows, sleeps follow indices 3, 4 and 5, about 150 ms in total.
					for (int i = 0; i < rows.size(); i++) {
						if (isCancelled()) {
							return null;
						}
						publishProgress(rows.get(i), i);
						if (i > 2) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}

				// Runs once all rows are published. It trims holders beyond the row count, then
				// appends an 82 dp spacer spanning the width (-1 is MATCH_PARENT). The spacer is
				// not in shownRows, so trimExtraViews never removes it.
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					trimExtraViews();
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, CommonUtils.dipToPx(82.0F));
					View dummyView = new View(infoContainer.getContext());
					infoContainer.addView(dummyView, layoutParams);
					// Clearing the field tells a later setupViews there is no running task to
					// cancel.
					loadTask = null;
				}

				protected void onProgressUpdate(Object... values) {
					super.onProgressUpdate(values);
					// values carries the row and its index boxed as an Integer, in the order
					// publishProgress passed them.
					CallPopupInfoView.this.showRow((PersonInfoHolders.FieldValue) values[0], ((Integer) values[1]).intValue());
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			return;
		}
		// Synchronous path: the spacer is added before trimming, the reverse of the asynchronous
		// order.
		for (int i = 0; i < this.rows.size(); i++) {
			this.showRow(this.rows.get(i), i);
		}
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, CommonUtils.dipToPx(82.0F));
		View dummyView = new View(infoContainer.getContext());
		infoContainer.addView(dummyView, layoutParams);
		trimExtraViews();
		scrollTo(0, oldScrollY);
	}

	/**
	 * Finds an existing holder for the row or inflates one by row.getType(), binds it, and places
	 * its view at index in both shownRows and infoContainer. Types with no case, such as 14, and
	 * type 19 when call recording is unavailable leave the holder null, and the row is skipped.
	 */
	private void showRow(FieldValue row, int index) {
		BaseHolder baseHolder = null;
		Iterator it = shownRows.iterator();
		while (it.hasNext()) {
			BaseHolder h = (BaseHolder) it.next();
			// Matching relies on FieldValue equality, so a row equal to one already shown reuses
			// that holder and its inflated view.
			if (h.getItem2().equals(row)) {
				baseHolder = h;
				break;
			}
		}
		if (baseHolder == null) {
			switch (row.getType()) {
				case 0:
					baseHolder = new FullNameHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_name_viewmode, infoContainer, false), false);
					break;
				case 1:
					baseHolder = new NicknameHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_nick_name, infoContainer, false), false);
					break;
				case 2:
					baseHolder = new PhoneticNameHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_phonetic_name, infoContainer, false), false);
					break;
				case 3:
					baseHolder = new BusinessCardHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_business_card, infoContainer, false), false, null);
					break;
				case 4:
					baseHolder = new PhoneViewListHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_phone, infoContainer, false), false, false, true, getContext().getString(R.string.contact), person, null);
					break;
				case 5:
					baseHolder = new EmailViewListHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_email, infoContainer, false), false);
					break;
				case 6:
					baseHolder = new PostalViewListHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_postal, infoContainer, false), false);
					break;
				case 7:
					baseHolder = new GroupTagEditHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_tag, infoContainer, false), false);
					break;
				case 8:
					baseHolder = new MemoEditHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_memo, infoContainer, false), false);
					break;
				case 9:
					baseHolder = new OrganizationViewListHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_organization, infoContainer, false), false);
					break;
				case 10:
					baseHolder = new WebsiteViewListHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_website, infoContainer, false), false);
					break;
				case 11:
					baseHolder = new GenderRadioHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_gender, infoContainer, false), false);
					break;
				case 12:
					baseHolder = new EventListHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_event, infoContainer, false), false);
					break;
				case 13:
					// Builds a gender suffix for the birthday line. Male and female each get their
					// own suffix, while null, "unknown" or any other value leaves it empty.
					String gender = person.getRawContact().getGender();
					String genderText = "";
					if (!(gender == null || gender.equals("unknown"))) {
						if (gender.equals("male")) {
							genderText = " / 남";
						} else if (gender.equals("female")) {
							genderText = " / 여";
						}
					}
					baseHolder = new BirthdayTextHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_birthday_viewmode, infoContainer, false), false, genderText);
					break;
				case 15:
					baseHolder = new OccupationEditHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_occupation, infoContainer, false), false);
					break;
				case 16:
					baseHolder = new CustomEditHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_custom, infoContainer, false), false);
					break;
				case 17:
					baseHolder = new MessageAlarmSwitchHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_message_alarm, infoContainer, false), false);
					break;
				case 18:
					baseHolder = new SpamSwitchHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_message_spam, infoContainer, false), false);
					break;
				case 19:
					if (PreferenceHelper.isCallRecordSupported() && PreferenceHelper.isCallRecordEnabled()){
						baseHolder = new CallRecordSwitchHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_call_record_off, infoContainer, false), false);
					}
					break;
				case 24:
					baseHolder = new OptInSwitchHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_person_info_optin, infoContainer, false), false);
					break;
			}
		}
		if (baseHolder != null) {
			baseHolder.bind(row);
			// A reused holder is moved rather than duplicated: it is removed, then inserted at
			// the target position.
			if (shownRows.contains(baseHolder)) {
				shownRows.remove(baseHolder);
			}
			shownRows.add(index, baseHolder);
			// If the view already sits at index, nothing moves. If it sits elsewhere it is removed
			// first, because a view that already has a parent cannot be added to the container
			// again.
			int indexOf = infoContainer.indexOfChild(baseHolder.rootView);
			if (indexOf != -1) {
				if (indexOf == index) {
					return;
				}
				infoContainer.removeView(baseHolder.rootView);
			}
			infoContainer.addView(baseHolder.rootView, index);
		}
	}

	/**
	 * Removes holders at positions from rows.size() onward, from both the container and shownRows.
	 * The i-- after each remove keeps i at start, so each pass deletes the entry that shifted into
	 * that slot; with 3 rows and 5 holders, index 3 is removed twice.
	 */
	private void trimExtraViews() {
		if (shownRows.size() > rows.size()) {
			int start = rows.size();
			for (int i = start; i < shownRows.size(); i++) {
				infoContainer.removeView(shownRows.get(i).rootView);
				shownRows.remove(i);
				i--;
			}
		}
	}

	/**
	 * Must be called before the view shows anything, since person and fieldConfigs are set only
	 * here. Reads the person id from the "extra_person_id" extra, builds rows, starts the
	 * asynchronous display, and returns this for chaining.
	 */
	public CallPopupInfoView load(Bundle b) {
		String personGid = b.getString("extra_person_id");
		this.person = PersonManager.getInstance().getPersonCache(personGid);
		this.fieldConfigs = FieldConfig.fetchFieldConfigList(true);
		this.buildRows();
		this.setupViews(true);
		return this;
	}

	/**
	 * Prints with tag CallPopupInfo only when priority is at least 6 (Log.ERROR); the first test
	 * is implied by the second. DEBUG messages such as the one in createRowForField are therefore
	 * not printed.
	 */
	static void log(int priority, String message) {
		if (priority >= 2 && priority >= 6) {
			Log.println(priority, "CallPopupInfo", message);
		}
	}
}
