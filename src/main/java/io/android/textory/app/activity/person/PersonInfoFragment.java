/*
 * Shows a contact's details as a vertical list of rows, one row per field configuration, and in
 * the non-view modes writes the edited rows back and saves the person. rebuildItems orders the
 * configs and calls createItem for each one; each create*Item either wraps the contact's data in a
 * FieldValue with a type code or returns null to hide the field. refreshItems passes each
 * FieldValue to addItemView, on the UI thread or paced by SetupViewTask, and addItemView keeps
 * itemList, rowViews and the children of rowContainer aligned by index. On save, collectRowValues
 * reads every holder's readValue into the person's RawContact, and saveEdits or saveNewPerson then
 * hands it to PersonManager.
 */
package io.android.textory.app.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactManager;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.contact.RawContactWebsite;
import io.android.textory.model.person.CustomField;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TagManager;
import io.android.textory.util2.ViewUtil;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import android.support.v7.widget.LinearLayoutCompat;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Contact detail screen driven by the inherited person, mode and personCacheId. Mode 0 is
 * read-only, mode 1 edits an existing person, and modes 2 and 3 save a new person. The fragment
 * registers itself with PersonManager as a change listener, so onChange rebuilds the rows whenever
 * the person changes, and it handles clicks on the add-field button.
 */
public class PersonInfoFragment extends PersonArgsFragment implements View.OnClickListener, RealmChangeListener {
    /**
     * Opens the add-field dialog through onClick. It is hidden together with addDivider in mode 0,
     * so new fields can only be added while editing.
     */
    protected View addButton;
    protected View addDivider;
    private ScrollView scrollView;
    private LinearLayoutCompat rowContainer;
    /**
     * FieldValues to display, in row order. rebuildItems refills this list and the add-field
     * dialog inserts into it; index i here is the intended position of row i in rowViews and
     * rowContainer.
     */
    private ArrayList<PersonInfoHolders.FieldValue> itemList;
    /**
     * Holders currently placed in rowContainer, in the same order as its children. addItemView
     * moves or inserts holders, and removeExtraViews drops the entries beyond itemList's size.
     */
    private ArrayList<PersonInfoHolders.BaseHolder> rowViews;
    /**
     * Every config from fetchFieldConfigList(). The add-field dialog uses it to reject duplicate
     * names and to compute the next priority, and new configs are appended here.
     */
    private ArrayList<FieldConfig> allFieldConfigs;
    /**
     * Configs that drive the rows. The add-field dialog inserts into it by binary search, so it
     * must stay sorted by FieldConfig's natural order. In mode 0, rebuildItems reorders it in
     * place and drops the hidden fields.
     */
    private ArrayList<FieldConfig> fieldConfigs;
    /**
     * Configs offered by the add-field dialog. Choosing one removes it, so the same field is not
     * offered twice in this session.
     */
    private ArrayList<FieldConfig> customFieldConfigs;

    /**
     * The SetupViewTask that is currently adding rows, or null. refreshItems cancels it before
     * starting another refresh, and onPostExecute clears it.
     */
    private AsyncTask setupTask;

    /**
     * 연락처 추가시 저장 완료되면 Main Thread에서 호출해야하는 이벤트 처리용 함수
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { // 보내온 메시지 구분자별 분기
                case 1:
                    String mText = (String) msg.obj;
                    log(Log.DEBUG, "msg.obj:" + mText);
                    Toast.makeText(scrollView.getContext().getApplicationContext(), mText, Toast.LENGTH_SHORT).show();
                    PersonSyncManager.getInstance().setPersonForceSync(true);
                    break;
                case 11:
                    mText = (String) msg.obj;
                    log(Log.DEBUG, "msg.obj:" + mText);
                    Toast.makeText(getContext(), mText, Toast.LENGTH_SHORT).show();
                    PersonSyncManager.getInstance().setPersonForceSync(true);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                    break;
            }
        }
    };

    /**
     * The test reduces to priority >= Log.ERROR, so only ERROR and ASSERT messages are printed;
     * every DEBUG call in this class is dropped.
     */
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "PersonInfoFragment", message);
        }
    }

    /**
     * Set by collectRowValues from the birthday edit row and passed to PersonManager.setPerson in
     * saveEdits.
     */
    boolean needToUpdateBirthday = false;
    /**
     * Holds the result of RawContactEvent.equals(old, new) for the event row. When it is true,
     * collectRowValues replaces the anniversary list and bumps updatedAt; the value is then passed
     * to setPerson in saveEdits.
     */
    boolean anniversaryChanged = false;

    /**
     * Lists the display names of customFieldConfigs, followed by a final entry for creating a new
     * field. Picking an existing entry inserts that config's row. Picking the last entry asks for
     * a name, then builds a "customized" config, registers it in allFieldConfigs, fieldConfigs and
     * FieldConfig, and inserts its row.
     */
    private void showAddFieldDialog() {
        final ArrayList<String> fieldDisplayNames = new ArrayList<>();
        for (FieldConfig fieldConfig : customFieldConfigs) {
            fieldDisplayNames.add(fieldConfig.getDisplayFieldName());
        }
        fieldDisplayNames.add(getString(R.string.new_field));

        new MaterialDialog.Builder(getContext())
                .title(R.string.new_field)
                .items(fieldDisplayNames)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                        // The new-field entry was appended after the configs, so it is always the
                        // last index. For example, with two custom configs, indices 0 and 1 are
                        // configs and index 2 opens the name prompt.
                        if (i == fieldDisplayNames.size() - 1) {
                            new MaterialDialog.Builder(getContext())
                                    .title(R.string.new_field)
                                    .input(R.string.enter_the_new_field_name, 0, false, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog inputDialog, CharSequence charSequence) {
                                            // The name is compared exactly against the field key
                                            // of every known config. A match shows a toast and
                                            // returns before anything is created.
                                            for (FieldConfig fieldConfig : allFieldConfigs) {
                                                if (fieldConfig.getField().equals(charSequence.toString())) {
                                                    Toast.makeText(getContext(), R.string.duplicate_field_name, Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            }

                                            FieldConfig fieldConfig = FieldConfig.create();
                                            fieldConfig.setEnable(true);
                                            fieldConfig.setEditable(true);
                                            fieldConfig.setField(charSequence.toString());
                                            fieldConfig.setFieldType("customized");

                                            // The new priority is one more than the highest
                                            // priority among non-"fixed" configs. For example,
                                            // non-fixed priorities 3, 7 and 5 give 8; if every
                                            // config is fixed, it stays 0.
                                            int priority = 0;
                                            for (FieldConfig fieldConfig1 : allFieldConfigs) {
                                                if (!fieldConfig1.getFieldType().equals(("fixed"))) {
                                                    if (priority <= fieldConfig1.getPriority()) {
                                                        priority = fieldConfig1.getPriority() + 1;
                                                    }
                                                }
                                            }
                                            // 맨 하단 위치 지정하기 위해 후 순위 처리 필요
                                            for (FieldConfig fieldConfig2 : allFieldConfigs) {
                                                if (fieldConfig2.getField().equals("optInfo")) {
                                                    fieldConfig2.setPriority(fieldConfig2.getPriority() + 1);
                                                }
                                                if (fieldConfig2.getField().equals("recordCall")) {
                                                    fieldConfig2.setPriority(fieldConfig2.getPriority() + 1);
                                                }
                                            }

                                            fieldConfig.setPriority(priority);
                                            allFieldConfigs.add(fieldConfig);

                                            // The binarySearch overload used here requires
                                            // FieldConfig to be Comparable, and fieldConfigs to be
                                            // sorted that way. A miss returns -(insertion point) -
                                            // 1, so -4 becomes index 3; a hit inserts at the
                                            // matching element's index.
                                            int index = Collections.binarySearch(fieldConfigs, fieldConfig);
                                            if (index < 0) {
                                                index = -index - 1;
                                            }
                                            fieldConfigs.add(index, fieldConfig);

                                            FieldConfig.setCustomFieldConfig(fieldConfig);

                                            // Scans itemList from the end for the last item whose
                                            // priority is lower than the new one, and inserts
                                            // right after it. That keeps rows in priority order,
                                            // and passing the same index to addItemView keeps
                                            // rowViews aligned. For example, priorities [1, 4, 9]
                                            // with a new priority of 5 stop at index 1 and insert
                                            // at 2. If no item has a lower priority, no row is
                                            // added.
                                            for (int i = itemList.size() - 1; i >= 0; i--) {
                                                PersonInfoHolders.FieldValue item = itemList.get(i);

                                                if (item.getConfig().getPriority() < fieldConfig.getPriority()) {
                                                    PersonInfoHolders.FieldValue personInfoItem;
                                                    personInfoItem = createItem(fieldConfig);

                                                    if (personInfoItem != null) {
                                                        itemList.add(i + 1, personInfoItem);
                                                        addItemView(personInfoItem, i + 1);
                                                    }

                                                    break;
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            // The chosen config is removed from the dialog's list so it is not
                            // offered again. It is inserted into itemList only, not into
                            // fieldConfigs.
                            FieldConfig config = customFieldConfigs.remove(i);

                            PersonInfoHolders.FieldValue personInfoItem;
                            // Same insertion search as for a newly created field: the row goes
                            // after the last item whose priority is lower.
                            for (int j = itemList.size() - 1; j >= 0; j--) {
                                PersonInfoHolders.FieldValue item = itemList.get(j);

                                if (item.getConfig().getPriority() < config.getPriority()) {
                                    personInfoItem = createItem(config);

                                    if (personInfoItem != null) {
                                        itemList.add(j + 1, personInfoItem);
                                        addItemView(personInfoItem, j + 1);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Type 8 is rendered by MemoTextHolder in mode 0 and MemoEditHolder otherwise. In mode 0 an
     * empty or null memo hides the row; in other modes the row always exists, even with a null
     * value and no person, so there is something to type into.
     */
    private PersonInfoHolders.FieldValue createAboutItem(FieldConfig config) {
        String about = null;
        if (person != null) {
            about = person.getRawContact().getAbout();
        }
        if (mode == 0) {
            if (TextUtils.isEmpty(about)) {
                return null;
            }
        }

        return new PersonInfoHolders.FieldValue<>(
                config, 8,
                true, about);
    }

    private PersonInfoHolders.FieldValue createAddressItem(FieldConfig config) {
        // Copies the postal entries into a new list for the row. In mode 0 the row appears only
        // when the list is non-empty; in other modes an empty list still yields a row so addresses
        // can be added. Type 6 maps to the postal view or edit holder.
        ArrayList<RawContactPostal> postalList = new ArrayList<>();
        if (person != null) {
            postalList.addAll(person.getRawContact().getPostalList());
        }
        if (mode == 0) {
            if (postalList.size() > 0) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 6,
                        false, postalList);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 6,
                    false, postalList);
        }

        return null;
    }

    private PersonInfoHolders.FieldValue createAnniversaryItem(FieldConfig config) {
        // Same pattern as the address row, with type 12, which addItemView renders with
        // EventListHolder in every mode.
        ArrayList<RawContactEvent> anniversaryList = new ArrayList<>();
        if (person != null) {
            anniversaryList.addAll(person.getRawContact().getAnniversary());
        }
        if (mode == 0) {
            if (anniversaryList.size() > 0) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 12,
                        false, anniversaryList);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 12,
                    false, anniversaryList);
        }

        return null;
    }

    /**
     * Type 13 is rendered by the birthday text holder in mode 0 and the birthday edit holder
     * otherwise. In mode 0 a row exists only when a birthday exists, which also guarantees a
     * non-null person for addItemView's gender lookup. Edit modes may pass a null birthday.
     */
    private PersonInfoHolders.FieldValue createBirthdayItem(FieldConfig config) {
        RawContactEvent birthday = null;
        if (person != null) {
            birthday = person.getRawContact().getBirthday();
        }
        if (mode == 0) {
            if (birthday != null) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 13,
                        true, birthday);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 13,
                    true, birthday);
        }
        return null;
    }

    /**
     * Type 3 uses BusinessCardHolder in every mode. Mode 0 hides the row when the stored value is
     * empty or null.
     */
    private PersonInfoHolders.FieldValue createBusinessCardItem(FieldConfig config) {
        String businessCard = null;
        if (person != null) {
            businessCard = person.getRawContact().getBusinessCard();
        }
        if (mode == 0) {
            if (TextUtils.isEmpty(businessCard)) {
                return null;
            }
        }

        return new PersonInfoHolders.FieldValue<>(
                config, 3,
                true, businessCard);
    }

    /**
     * Finds the contact's custom field whose name equals the config's field key; the first match
     * wins. Mode 0 hides the row when there is no match or the value is empty.
     */
    private PersonInfoHolders.FieldValue createCustomFieldItem(FieldConfig config) {
        CustomField customField = null;
        if (person != null) {
            for (CustomField cf : person.getRawContact().getCustomFieldList()) {
                if (TextUtils.equals(cf.getFieldName(), config.getField())) {
                    customField = cf;
                    break;
                }
            }
        }

        if (mode == 0) {
            if (customField == null || TextUtils.isEmpty(customField.getFieldValue())) {
                return null;
            }
        }

        // In the edit modes, a blank "customized" CustomField named after the config is created so
        // the edit holder has an object to fill. collectRowValues then adds that object to the
        // contact's custom field list.
        if (customField == null) {
            customField = new CustomField();
            customField.setFieldType("customized");
            customField.setFieldName(config.getField());
        }

        return new PersonInfoHolders.FieldValue<>(
                config, 16,
                true, customField);
    }

    private PersonInfoHolders.FieldValue createEmailItem(FieldConfig config) {
        ArrayList<RawContactEmail> emailList = new ArrayList<>();
        if (person != null) {
            emailList.addAll(person.getRawContact().getEmailList());
        }
        if (mode == 0) {
            if (emailList.size() > 0) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 5,
                        false, emailList);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 5,
                    false, emailList);
        }

        return null;
    }

    /**
     * Type 0 uses FullNameHolder in mode 0 and NameEditHolder otherwise. The stored name is
     * rebuilt into a new RawContactName so the row works on its own object, and collectRowValues
     * later copies only the name parts back.
     */
    private PersonInfoHolders.FieldValue createFullNameItem(FieldConfig config) {
        RawContactName fullName = null;
        if (person != null) {
            fullName = person.getRawContact().getName();
        }
        if (mode == 0) {
            if (fullName != null) {
                fullName = new RawContactName(fullName.getId(),
                        fullName.getGivenName(), fullName.getFamilyName(), fullName.getPrefix(), fullName.getMiddleName(), fullName.getSuffix(),
                        fullName.getPhoneticGivenName(), fullName.getPhoneticMiddleName(), fullName.getPhoneticFamilyName(), fullName.getNickName());
                if (!TextUtils.isEmpty(fullName.getDisplayName())) {
                    return new PersonInfoHolders.FieldValue<>(
                            config, 0,
                            false, fullName);
                }
            }
        } else {
            if (fullName == null) {
                fullName = new RawContactName();
            } else {
                fullName = new RawContactName(fullName.getId(),
                        fullName.getGivenName(), fullName.getFamilyName(), fullName.getPrefix(), fullName.getMiddleName(), fullName.getSuffix(),
                        fullName.getPhoneticGivenName(), fullName.getPhoneticMiddleName(), fullName.getPhoneticFamilyName(), fullName.getNickName());
            }
            if (mode == 1) {
                // In mode 1, the third FieldValue argument is true when any of family, middle,
                // prefix or suffix is set. For example, a name with only a given name gives false.
                // Modes 2 and 3 always pass false.
                boolean expand = !TextUtils.isEmpty(fullName.getFamilyName()) ||
                        !TextUtils.isEmpty(fullName.getMiddleName()) ||
                        !TextUtils.isEmpty(fullName.getPrefix()) ||
                        !TextUtils.isEmpty(fullName.getSuffix());
                return new PersonInfoHolders.FieldValue<>(config, 0, expand, fullName);
            } else {
                return new PersonInfoHolders.FieldValue<>(config, 0, false, fullName);
            }
        }

        return null;
    }

    private PersonInfoHolders.FieldValue createGenderItem(FieldConfig config) {
        // Defaults to an empty string when there is no person. In mode 0 only "male" or "female"
        // shows the row; "unknown", empty or null hides it. Edit modes always show the gender row,
        // which is type 11 and uses GenderRadioHolder.
        String gender = "";
        if (person != null) {
            gender = person.getRawContact().getGender();
        }
        if (mode == 0) {
            if (TextUtils.equals(gender, "male") ||
                    TextUtils.equals(gender, "female")) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 11,
                        true, gender);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 11,
                    true, gender);
        }
        return null;
    }

    /**
     * Same pattern as the list fields above, with type 10 for the website holders.
     */
    private PersonInfoHolders.FieldValue createHomePagesItem(FieldConfig config) {
        ArrayList<RawContactWebsite> websiteList = new ArrayList<>();
        if (person != null) {
            websiteList.addAll(person.getRawContact().getWebsiteList());
        }
        if (mode == 0) {
            if (websiteList.size() > 0) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 10,
                        false, websiteList);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 10,
                    false, websiteList);
        }

        return null;
    }

    /**
     * Dispatches first on the field type for the four customized kinds, then on the field key for
     * built-in fields. An unknown key leaves item null, so callers skip that config.
     */
    private PersonInfoHolders.FieldValue createItem(FieldConfig config) {
        PersonInfoHolders.FieldValue item = null;
        if (config.getFieldType().equals("customized")) {
            item = createCustomFieldItem(config);
        } else if (config.getFieldType().equals("customized_message_alarm")) {
            item = createMessageAlarmItem(config);
        } else if (config.getFieldType().equals("customized_optin")) {
            item = createOptinItem(config);
        } else if (config.getFieldType().equals("customized_call_record")) {
            item = createCallRecordItem(config);
        } else {
            switch (config.getField()) {
                case "profileImg":
                    item = createProfileImageItem(config);
                    break;
                case "tags":
                    item = createTagsItem(config);
                    break;
                case "businessCard":
                    item = createBusinessCardItem(config);
                    break;
                case "fullName":
                    item = createFullNameItem(config);
                    break;
                case "phoneticName":
                    item = createPhoneticNameItem(config);
                    break;
                case "nickName":
                    item = createNickNameItem(config);
                    break;
                case "phoneNumbers":
                    item = createPhoneItem(config);
                    break;
                case "emails":
                    item = createEmailItem(config);
                    break;
                case "addresses":
                    item = createAddressItem(config);
                    break;
                case "birthday":
                    item = createBirthdayItem(config);
                    break;
                case "anniversaries":
                    item = createAnniversaryItem(config);
                    break;
                case "organizations":
                    item = createOrganizationItem(config);
                    break;
                case "homePages":
                    item = createHomePagesItem(config);
                    break;
                case "occupation":
                    item = createOccupationItem(config);
                    break;
                case "gender":
                    item = createGenderItem(config);
                    break;
                case "about":
                    item = createAboutItem(config);
                    break;
            }
        }
        return item;
    }

    /**
     * Only the edit modes get this row. isNotificationBlocked selects message_alarm_setting_off
     * when true and message_alarm_setting_on otherwise, and collectRowValues compares the row's
     * string with the same resource to rebuild muteNotification.
     */
    private PersonInfoHolders.FieldValue createMessageAlarmItem(FieldConfig config) {
        boolean isNotificationEnabled = TagManager.getInstance().isNotificationBlocked(person);
        if (mode != 0) {
            return new PersonInfoHolders.FieldValue<>(
                    config, 17,
                    true, getString(isNotificationEnabled ? R.string.message_alarm_setting_off : R.string.message_alarm_setting_on));
        }

        return null;
    }

    /**
     * Only the edit modes get this row. Opted in selects optinfo_setting_off and opted out selects
     * optinfo_setting_on; collectRowValues reads optinfo_setting_on back as opted out.
     */
    private PersonInfoHolders.FieldValue createOptinItem(FieldConfig config) {
        boolean isOptInfoEnabled = TagManager.getInstance().isOptedIn(person);
        if (mode != 0) {
            return new PersonInfoHolders.FieldValue<>(
                    config, 24,
                    true, getString(isOptInfoEnabled ? R.string.optinfo_setting_off : R.string.optinfo_setting_on));
        }

        return null;
    }

    /**
     * Only the edit modes get this row. A blocked call record selects call_record_setting_off,
     * which collectRowValues maps back to recordCallOff.
     */
    private PersonInfoHolders.FieldValue createCallRecordItem(FieldConfig config) {
        boolean isNotificationEnabled = TagManager.getInstance().isCallRecordBlocked(person);
        if (mode != 0) {
            return new PersonInfoHolders.FieldValue<>(
                    config, 19,
                    true, getString(isNotificationEnabled ? R.string.call_record_setting_off : R.string.call_record_setting_on));
        }

        return null;
    }

    /**
     * Type 1 uses NicknameHolder in every mode. Mode 0 shows the row only when a nickname exists,
     * while both edit branches always show it with the third argument true. The name is rebuilt
     * into a new object as in the full-name row.
     */
    private PersonInfoHolders.FieldValue createNickNameItem(FieldConfig config) {
        RawContactName fullName = null;
        if (person != null) {
            fullName = person.getRawContact().getName();
        }
        if (mode == 0) {
            if (fullName != null) {
                fullName = new RawContactName(fullName.getId(),
                        fullName.getGivenName(), fullName.getFamilyName(), fullName.getPrefix(), fullName.getMiddleName(), fullName.getSuffix(),
                        fullName.getPhoneticGivenName(), fullName.getPhoneticMiddleName(), fullName.getPhoneticFamilyName(), fullName.getNickName());
                if (!TextUtils.isEmpty(fullName.getNickName())) {
                    return new PersonInfoHolders.FieldValue<>(
                            config, 1,
                            true, fullName);
                }
            }
        } else {
            if (fullName == null) {
                fullName = new RawContactName();
            } else {
                fullName = new RawContactName(fullName.getId(),
                        fullName.getGivenName(), fullName.getFamilyName(), fullName.getPrefix(), fullName.getMiddleName(), fullName.getSuffix(),
                        fullName.getPhoneticGivenName(), fullName.getPhoneticMiddleName(), fullName.getPhoneticFamilyName(), fullName.getNickName());
            }
            if (mode == 1) {
                return new PersonInfoHolders.FieldValue<>(config, 1, true, fullName);
            } else {
                return new PersonInfoHolders.FieldValue<>(config, 1, true, fullName);
            }
        }

        return null;
    }

    /**
     * Type 15 uses the occupation text or edit holder. Mode 0 hides an empty occupation.
     */
    private PersonInfoHolders.FieldValue createOccupationItem(FieldConfig config) {
        String occupation = null;
        if (person != null) {
            occupation = person.getRawContact().getOccupation();
        }
        if (mode == 0) {
            if (TextUtils.isEmpty(occupation)) {
                return null;
            }
        }

        return new PersonInfoHolders.FieldValue<>(
                config, 15,
                true, occupation);
    }

    /**
     * Same pattern as the other list fields, with type 9 for the organization holders.
     */
    private PersonInfoHolders.FieldValue createOrganizationItem(FieldConfig config) {
        ArrayList<RawContactOrganization> organizationList = new ArrayList<>();
        if (person != null) {
            organizationList.addAll(person.getRawContact().getOrganizationList());
        }
        if (mode == 0) {
            if (organizationList.size() > 0) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 9,
                        false, organizationList);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 9,
                    false, organizationList);
        }

        return null;
    }

    /**
     * Same pattern, with type 4. The view-mode phone holder also receives the person and this
     * fragment.
     */
    private PersonInfoHolders.FieldValue createPhoneItem(FieldConfig config) {
        ArrayList<RawContactPhone> phoneList = new ArrayList<>();
        if (person != null) {
            phoneList.addAll(person.getRawContact().getPhoneList());
        }
        if (mode == 0) {
            if (phoneList.size() > 0) {
                return new PersonInfoHolders.FieldValue<>(
                        config, 4,
                        false, phoneList);
            }
        } else {
            return new PersonInfoHolders.FieldValue<>(
                    config, 4,
                    false, phoneList);
        }

        return null;
    }

    /**
     * Type 2 uses PhoneticNameHolder. Mode 0 shows it only when the display phonetic name is
     * non-empty. In mode 1 the third argument is true when the phonetic given or middle name is
     * set; a phonetic family name alone gives false.
     */
    private PersonInfoHolders.FieldValue createPhoneticNameItem(FieldConfig config) {
        RawContactName fullName = null;
        if (person != null) {
            fullName = person.getRawContact().getName();
        }
        if (mode == 0) {
            if (fullName != null) {
                fullName = new RawContactName(fullName.getId(),
                        fullName.getGivenName(), fullName.getFamilyName(), fullName.getPrefix(), fullName.getMiddleName(), fullName.getSuffix(),
                        fullName.getPhoneticGivenName(), fullName.getPhoneticMiddleName(), fullName.getPhoneticFamilyName(), fullName.getNickName());
                if (!TextUtils.isEmpty(fullName.getDisplayPhoneticName())) {
                    return new PersonInfoHolders.FieldValue<>(
                            config, 2,
                            false, fullName);
                }
            }
        } else {
            if (fullName == null) {
                fullName = new RawContactName();
            } else {
                fullName = new RawContactName(fullName.getId(),
                        fullName.getGivenName(), fullName.getFamilyName(), fullName.getPrefix(), fullName.getMiddleName(), fullName.getSuffix(),
                        fullName.getPhoneticGivenName(), fullName.getPhoneticMiddleName(), fullName.getPhoneticFamilyName(), fullName.getNickName());
            }
            if (mode == 1) {
                boolean expand = !TextUtils.isEmpty(fullName.getPhoneticMiddleName()) ||
                        !TextUtils.isEmpty(fullName.getPhoneticGivenName());
                return new PersonInfoHolders.FieldValue<>(config, 2, expand, fullName);
            } else {
                return new PersonInfoHolders.FieldValue<>(config, 2, false, fullName);
            }
        }

        return null;
    }

    private PersonInfoHolders.FieldValue createProfileImageItem(FieldConfig config) {
        // The profile image row appears only in the edit modes, and only when a person exists. Its
        // value is the raw profile image string, and type 14 maps to ProfileImageHolder.
        if (mode != 0 && person != null) {
            return new PersonInfoHolders.FieldValue<>(
                    config, 14,
                    true, person.getRawContact().getProfileImg());
        }

        return null;
    }

    /**
     * Type 7 is rendered by the group tag view holder in mode 0 and the group tag edit holder
     * otherwise. Mode 0 hides the row when the contact has no groups.
     */
    private PersonInfoHolders.FieldValue createTagsItem(FieldConfig config) {
        ArrayList<RawContactGroup> groupList = new ArrayList<>();
        if (person != null) {
            groupList.addAll(person.getRawContact().getGroupList());
        }
        if (mode == 0) {
            if (groupList.size() <= 0) {
                return null;
            }
        }

        return new PersonInfoHolders.FieldValue<>(
                config, 7,
                true, groupList);
    }

    /**
     * Places the row for fieldValue at targetIndex. An existing holder is reused when its
     * getItem2() equals fieldValue; otherwise one is inflated for the type code, with the view or
     * edit variant chosen by mode. The holder is then bound and moved within rowViews and
     * rowContainer. The method returns early once the fragment is detached, because inflation
     * needs its context.
     */
    private void addItemView(PersonInfoHolders.FieldValue fieldValue, int targetIndex) {
        if (!isAdded()) {
            return;
        }

        PersonInfoHolders.BaseHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (PersonInfoHolders.BaseHolder holder1 : rowViews) {
            if (holder1.getItem2().equals(fieldValue)) {
                holder = holder1;
                break;
            }
        }

        // A type code with no case here leaves holder null, and the call adds nothing.
        if (holder == null) {
            switch (fieldValue.getType()) {
                case 7:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.GroupTagViewHolder(
                                inflater.inflate(R.layout.row_person_info_tag, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.GroupTagEditHolder(
                                inflater.inflate(R.layout.row_person_info_tag, rowContainer, false), mode != 0);
                    }
                    break;
                case 12:
                    holder = new PersonInfoHolders.EventListHolder(
                            inflater.inflate(R.layout.row_person_info_event, rowContainer, false), mode != 0);
                    break;
                case 14:
                    holder = new PersonInfoHolders.ProfileImageHolder(
                            inflater.inflate(R.layout.row_person_info_profile_image, rowContainer, false), mode != 0, this);
                    break;
                case 3:
                    holder = new PersonInfoHolders.BusinessCardHolder(
                            inflater.inflate(R.layout.row_person_info_business_card, rowContainer, false), mode != 0, this, mode);
                    break;
                case 0:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.FullNameHolder(
                                inflater.inflate(R.layout.row_person_info_name_viewmode, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.NameEditHolder(
                                inflater.inflate(R.layout.row_person_info_name, rowContainer, false), mode != 0);
                    }
                    break;
                case 2:
                    holder = new PersonInfoHolders.PhoneticNameHolder(
                            inflater.inflate(R.layout.row_person_info_phonetic_name, rowContainer, false), mode != 0);
                    break;
                case 1:
                    holder = new PersonInfoHolders.NicknameHolder(
                            inflater.inflate(R.layout.row_person_info_nick_name, rowContainer, false), mode != 0);
                    break;
                case 4:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.PhoneViewListHolder(
                                inflater.inflate(R.layout.row_person_info_phone, rowContainer, false), mode != 0, false, true, getContext().getString(R.string.contact), person, this);
                    } else {
                        holder = new PersonInfoHolders.PhoneEditListHolder(
                                inflater.inflate(R.layout.row_person_info_phone, rowContainer, false), mode != 0);
                    }
                    break;
                case 5:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.EmailViewListHolder(
                                inflater.inflate(R.layout.row_person_info_email, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.EmailEditListHolder(
                                inflater.inflate(R.layout.row_person_info_email, rowContainer, false), mode != 0);
                    }
                    break;
                case 6:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.PostalViewListHolder(
                                inflater.inflate(R.layout.row_person_info_postal, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.PostalEditListHolder(
                                inflater.inflate(R.layout.row_person_info_postal, rowContainer, false), mode != 0);
                    }
                    break;
                case 9:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.OrganizationViewListHolder(
                                inflater.inflate(R.layout.row_person_info_organization, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.OrganizationEditListHolder(
                                inflater.inflate(R.layout.row_person_info_organization, rowContainer, false), mode != 0);
                    }
                    break;
                case 8:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.MemoTextHolder(
                                inflater.inflate(R.layout.row_person_info_memo_viewmode, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.MemoEditHolder(
                                inflater.inflate(R.layout.row_person_info_memo, rowContainer, false), mode != 0);
                    }
                    break;
                case 13:
                    if (mode == 0) {
                        // The suffix is built from the stored gender. A Korean-language locale
                        // gets fixed Korean labels; other locales get the raw value, so "male"
                        // becomes " / male". Null, "unknown" and any other value give an empty
                        // suffix.
                        String mGender = person.getRawContact().getGender();
                        String text = "";
                        if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                            if (mGender == null || mGender.equals("unknown")) {
                                text = "";
                            } else if (mGender.equals("male")) {
                                text = " / 남";
                            } else if (mGender.equals("female")) {
                                text = " / 여";
                            }
                        } else {
                            if (mGender == null || mGender.equals("unknown")) {
                                text = "";
                            } else if (mGender.equals("male")) {
                                text = " / " + mGender + "";
                            } else if (mGender.equals("female")) {
                                text = " / " + mGender + "";
                            }

                        }
                        holder = new PersonInfoHolders.BirthdayTextHolder(
                                inflater.inflate(R.layout.row_person_info_birthday_viewmode, rowContainer, false), mode != 0, text);
                    } else {
                        holder = new PersonInfoHolders.BirthdayEditHolder(
                                inflater.inflate(R.layout.row_person_info_birthday, rowContainer, false), mode != 0);
                    }
                    break;
                case 10:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.WebsiteViewListHolder(
                                inflater.inflate(R.layout.row_person_info_website, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.WebsiteEditListHolder(
                                inflater.inflate(R.layout.row_person_info_website, rowContainer, false), mode != 0);
                    }
                    break;
                case 11:
                    holder = new PersonInfoHolders.GenderRadioHolder(
                            inflater.inflate(R.layout.row_person_info_gender, rowContainer, false), mode != 0);
                    break;

                case 15:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.OccupationTextHolder(
                                inflater.inflate(R.layout.row_person_info_occupation_viewmode, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.OccupationEditHolder(
                                inflater.inflate(R.layout.row_person_info_occupation, rowContainer, false), mode != 0);
                    }
                    break;

                case 16:
                    if (mode == 0) {
                        holder = new PersonInfoHolders.CustomTextHolder(
                                inflater.inflate(R.layout.row_person_info_custom_viewmode, rowContainer, false), mode != 0);
                    } else {
                        holder = new PersonInfoHolders.CustomEditHolder(
                                inflater.inflate(R.layout.row_person_info_custom, rowContainer, false), mode != 0);
                    }
                    break;

                case 17:
                    holder = new PersonInfoHolders.MessageAlarmSwitchHolder(
                            inflater.inflate(R.layout.row_person_info_message_alarm, rowContainer, false), mode != 0);
                    break;
                case 18:
                    holder = new PersonInfoHolders.SpamSwitchHolder(
                            inflater.inflate(R.layout.row_person_info_message_spam, rowContainer, false), mode != 0);
                    break;
                case 19:
                    holder = new PersonInfoHolders.CallRecordSwitchHolder(
                            inflater.inflate(R.layout.row_person_info_call_record_off, rowContainer, false), mode != 0);
                    break;
                case 24:
                    holder = new PersonInfoHolders.OptInSwitchHolder(
                            inflater.inflate(R.layout.row_person_info_optin, rowContainer, false), mode != 0);
                    break;
            }
        }

        if (holder != null) {
            holder.bind(fieldValue);

            // Removing a holder that sits before targetIndex shifts the later entries down by one,
            // so the target is reduced first. For example, with rowViews [A, H, B, C] and a target
            // of 3, H is at 1, so the target becomes 2 and H ends up in [A, B, H, C].
            if (rowViews.contains(holder)) {
                { //지정된 위치와 일치하는지 확인용
                    int oldPosition = rowViews.indexOf(holder);
                    if (oldPosition < targetIndex) {
                        --targetIndex;
                    }
                }
                rowViews.remove(holder);
            }

            rowViews.add(targetIndex, holder);

            // If the root view is already a child at the adjusted index, it stays where it is.
            // Otherwise it is detached and re-added at that index, so a view never has two
            // parents.
            int oldIndex = rowContainer.indexOfChild(holder.rootView);
            if (oldIndex != -1) {
                if (oldIndex == targetIndex) { //같으면 그냥 무시하고 넘어감
                    return;
                } else {
                    rowContainer.removeView(holder.rootView);
                }
            }

            rowContainer.addView(holder.rootView, targetIndex);
        }
    }

    /**
     * Cancels any running SetupViewTask first, so rows from an older run are not added after a
     * newer one. The async path creates a new task that snapshots itemList. The synchronous path
     * places every row, trims extras and restores the saved scroll offset; the async path does not
     * restore the scroll offset.
     */
    private void refreshItems(boolean async) {
        if (setupTask != null) {
            setupTask.cancel(true);
            setupTask = null;
        }
        int scrollY = scrollView.getScrollY();
        if (async) {
            setupTask = new SetupViewTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Placing item i at index i, in increasing order, reuses holders that match and leaves
            // rowViews[0..n) matching itemList. Any stale holders end up after position n for
            // removeExtraViews to drop.
            for (int i = 0; i < itemList.size(); i++) {
                PersonInfoHolders.FieldValue fieldValue = itemList.get(i);
                Log.d("PersonInfoFragment", "mPersonInfoItemList:" + fieldValue.getValue());
                addItemView(fieldValue, i);
            }
            removeExtraViews();

            scrollView.scrollTo(0, scrollY);
        }
    }

    /**
     * Removes holders beyond itemList's size. Decrementing i after each remove keeps i at
     * itemList.size(), so the loop keeps removing that position until the sizes match. For
     * example, with 5 items and 8 rows, index 5 is removed three times.
     */
    private void removeExtraViews() {
        if (!isAdded()) {
            return;
        }
        if (rowViews.size() > itemList.size()) {
            // remove extra views
            for (int i = itemList.size(); i < rowViews.size(); i++) {
                View contentView = rowViews.get(i).rootView;
                rowContainer.removeView(contentView);
                rowViews.remove(i);
                --i;
            }
        }
    }

    /**
     * Clears itemList and refills it from fieldConfigs. Only mode 0 reorders fields to the default
     * order and drops the hidden fields; the edit modes keep fieldConfigs' own order.
     */
    private void rebuildItems() {
        ArrayList<String> defaultField = new ArrayList<>(Arrays.asList("fullName", "tags", "businessCard", "phoneNumbers", "emails", "addresses", "birthday", "about"));
        ArrayList<String> hiddenField = new ArrayList<>(Arrays.asList("gender", "nickName"));

        itemList.clear();

        if (mode == 0) {
            try {
                // There is one slot per config plus one per default field. The eight default
                // fields take slots 0 to 7 in defaultField order, and every other non-hidden field
                // follows from slot 8. Slots that are not filled stay null and are skipped later.
                FieldConfig[] sortedFieldConfigs = new FieldConfig[fieldConfigs.size() + defaultField.size()];

                // Each default field goes to the slot given by its position in defaultField; for
                // example, "about" goes to slot 7. If two configs had the same default field key,
                // the later one would overwrite the earlier one.
                for (FieldConfig fieldConfig : fieldConfigs) {
                    if (fieldConfig != null && fieldConfig.getField() != null && defaultField.contains(fieldConfig.getField())) {
                        sortedFieldConfigs[defaultField.indexOf(fieldConfig.getField())] = fieldConfig;
                    }
                }

                // Non-default fields start at slot 8 whatever defaults are missing. The extra
                // default-sized slots keep every write inside the array.
                int fieldIndex = defaultField.size();
                for (FieldConfig fieldConfig : fieldConfigs) {
                    if (fieldConfig != null && fieldConfig.getField() != null
                            && defaultField.contains(fieldConfig.getField())) {
                        continue;
                    }

                    // Because fieldConfigs is rebuilt from these slots, the gender and nickName
                    // configs are removed from it for the rest of this fragment's life, not just
                    // skipped for this build.
                    if (fieldConfig == null || fieldConfig.getField() == null
                            || hiddenField.contains(fieldConfig.getField())) {
                        continue;
                    }

                    sortedFieldConfigs[fieldIndex++] = fieldConfig;
                }

                // fieldConfigs is reordered in place. The nulls from empty slots are dropped so
                // later rebuilds do not grow the array.
                fieldConfigs.clear();
                fieldConfigs.addAll(Arrays.asList(sortedFieldConfigs));
                fieldConfigs.removeAll(Collections.singleton(null));
            } catch (Exception e) {
                // On an exception the stack trace is printed, and the rows are built from
                // fieldConfigs in whatever state it was left.
                e.printStackTrace();
            }
        }

        // Configs whose create method returns null are skipped, so itemList indices are dense and
        // can differ from fieldConfigs indices.
        for (FieldConfig fieldConfig : fieldConfigs) {
            if (fieldConfig != null) {
                Log.d("PersonInfoFragment", "check fieldConfig:" + fieldConfig.getField());
                PersonInfoHolders.FieldValue item = createItem(fieldConfig);
                if (item != null) {
                    itemList.add(item);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // at first, trying to find active ImagePickerHolder instance
            for (PersonInfoHolders.BaseHolder holder : rowViews) {
                if (holder instanceof PersonInfoHolders.ImagePickerHolder) {
                    if (((PersonInfoHolders.ImagePickerHolder) holder).handleActivityResult(requestCode, resultCode, data)) {
                        return; // break when we found a holder who handled this event
                    }
                }
            }

            // trying to rebuild items
            onChange(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(Object element) { //realm 변경사항 반영용
        person = PersonManager.getInstance().getPersonCache(person.getId());
        // rebuild items
        rebuildItems();
        // refresh items
        refreshItems(false);
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            showAddFieldDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected on
        // this fragment.
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int menuResId = -1;

        switch (mode) {
            case 0:
                menuResId = R.menu.person_info;
                break;
            case 1:
            case 2:
            case 3:
                menuResId = R.menu.person_edit;
                break;
        }

        if (menuResId != -1) {
            inflater.inflate(menuResId, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_person_info, container, false);
        rowContainer = scrollView.findViewById(R.id.person_info_container);
        itemList = new ArrayList<>();
        rowViews = new ArrayList<>();

        addDivider = scrollView.findViewById(R.id.person_info_add_divider);
        addButton = scrollView.findViewById(R.id.person_info_add);
        addButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        addButton.setOnClickListener(this);

        if (mode == 0) {
            addDivider.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        allFieldConfigs = FieldConfig.fetchFieldConfigList();
        fieldConfigs = FieldConfig.fetchFieldConfigList(true);
        customFieldConfigs = FieldConfig.fetchFieldConfigList(false);

        rebuildItems();
        refreshItems(true);
        PersonManager.getInstance().addPersonChangeListener(person.getPrimaryKey(), this);
        return scrollView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (person != null) {
            PersonManager.getInstance().removePersonChangeListener(person.getPrimaryKey(), this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                PersonEditActivity.start(PersonInfoFragment.this, person.getId());
                return true;

            case R.id.action_done:
                if (mode == 1) {
                    saveEdits();
                } else if (mode == 2 || mode == 3) {
                    saveNewPerson();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (PersonInfoHolders.BaseHolder row : rowViews) {
            if (row instanceof PersonInfoHolders.ImagePickerHolder) {
                if (((PersonInfoHolders.ImagePickerHolder) row).handlePermissionResult(requestCode, permissions, grantResults)) {
                    break;
                }
            }
        }
    }

    /**
     * findViewById returns the first match in the view tree, so with several email rows only the
     * first one is set. A missing view or wrong view type throws, and the exception is printed and
     * ignored.
     */
    public void setEmailText(String string) {
        try {
            ((EditText) scrollView.findViewById(R.id.person_info_email_item_edit_text)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first organization title field in the tree; a failure is printed and ignored.
     */
    public void setOrganizationTitle(String string) {
        try {
            ((EditText) scrollView.findViewById(R.id.person_info_organization_item_title)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first display-name field in the tree; a failure is printed and ignored.
     */
    public void setDisplayName(String string) {
        try {
            ((EditText) scrollView.findViewById(R.id.person_info_name_display)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first organization name field in the tree; a failure is printed and ignored.
     */
    public void setOrganizationName(String string) {
        try {
            ((EditText) scrollView.findViewById(R.id.person_info_organization_item_organization)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhoneText(String string) {
        try {
            // The lookup starts from the row container rather than the whole scroll view, and
            // still finds the first phone field.
            ViewGroup lv =  scrollView.findViewById(R.id.person_info_container);
            ((EditText) lv.findViewById(R.id.person_info_phone_item_edit_text)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPostalText(String string) {
        try {
            // The log argument is evaluated even though log drops DEBUG, so the type spinner must
            // exist and have a selection for the postal text to be set.
            log(Log.DEBUG, "typeView.getSelectedItem().toString():" + ((AppCompatSpinner) scrollView.findViewById(R.id.person_info_item_type)).getSelectedItem().toString());
            ((EditText) scrollView.findViewById(R.id.person_info_postal_item_edit_text)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first website field in the tree; a failure is printed and ignored.
     */
    public void setWebsiteText(String string) {
        try {
            ((EditText) scrollView.findViewById(R.id.person_info_website_item_edit_text)).setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectRowValues() {
        // Writes every edit row into the RawContact returned by person.getRawContact(), then
        // stores the notification, call-record and opt-in toggles on person. It finishes by
        // setting the display name from the updated contact. Holders that are not matched by any
        // branch contribute nothing.
        RawContact rawContact = person.getRawContact();
        // Each toggle starts from the person's stored value, so a toggle without a row keeps it.
        boolean muteNotification = !person.isNotifyMessage();
        boolean recordCallOff = !person.isRecordCall();
        // A missing opt-in record counts as opted in.
        boolean isOptin = person.getOptInfo() == null || person.getOptInfo().isIsoptin();
        for (PersonInfoHolders.BaseHolder row : rowViews) {
            if (row instanceof PersonInfoHolders.ProfileImageHolder) {
                rawContact.setProfileImg((String) row.readValue());
            } else if (row instanceof PersonInfoHolders.BusinessCardHolder) {
                rawContact.setBusinessCard((String) row.readValue());
            } else if (row instanceof PersonInfoHolders.NameEditHolder) {
                // Only prefix, given, middle, family and suffix are copied from this row. The
                // phonetic and nickname rows write their own parts of the same name object, so no
                // row overwrites another's parts. A contact without a name gets a new one keyed by
                // the person id.
                RawContactName rawContactName = (RawContactName) row.readValue();
                if (rawContact.getName() == null) {
                    rawContact.setName(new RawContactName(person.getPersonId()));
                }
                rawContact.getName().setPrefix(rawContactName.getPrefix());
                rawContact.getName().setGivenName(rawContactName.getGivenName());
                rawContact.getName().setMiddleName(rawContactName.getMiddleName());
                rawContact.getName().setFamilyName(rawContactName.getFamilyName());
                rawContact.getName().setSuffix(rawContactName.getSuffix());
            } else if (row instanceof PersonInfoHolders.NicknameHolder) {
                RawContactName rawContactName = (RawContactName) row.readValue();
                if (rawContact.getName() == null) {
                    rawContact.setName(new RawContactName(person.getPersonId()));
                }
                rawContact.getName().setNickName(rawContactName.getNickName());
            } else if (row instanceof PersonInfoHolders.PhoneticNameHolder) {
                RawContactName rawContactName = (RawContactName) row.readValue();
                if (rawContact.getName() == null) {
                    rawContact.setName(new RawContactName(person.getPersonId()));
                }
                rawContact.getName().setPhoneticGivenName(rawContactName.getPhoneticGivenName());
                rawContact.getName().setPhoneticMiddleName(rawContactName.getPhoneticMiddleName());
                rawContact.getName().setPhoneticFamilyName(rawContactName.getPhoneticFamilyName());
            } else if (row instanceof PersonInfoHolders.MemoEditHolder) {
                rawContact.setAbout((String) row.readValue());
            } else if (row instanceof PersonInfoHolders.PhoneEditListHolder) {
                // List rows replace the stored list completely: the list is cleared, then each
                // entry gets the person id and is added back. An empty row list therefore clears
                // that field.
                ArrayList<RawContactPhone> list = (ArrayList<RawContactPhone>) row.readValue();
                rawContact.getPhoneList().clear();
                for (RawContactPhone phone : list) {
                    phone.setId(person.getPersonId());
                    rawContact.addPhone(phone);
                }
            } else if (row instanceof PersonInfoHolders.EmailEditListHolder) {
                ArrayList<RawContactEmail> list = (ArrayList<RawContactEmail>) row.readValue();
                rawContact.getEmailList().clear();
                for (RawContactEmail email : list) {
                    email.setId(person.getPersonId());
                    rawContact.addEmail(email);
                }
            } else if (row instanceof PersonInfoHolders.PostalEditListHolder) {
                ArrayList<RawContactPostal> list = (ArrayList<RawContactPostal>) row.readValue();
                rawContact.getPostalList().clear();
                for (RawContactPostal postal : list) {
                    postal.setId(person.getPersonId());
                    rawContact.addPostal(postal);
                }
            } else if (row instanceof PersonInfoHolders.OrganizationEditListHolder) {
                ArrayList<RawContactOrganization> list = (ArrayList<RawContactOrganization>) row.readValue();
                rawContact.getOrganizationList().clear();
                for (RawContactOrganization org : list) {
                    org.setId(person.getPersonId());
                    rawContact.addOrganization(org);
                }
            } else if (row instanceof PersonInfoHolders.GenderRadioHolder) {
                rawContact.setGender((String) row.readValue());
            } else if (row instanceof PersonInfoHolders.BirthdayEditHolder) {
                RawContactEvent oldBirthday = rawContact.getBirthday();

                try {
                    log(Log.DEBUG, row.readValue() == null ? "생일 데이타 NULL" : "생일 데이타:" + (RawContactEvent) row.readValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The birthday is replaced and flagged for update when the old value is null, the
                // new value is null, or they differ. For example, both null takes the first
                // condition, so null is written and the flag becomes true. Only an equal non-null
                // pair sets the flag to false.
                if (oldBirthday == null || row.readValue() == null || oldBirthday.equals((RawContactEvent) row.readValue()) == false) {
                    rawContact.setBirthday((RawContactEvent) row.readValue());
                    needToUpdateBirthday = true;
                } else {
                    log(Log.DEBUG, "기존 생일날짜에 변경이 없다:needToUpdateBirthday:" + needToUpdateBirthday);
                    needToUpdateBirthday = false;
                }
            } else if (row instanceof PersonInfoHolders.EventListHolder) {
                ArrayList<RawContactEvent> list = (ArrayList<RawContactEvent>) row.readValue();
                ArrayList<RawContactEvent> oldList = new ArrayList<>();
                oldList.addAll(rawContact.getAnniversary());
                // When the comparison returns true, the anniversary list is replaced with the
                // row's events, each stamped with the person id, and updatedAt is set.
                anniversaryChanged = RawContactEvent.equals(oldList, list);
                if (anniversaryChanged == true) {
                    log(Log.DEBUG, "두 기념일 리스트 값이 다르다.");
                    rawContact.getAnniversary().clear();
                    for (RawContactEvent rce : list) {
                        rce.setId(person.getPersonId());
                        rawContact.addAnniversary(rce);
                    }
                    person.setUpdatedAt(new Date());
                }
            } else if (row instanceof PersonInfoHolders.WebsiteEditListHolder) {
                ArrayList<RawContactWebsite> list = (ArrayList<RawContactWebsite>) row.readValue();
                rawContact.getWebsiteList().clear();
                for (RawContactWebsite website : list) {
                    website.setId(person.getPersonId());
                    rawContact.addWebsite(website);
                }
            } else if (row instanceof PersonInfoHolders.GroupTagEditHolder) {
                ArrayList<RawContactGroup> list = (ArrayList<RawContactGroup>) row.readValue();
                rawContact.getGroupList().clear();

                for (RawContactGroup group : list) {
                    // Each addGroup runs under RawContactManager's shared tag lock; the clear
                    // above runs outside it.
                    synchronized (RawContactManager.getInstance().tagLockObject) {
                        rawContact.addGroup(group);
                    }
                }
            } else if (row instanceof PersonInfoHolders.OccupationEditHolder) {
                rawContact.setOccupation((String) row.readValue());
            } else if (row instanceof PersonInfoHolders.CustomEditHolder) {
                CustomField customField = (CustomField) row.readValue();

                // Removing and re-adding moves the field to the end of the list. The removal
                // depends on CustomField.equals to find the old entry.
                rawContact.getCustomFieldList().remove(customField);
                rawContact.getCustomFieldList().add(customField);
            } else if (row instanceof PersonInfoHolders.MessageAlarmSwitchHolder) {
                String status = (String) row.readValue();
                // Notifications are muted only when the row shows a fixed literal or the
                // message_alarm_setting_off text; null or any other text unmutes them.
                muteNotification = status != null && (status.equals("문자 알림 해제") || status.equals(getString(R.string.message_alarm_setting_off)));
            } else if (row instanceof PersonInfoHolders.OptInSwitchHolder) {
                String status = (String) row.readValue();
                log(Log.DEBUG, "PersonInfoOptinfoViewHolder:message:" + status);
                // The row showing optinfo_setting_on, or the fixed literal, means opted out; any
                // other text, including null, means opted in.
                if (status != null && (status.equals("수신 거부") || status.equals(getString(R.string.optinfo_setting_on)))) {
                    isOptin = false;
                } else {
                    isOptin = true;
                }
            } else if (row instanceof PersonInfoHolders.SpamSwitchHolder) {
                String status = (String) row.readValue();
                if (status != null && !status.equals("문자 스팸 설정")) {
                    status.equals(getString(R.string.message_spam_setting_on));
                }
            } else if (row instanceof PersonInfoHolders.CallRecordSwitchHolder) {
                String status = (String) row.readValue();
                // Call recording is turned off when the row matches the literal or either off
                // resource string; anything else turns recording on.
                recordCallOff = status != null && (status.equals("통화 녹음 해제") || status.equals(getString(R.string.call_record_setting_off)) || status.equals(getString(R.string.message_call_record_setting_off)));
            }
        }

        // A toggle whose row is missing writes back the value it started from.
        if(person != null) {
            person.setNotifyMessage(!muteNotification);
            person.setRecordCall(!recordCallOff);
            if (person.getOptInfo() != null) {
                person.getOptInfo().setIsoptin(isOptin);
            }
        }

        // The display name is recomputed last, so it reflects every name row written above.
        ViewUtil.hideKeyboard(getContext(), scrollView.getWindowToken());
        person.setDisplayName(rawContact.getDisplayName());
    }

    private void saveEdits() {
        // Collects the rows, marks the person updated and passes both change flags to setPerson.
        // The callback posts a what 1 message so the toast and forced sync run on the main thread,
        // while setResult and finish are called directly inside the callback.
        collectRowValues();

        person.setUpdated(true);
        person.setUpdatedAt(new Date());
        PersonManager.getInstance().setPerson(person, needToUpdateBirthday, anniversaryChanged, new ResultCallback() {
            @Override
            public Void call() {
                if (uiHandler != null) {
                    Message mesg = uiHandler.obtainMessage();
                    mesg.what = 1;
                    mesg.obj = getString(R.string.toast_person_edit_complete);
                    uiHandler.sendMessage(mesg);
                    getActivity().setResult(Activity.RESULT_OK);

                    getActivity().finish();
                }

                return null;
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class SetupViewTask extends AsyncTask<Void, Object, Void> {
        /**
         * Snapshot taken when the task is created, so later changes to itemList do not shift the
         * indices this run publishes.
         */
        private final ArrayList<PersonInfoHolders.FieldValue> items = new ArrayList<>(itemList);

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < items.size(); i++) {
                if (isCancelled()) {
                    break;
                }
                PersonInfoHolders.FieldValue fieldValue = items.get(i);
                Log.d("PersonInfoFragment", "SetupViewTask:mPersonInfoItemList:" + fieldValue.getValue());
                publishProgress(fieldValue, i);
                // The first four rows are published without delay, and each later row is followed
                // by a 50 ms sleep. For example, 10 items give 7 sleeps, about 350 ms. A cancel
                // interrupts a sleep, and the isCancelled check then stops the loop.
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

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            removeExtraViews();
            setupTask = null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Drops progress updates that were queued before the task was cancelled, so an old run
            // cannot place rows after a newer refresh.
            if (isCancelled()) {
                return;
            }
            addItemView((PersonInfoHolders.FieldValue) values[0],
                    (Integer) values[1]);
        }
    }

    /*
     * 연락처 저장
     */
    private void saveNewPerson() {
        // Collects the rows into person's contact, then refuses to save when the resulting display
        // name is empty. Otherwise it builds a new Person from that contact. If a contact with the
        // same phone number exists, a dialog offers to update it; else the new person is saved and
        // the activity finishes at once.
        collectRowValues();

        if (TextUtils.isEmpty(person.getRawContact().getDisplayName())) {
            Toast.makeText(getContext(), R.string.person_add_enter_info, Toast.LENGTH_SHORT).show();
        } else {
            final Person personToSave = Person.create(person.getRawContact());
            try {
                log(Log.DEBUG, "기존에 이미 등록되어 있는 연락처와 동일한 연락처가 있는지 체크:" + personToSave.getContactPhoneNumber());
                // A match on the phone number stops the new save and asks whether to update the
                // existing contact instead.
                if (personToSave != null && Person.searchPhoneNumber(personToSave.getContactPhoneNumber()) != null) {
                    log(Log.DEBUG, "기존에 이미 등록되어 있는 연락처와 동일하다." + personToSave.getContactPhoneNumber());

                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                    dialogBuilder.content(R.string.toast_dup_phone_number_but_add);
                    dialogBuilder.negativeText(R.string.cancel);
                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Person previous = person;
                            // Without a cache id the update targets the contact found by phone
                            // number; with one it targets the cached person, which replaces person
                            // even if the lookup returns null.
                            if (personCacheId == null) {
                                Person person1 = Person.searchPhoneNumber(personToSave.getContactPhoneNumber());
                                if (person1 != null) {
                                    person = person1;
                                }
                            } else {
                                person = PersonManager.getInstance().getPersonCache(personCacheId);
                            }
                            // The change listener follows person, so onChange and onDestroy use
                            // the key of the contact being updated.
                            if (previous != person) {
                                PersonManager.getInstance().removePersonChangeListener(previous.getPrimaryKey(), PersonInfoFragment.this);
                                if (person != null) {
                                    PersonManager.getInstance().addPersonChangeListener(person.getPrimaryKey(), PersonInfoFragment.this);
                                }
                            }
                            // saveEdits runs collectRowValues again on the switched person, so the
                            // form values overwrite that existing contact's fields.
                            saveEdits();
                        }
                    });
                    dialogBuilder.positiveText(getString(R.string.update));
                    dialogBuilder.show();

                    return;
                }
            } catch (Exception e) {
                // An exception during the duplicate check falls through to saving the contact as
                // new.
                e.printStackTrace();
            }

            // The text is resolved before the save starts, because the activity finishes right
            // after and getString needs the fragment to be attached when the callback runs.
            final String completeText = getString(R.string.toast_person_add_complete);
            PersonManager.getInstance().setPerson(personToSave, new ResultCallback() {
                @Override
                public Void call() {
                    if (uiHandler != null) {
                        Message mesg = uiHandler.obtainMessage();
                        mesg.what = 1;
                        mesg.obj = completeText;
                        uiHandler.sendMessage(mesg);
                    }

                    return null;
                }
            });

            // The activity finishes right after the save is requested, without waiting for the
            // callback; the toast arrives later through uiHandler.
            getActivity().setResult(Activity.RESULT_OK);

            getActivity().finish();

            return;
        }
    }
}
