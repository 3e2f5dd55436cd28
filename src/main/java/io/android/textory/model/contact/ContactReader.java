/*
 * Reads the device's contacts provider and call log into the app's Contact, RawContact,
 * ContactAccount and RawContactGroup objects. readContactBaseInfo builds Contact and RawContact
 * shells, with their accounts, from the raw-contacts table. readContactDataInfo then fills in
 * names, events, notes, addresses, organizations, emails, websites, phones and group memberships
 * from the data table, but only for raw contacts that the first pass put into the shared contact
 * map. readContactGroupInfo fills the group-id map that those memberships resolve through.
 * readContact finds every raw contact sharing a person's first phone number, and readCallLogInfo
 * turns distinct call-log numbers into per-account raw-contact lists. Every public entry point is
 * static synchronized, and each prints and swallows query failures.
 */
package io.android.textory.model.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.person.Person;
import io.android.textory.network.PhoneStateMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state apart from the static TAG. Every method is static and queries the
 * ContentResolver of Application.getAppContext(). The public methods are synchronized on the
 * class, so two reads never interleave.
 */
public class ContactReader {

  /**
   * Log tag shared by every logging helper below.
   */
  private static String TAG = "ContactReader";

  /**
   * Writes text under TAG only when prio passes both comparisons. Any priority at or above
   * Log.ERROR is also above Log.VERBOSE, so only ERROR and ASSERT messages print. Calls made with
   * Log.DEBUG, such as the phone dump in readContact, produce no output.
   */
  static void log(int prio, String text) {
    if (prio >= Log.VERBOSE && prio >= Log.ERROR) {
      Log.println(prio, TAG, text);
    }
  }

  /**
   * Dumps every raw contact of every contact at debug level, one line per RawContact using its
   * toString.
   */
  private static void log(List<Contact> contactList) {
    for (Contact contact : contactList) {
      for (RawContact rawContact : contact.getRawContactList()) {
        Log.d(TAG, rawContact.toString());
      }
    }
  }

  /**
   * Dumps each contact's toString and then a separator line, so consecutive contacts can be told
   * apart in logcat.
   */
  private static void logContactList(List<Contact> contactList) {
    for (Contact contact : contactList) {
      Log.d(TAG, contact.toString());
      Log.d(TAG, "----------------------------------------------------------------------");
    }
  }

  /**
   * Prints each column of the cursor's current row as "name : value", showing SQL NULL as the word
   * null. The caller must already have moved the cursor onto a row.
   */
  private static void logCursor(Cursor c) {
    for (String columnName : c.getColumnNames()) {
      String columnValue = c.getString(c.getColumnIndex(columnName));
      Log.d(TAG, String.format("%s : %s", columnName, columnValue == null ? "null" : columnValue));
    }
    Log.d(TAG, "----------------------------------------------------------------------");
  }

  /**
   * Serialized entry point for the call-log pass. map gives, per account, the raw contacts keyed
   * by phone number. contactMap receives, per account, a list in call-log order, and any missing
   * list is created here.
   */
  public synchronized static void readCallLogInfo(HashMap<ContactAccount, HashMap<String, RawContact>> map, HashMap<ContactAccount, ArrayList<RawContact>> contactMap) {
    readCallLogInfoInternal(map, contactMap);
  }

  private static void readCallLogInfoInternal(HashMap<ContactAccount, HashMap<String, RawContact>> map, HashMap<ContactAccount, ArrayList<RawContact>> contactMap) {
    final Context context = Application.getAppContext();
    final Uri uri = CallLog.Calls.CONTENT_URI;
    Cursor c = null;
    try {
      // Rows are sorted by call date, newest first. With the duplicate check below, each number
      // therefore keeps the position of its most recent call in the output order.
      c = context.getContentResolver().query(uri, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
      if (c != null && c.moveToFirst()) {
        // Numbers already handled in this call, compared after hyphens are removed, so
        // 010-1234-5678 and 01012345678 count as one number.
        HashSet<String> verifyNumberSet = new HashSet<>();
        // Id counter for placeholder raw contacts. It starts at -2 and is decremented on every use
        // across all rows and accounts. With two accounts, the first unknown number gets -2 in one
        // list and -3 in the other.
        long contactRawIdForUnknownNumber = -2;

        do {
          String name = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
          // A null number throws at replace. The outer catch then ends the whole scan and leaves
          // the lists filled so far.
          String number = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.NUMBER)).replace("-", "");

          // Only the first sighting of a number is processed. A later row with the same number
          // reaches continue, which in a do-while jumps to moveToNext in the loop condition.
          if (!verifyNumberSet.contains(number)) {
            verifyNumberSet.add(number);
          } else {
            continue;
          }

          // Each distinct number is appended once to every account's list, so all lists grow in
          // step and share the same number order.
          for (ContactAccount account : map.keySet()) {
            // Every key of map is expected to have a non-null number map. Lookups use the
            // hyphen-free number, so keys stored with hyphens never match.
            HashMap<String, RawContact> numberMap = map.get(account);
            ArrayList<RawContact> list;

            // The account's output list is created on first use. An existing list is appended to,
            // not cleared, so entries from an earlier call stay in front.
            if ((list = contactMap.get(account)) == null) {
              contactMap.put(account, list = new ArrayList<>());
            }

            // A hit returns the caller's own RawContact object. If two call-log numbers map to the
            // same raw contact, that object is listed twice.
            RawContact rawContact = numberMap.get(number);

            if (rawContact == null) {
              // 소스에서 읽은 전화번호가 아닌 경우
              // 기타(7) 타입으로 전화목록에 추가
              rawContact = new RawContact(contactRawIdForUnknownNumber--);

              // The placeholder gets a single phone whose number and normalized number are both
              // the hyphen-free call-log number. The phone has an empty label and is not flagged
              // primary.
              rawContact.addPhone(new RawContactPhone(
                  String.valueOf(rawContact.getRawContactId()),
                  Phone.TYPE_OTHER,
                  "",
                  number,
                  number,
                  false
                )
              );
            }
            list.add(rawContact);
          }
        } while (c.moveToNext());

        // After the scan, any listed raw contact that has phones but no master gets its first
        // phone promoted. This walks every list in contactMap, including entries left by earlier
        // calls.
        for (ArrayList<RawContact> rawContactList : contactMap.values()) {
          for (RawContact rawContact : rawContactList) {
            if (rawContact.getPhoneList().size() > 0 && rawContact.getMasterPhone() == null) {
              rawContact.getPhoneList().get(0).setMaster(true);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception from the query or the loop is printed and swallowed, so the caller gets
      // whatever was filled before it.
      e.printStackTrace();
    } finally {
      // Closing has its own try, so a failure while closing cannot escape the method.
      try {
        if (c != null) {
          c.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns every raw contact whose phone data matches the first phone of person's raw contact,
   * filled with its full details. That raw contact must have at least one phone, because get(0)
   * below runs outside any try and would throw. Two queries run in order: the first collects
   * matching raw contact ids and their phones, the second reads all data rows of exactly those
   * ids. The result is in ascending raw contact id order; it is empty when nothing matches, or
   * partial when a query fails.
   */
  public synchronized static ArrayList<RawContact> readContact(Person person) {
    HashMap<Long, RawContactGroup> groupMap = new HashMap<>();

    // A fresh group map is built on each call so that GroupMembership rows in the second query
    // resolve to RawContactGroup objects.
    readContactGroupInfoInternal(groupMap);

    long id;
    // rawContactMap and rawContactList hold the same RawContact objects. The map gives the second
    // query a lookup by id, and the list keeps first-seen order.
    HashMap<Long, RawContact> rawContactMap = new HashMap<>();
    ArrayList<RawContact> rawContactList = new ArrayList<>();
    {
      final Context context = Application.getAppContext();
      final Uri uri = Data.CONTENT_URI;

      String[] projection = new String[]{
          Data.RAW_CONTACT_ID, Data.MIMETYPE,
          Data.DATA1, Data.DATA4, Data.DATA2, Data.IS_SUPER_PRIMARY, Data.PHOTO_URI
      };
      // Drops repeated column names while keeping first occurrences in order. This projection has
      // no repeats, but the larger projection below does.
      ArrayList<String> temp = new ArrayList<>();
      for (final String projectionVal : projection) {
        if (!temp.contains(projectionVal)) {
          temp.add(projectionVal);
        }
      }
      projection = temp.toArray(new String[temp.size()]);

      final String sortOrder = Data.RAW_CONTACT_ID;
      // Matches any data row whose DATA1 equals the raw number or whose DATA4 equals the
      // normalized one. The mimetype is not filtered, so any matching row registers its raw
      // contact, while only phone rows add a phone.
      String selection = Phone.NUMBER + " = ?" + " or " + Data.DATA4 + " = ?";
      String number = person.getRawContact().getPhoneList().get(0).getNumber();
      String normalizedNumber = person.getRawContact().getPhoneList().get(0).getNormalizedNumber();

      // When the stored normalized number is empty, one is derived with libphonenumber. The number
      // is parsed in the active monitor's upper-cased country, or KR when no monitor is active,
      // and formatted as E.164, so 010-1234-5678 under KR becomes +821012345678. If anything in
      // that step throws, the fallback is the number with hyphens removed, 01012345678.
      if (null == normalizedNumber || normalizedNumber.equals("")) {
        try {
          PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
          PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();

          Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, monitor != null ? monitor.countryIso.toUpperCase() : "KR");

          normalizedNumber = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
          normalizedNumber = number.replace("-", "");
        }
      }

      String[] selectionArgs = new String[]{
          number, normalizedNumber
      };

      Cursor c = null;
      try {
        // Sorting by raw contact id gives rawContactList ascending id order.
        c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (c != null && c.moveToFirst()) {
          int columnIndex_id = c.getColumnIndex(Data.RAW_CONTACT_ID);
          int columnIndex_mimetype = c.getColumnIndex(Data.MIMETYPE);
          int columnIndex_number = c.getColumnIndex(Data.DATA1);
          int columnIndex_normalized_number = c.getColumnIndex(Data.DATA4);
          int columnIndex_phone_type = c.getColumnIndex(Data.DATA2);
          int columnIndex_super_primary = c.getColumnIndex(Data.IS_SUPER_PRIMARY);
          int columnIndex_photo_uri = c.getColumnIndex(Data.PHOTO_URI);

          PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
          PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();

          do {
            id = c.getLong(columnIndex_id);
            String mimetype = c.getString(columnIndex_mimetype);
            // A raw contact id becomes one RawContact the first time it appears. Later rows with
            // the same id reuse that object through rawContactMap.
            RawContact rawContact = rawContactMap.get(id);

            if (rawContact == null) {
              rawContactMap.put(id, rawContact = new RawContact(id));
              rawContactList.add(rawContact);
            }

            // Only phone rows add data in this pass. A non-empty photo URI on a phone row becomes
            // the raw contact's profile image, and each phone keeps the provider's super-primary
            // flag.
            if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
              // number is reused for the row's own number; the searched number is no longer needed
              // once selectionArgs holds it.
              number = c.getString(columnIndex_number);

              String normalized_number = c.getString(columnIndex_normalized_number);
              // Same derivation as for the searched number, applied per row whenever the provider
              // left DATA4 empty.
              if (TextUtils.isEmpty(normalized_number)) {
                try {
                  Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, monitor != null ? monitor.countryIso.toUpperCase() : "KR");
                  normalized_number = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                } catch (Exception e) {
                  normalized_number = number.replace("-", "");
                }
              }

              int phoneType = c.getInt(columnIndex_phone_type);
              // Any super-primary value above zero counts as primary.
              boolean isSuperPrimary = c.getInt(columnIndex_super_primary) > 0;
              String photoUri = c.getString(columnIndex_photo_uri);

              if (!TextUtils.isEmpty(photoUri)) {
                rawContact.setProfileImg(photoUri);
              }

              rawContact.addPhone(new RawContactPhone(String.valueOf(id), phoneType, "", number, normalized_number, isSuperPrimary));
            }

          } while (c.moveToNext());
        }
      } catch (Exception e) {
        // A failure here leaves rawContactList with the raw contacts seen so far, and the second
        // query still runs for them.
        e.printStackTrace();
      } finally {
        try {
          if (c != null) {
            c.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    {
      final Context context = Application.getAppContext();
      final Uri uri = Data.CONTENT_URI;

      String[] projection = new String[]{
          Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.MIMETYPE,
          StructuredName.PREFIX, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME, StructuredName.GIVEN_NAME, StructuredName.SUFFIX,
          StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_GIVEN_NAME,
          Nickname.NAME,
          Event.DATA2, Event.DATA1,
          Note.NOTE,
          StructuredPostal.TYPE, StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.IS_SUPER_PRIMARY,
          Data.DATA1, Data.DATA4, Data.DATA5, Data.IS_SUPER_PRIMARY,
          Email.TYPE, Email.DATA, Email.DATA4, Email.IS_SUPER_PRIMARY,
          GroupMembership.GROUP_ROW_ID,
          Website.TYPE, Website.URL, Website.IS_SUPER_PRIMARY,
          Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.TYPE, Phone.IS_SUPER_PRIMARY,
          // photo
          Photo.PHOTO_URI
      };
      // Many contract constants name the same generic data column; for example, Phone.NUMBER,
      // Email.DATA, Website.URL, Nickname.NAME and GroupMembership.GROUP_ROW_ID all name data1.
      // This loop keeps each column once.
      ArrayList<String> temp = new ArrayList<>();
      for (final String projectionVal : projection) {
        if (!temp.contains(projectionVal)) {
          temp.add(projectionVal);
        }
      }
      projection = temp.toArray(new String[temp.size()]);

      final String sortOrder = Data.RAW_CONTACT_ID;
      // Builds one "raw_contact_id = ?" term per raw contact found above, joined by or, with the
      // ids bound in the same order. Raw contacts 12 and 40 give two terms and the arguments "12"
      // and "40".
      String[] selectionArgs = new String[rawContactList.size()];
      String selection = "";

      for (int i = 0; i < rawContactList.size(); i++) {
        if (selection.length() > 0) {
          selection += " or ";
        }
        selection += Data.RAW_CONTACT_ID + " = ?";
        selectionArgs[i] = String.valueOf(rawContactList.get(i).getRawContactId());
      }

      Cursor c = null;
      try {
        c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (c != null && c.moveToFirst()) {
          // Because columns are shared, several of these indexes are equal. The organization
          // company, email address, website URL and group row id indexes all point at data1, and
          // the mimetype branch below decides which meaning applies.
          int columnIndex_id = c.getColumnIndex(Data.RAW_CONTACT_ID);
          int columnIndex_mimetype = c.getColumnIndex(Data.MIMETYPE);
          int columnIndex_name_prefix = c.getColumnIndex(StructuredName.PREFIX);
          // columnIndex_name_first reads FAMILY_NAME and columnIndex_name_last reads GIVEN_NAME.
          // The RawContactName constructor below receives them in that pairing.
          int columnIndex_name_first = c.getColumnIndex(StructuredName.FAMILY_NAME);
          int columnIndex_name_middle = c.getColumnIndex(StructuredName.MIDDLE_NAME);
          int columnIndex_name_last = c.getColumnIndex(StructuredName.GIVEN_NAME);
          int columnIndex_name_suffix = c.getColumnIndex(StructuredName.SUFFIX);
          int columnIndex_name_phonetic_first = c.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME);
          int columnIndex_name_phonetic_middle = c.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME);
          int columnIndex_name_phonetic_last = c.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME);
          int columnIndex_nick_name = c.getColumnIndex(Nickname.NAME);
          int columnIndex_event_type = c.getColumnIndex(Event.DATA2);
          int columnIndex_event_label = c.getColumnIndex(Event.DATA3);
          int columnIndex_event_start_date = c.getColumnIndex(Event.DATA1);
          int columnIndex_note = c.getColumnIndex(Note.NOTE);
          int columnIndex_postal_type = c.getColumnIndex(StructuredPostal.TYPE);
          int columnIndex_postal_address = c.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
          int columnIndex_postal_city = c.getColumnIndex(StructuredPostal.CITY);
          int columnIndex_postal_state = c.getColumnIndex(StructuredPostal.REGION);
          int columnIndex_postal_zipcode = c.getColumnIndex(StructuredPostal.POSTCODE);
          int columnIndex_postal_country = c.getColumnIndex(StructuredPostal.COUNTRY);
          int columnIndex_postal_super_primary = c.getColumnIndex(StructuredPostal.IS_SUPER_PRIMARY);
          int columnIndex_organization_company = c.getColumnIndex(Data.DATA1);
          int columnIndex_organization_department = c.getColumnIndex(Data.DATA5);
          int columnIndex_organization_job_title = c.getColumnIndex(Data.DATA4);
          int columnIndex_organization_super_primary = c.getColumnIndex(Data.IS_SUPER_PRIMARY);
          int columnIndex_email_type = c.getColumnIndex(Email.TYPE);
          int columnIndex_email_email = c.getColumnIndex(Email.DATA);
          int columnIndex_email_label = c.getColumnIndex(Email.DATA4);
          int columnIndex_email_super_primary = c.getColumnIndex(Email.IS_SUPER_PRIMARY);
          int columnIndex_group_row_id = c.getColumnIndex(GroupMembership.GROUP_ROW_ID);
          int columnIndex_website_type = c.getColumnIndex(Website.TYPE);
          int columnIndex_website_url = c.getColumnIndex(Website.URL);
          int columnIndex_website_super_primary = c.getColumnIndex(Website.IS_SUPER_PRIMARY);
          int columnIndex_phone_type = c.getColumnIndex(Phone.TYPE);
          int columnIndex_phone_super_primary = c.getColumnIndex(Phone.IS_SUPER_PRIMARY);
          // photo
          int columnIndex_photo_uri = c.getColumnIndex(Photo.PHOTO_URI);

          // One PhoneNumberUtil and one monitor lookup serve all rows. A null monitor means KR is
          // used as the parsing region.
          PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
          PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();

          do {
            id = c.getLong(columnIndex_id);
            // Rows for ids outside the first query's results are skipped; continue moves on
            // through the loop condition.
            RawContact rawContact = rawContactMap.get(id);
            if (rawContact == null) {
              continue;
            }
            String mimetype = c.getString(columnIndex_mimetype);

            // A structured-name row replaces the whole name but carries over any nickname already
            // set, because a nickname row for the same raw contact may arrive first.
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
              String prefix = c.getString(columnIndex_name_prefix);
              String first = c.getString(columnIndex_name_first);
              String middle = c.getString(columnIndex_name_middle);
              String last = c.getString(columnIndex_name_last);
              String suffix = c.getString(columnIndex_name_suffix);
              String phonetic_first = c.getString(columnIndex_name_phonetic_first);
              String phonetic_middle = c.getString(columnIndex_name_phonetic_middle);
              String phonetic_last = c.getString(columnIndex_name_phonetic_last);
              RawContactName existingName = rawContact.getName();
              String nickName = existingName == null ? null : existingName.getNickName();

              RawContactName name = new RawContactName(String.valueOf(id), last, first, prefix, middle, suffix, phonetic_last, phonetic_middle, phonetic_first, nickName);
              rawContact.setName(name);
            } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
              String nickName = c.getString(columnIndex_nick_name);
              RawContactName existingName = rawContact.getName();

              if (existingName != null) {
                existingName.setNickName(nickName);
              } else {
                RawContactName name = new RawContactName(String.valueOf(id), null, null, null, null, null, null, null, null, nickName);
                rawContact.setName(name);
              }
            } else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
              int eventType = c.getInt(columnIndex_event_type);
              if (eventType == Event.TYPE_BIRTHDAY) {
                String date = c.getString(columnIndex_event_start_date);
                if (!TextUtils.isEmpty(date)) {
                  // A leading "--" marks a date with no year; it becomes year 0, so "--05-17"
                  // splits into year 0 and date part "05-17" below.
                  if (date.startsWith("--")) {
                    date = "0-" + date.substring(2);
                  }
                  try {
                    // A date splits once at its first dash into year and remainder, so 1990-05-17
                    // gives year 1990 and date 05-17. A date with no dash has no second element,
                    // so [1] throws and control goes to the catch; a non-numeric year throws the
                    // same way.
                    rawContact.setBirthday(new RawContactEvent(String.valueOf(id), eventType, context.getString(R.string.birthday), false, date.split("-", 2)[1], Integer.parseInt(date.split("-", 2)[0])));
                  } catch (Exception e) {
                    // 구분자 없는 8자리 날짜는 한국어 환경에서만 처리
                    if (date.length() == 8 && !date.contains("-")) {
                      // Under a ko or kr locale language, 19900517 becomes year 1990 and date
                      // 05-17. In any other locale, or for any other failing shape, the birthday
                      // stays unset and nothing is logged.
                      String language = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                      if (language != null && (language.toLowerCase().equals("kr") || language.toLowerCase().equals("ko"))) {
                        String yearPart = date.substring(0, 4);
                        String datePart = date.substring(4, 6) + "-" + date.substring(6, 8);
                        rawContact.setBirthday(new RawContactEvent(String.valueOf(id), eventType, context.getString(R.string.birthday), false, datePart, Integer.parseInt(yearPart)));
                      }
                    }
                  }
                }
              } else {
                // Events other than birthdays become anniversaries. A date that fails to split or
                // parse is printed, and that event is dropped.
                try {
                String label, date = c.getString(columnIndex_event_start_date);
                if (!TextUtils.isEmpty(date)) {
                  if (date.startsWith("--")) {
                    date = "0-" + date.substring(2);
                  }
                  // From Lollipop on, Event.getTypeLabel turns the event type and the row's custom
                  // label into display text. On older versions the stored label is used, or the
                  // anniversary string when it is empty.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    label = Event.getTypeLabel(context.getResources(), eventType, c.getString(columnIndex_event_label)).toString();
                  } else {
                    label = c.getString(columnIndex_event_label);
                    if (TextUtils.isEmpty(label)) {
                      label = context.getString(R.string.anniversary);
                    }
                  }
                  rawContact.addAnniversary(new RawContactEvent(String.valueOf(id), eventType, label, false, date.split("-", 2)[1], Integer.parseInt(date.split("-", 2)[0])));
                }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
              String about = c.getString(columnIndex_note);
              rawContact.setAbout(about);
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
              int postalType = c.getInt(columnIndex_postal_type);
              String formattedAddress = c.getString(columnIndex_postal_address);
              String city = c.getString(columnIndex_postal_city);
              String state = c.getString(columnIndex_postal_state);
              String postalCode = c.getString(columnIndex_postal_zipcode);
              String country = c.getString(columnIndex_postal_country);
              boolean isSuperPrimary = c.getInt(columnIndex_postal_super_primary) > 0;

              // Each postal row adds one entry with an empty label and a null fifth argument; no
              // duplicate check is made.
              rawContact.addPostal(new RawContactPostal(String.valueOf(id), postalType, "", formattedAddress, null, city, state, postalCode, country, isSuperPrimary));
            } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
              String companyName = c.getString(columnIndex_organization_company);
              String department = c.getString(columnIndex_organization_department);
              String jobTitle = c.getString(columnIndex_organization_job_title);
              boolean isSuperPrimary = c.getInt(columnIndex_organization_super_primary) > 0;

              // On organization rows, DATA1, DATA5 and DATA4 hold company, department and job
              // title, read through the shared indexes above.
              rawContact.addOrganization(new RawContactOrganization(String.valueOf(id), companyName, department, jobTitle, isSuperPrimary));
            } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
              int emailType = c.getInt(columnIndex_email_type);
              String email = c.getString(columnIndex_email_email);
              String label = c.getString(columnIndex_email_label);
              boolean isSuperPrimary = c.getInt(columnIndex_email_super_primary) > 0;

              // Email rows are added one per row without a duplicate check; the label read from
              // DATA4 is passed separately from the empty third argument.
              rawContact.addEmail(new RawContactEmail(String.valueOf(id), emailType, "", email, label, isSuperPrimary));
            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
              // Resolves the membership's group row id through the map built at the start. An id
              // missing from the map, such as a deleted group's id, yields null, which is passed
              // to addGroup unchanged.
              RawContactGroup group = groupMap.get(c.getLong(columnIndex_group_row_id));
              rawContact.addGroup(group);
            } else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
              int websiteType = c.getInt(columnIndex_website_type);
              // Every website is labelled with the homepage string, whatever its type.
              String type = context.getString(R.string.homepage);
              String url = c.getString(columnIndex_website_url);
              boolean isSuperPrimary = c.getInt(columnIndex_website_super_primary) > 0;

              rawContact.addWebsite(new RawContactWebsite(String.valueOf(id), websiteType, type, url, isSuperPrimary));
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
              // Phones found by the first query come back here as well, so this branch adds only
              // numbers not already held.
              try {
                // Reads DATA1 as the number and DATA4 as the normalized number, the same columns
                // that Phone.NUMBER and Phone.NORMALIZED_NUMBER name.
                int columnIndex_phone_type_dup = c.getColumnIndex(Data.DATA1);
                int columnIndex_phone_number_dup = c.getColumnIndex(Data.DATA4);
                String number = c.getString(columnIndex_phone_type_dup);
                String normalized_number = c.getString(columnIndex_phone_number_dup);
                boolean contains_phone = false;

                if (TextUtils.isEmpty(normalized_number)) {
                  try {
                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, monitor != null ? monitor.countryIso.toUpperCase() : "KR");
                    normalized_number = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                  } catch (Exception e) {
                    normalized_number = number.replace("-", "");
                  }
                }
                int phoneType = c.getInt(columnIndex_phone_type);
                int isPrimary = c.getInt(columnIndex_phone_super_primary);
                String photoUri = c.getString(columnIndex_photo_uri);

                if (!TextUtils.isEmpty(photoUri)) {
                  rawContact.setProfileImg(photoUri);
                }

                // A row counts as already held when its number equals a stored number, its
                // normalized form equals a stored number, or its normalized form equals a stored
                // normalized number. So 010-1234-5678 matches an entry stored with normalized
                // +821012345678. A stored phone with a null number throws here, and the catch
                // below skips the row.
                for (RawContactPhone phone : rawContact.getPhoneList()) {
                  if (phone.getNumber().equals(number) || phone.getNumber().equals(normalized_number) || phone.getNormalizedNumber().equals(normalized_number)) {
                    contains_phone = true;
                  }
                }

                if (!contains_phone) {
                  rawContact.addPhone(new RawContactPhone(String.valueOf(id), phoneType, "", number, normalized_number, isPrimary > 0));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } while (c.moveToNext());
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (c != null) {
            c.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Final pass over the result: the phones are debug-logged, which log's priority test
    // suppresses, and every list that has no master entry gets its first element made master.
    for (RawContact rawContact : rawContactList) {

      if (rawContact.getPhoneList().size() > 0) {
        for (RawContactPhone rawContactPhone : rawContact.getPhoneList()) {
          ContactReader.log(Log.DEBUG, "가져온 전화번호 리스트 : " + rawContactPhone.getNumber());
        }
      }

      // Promoting index 0 depends on insertion order: phones from the first query come before
      // those added by the second.
      if (rawContact.getPhoneList().size() > 0 && rawContact.getMasterPhone() == null) {
        rawContact.getPhoneList().get(0).setMaster(true);
      }

      if (rawContact.getPostalList().size() > 0 && rawContact.getMasterPostal() == null) {
        rawContact.getPostalList().get(0).setMaster(true);
      }

      if (rawContact.getEmailList().size() > 0 && rawContact.getMasterEmail() == null) {
        rawContact.getEmailList().get(0).setMaster(true);
      }

      if (rawContact.getOrganizationList().size() > 0 && rawContact.getMasterOrganization() == null) {
        rawContact.getOrganizationList().get(0).setMaster(true);
      }

      if (rawContact.getWebsiteList().size() > 0 && rawContact.getMasterWebsite() == null) {
        rawContact.getWebsiteList().get(0).setMaster(true);
      }

    }

    return rawContactList;
  }

  /**
   * Serialized first pass of the incremental load. It adds raw contacts with ids above
   * last_indexing_id to the caller-owned contactList and contactMap, which readContactDataInfo
   * reads later.
   */
  public synchronized static void readContactBaseInfo(List<Contact> contactList, Map<Long, Contact> contactMap, long last_indexing_id) {
    readContactBaseInfoInternal(contactList, contactMap, last_indexing_id);
  }

  private static void readContactBaseInfoInternal(List<Contact> contactList, Map<Long, Contact> contactMap, long last_indexing_id) {
    long id;
    final Context context = Application.getAppContext();
    final Uri uri = ContactsContract.RawContacts.CONTENT_URI;
    final String[] projection = new String[]{
        ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
        RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME,
    };

    final String sortOrder = RawContacts._ID;
    // Keeps raw contacts above the last indexed id that are not deleted and not under the app's
    // own account type, the package name followed by .account. That type is written into the SQL
    // text rather than bound as an argument.
    String selection = RawContacts._ID + " > ?" + " AND " + Phone.DELETED + " = ? AND " + RawContacts.ACCOUNT_TYPE + " != \"" + context.getPackageName() + ".account\"";

    Log.d(TAG, "selection:" + selection);
    final String[] selectionArgs = new String[]{
        String.valueOf(last_indexing_id), String.valueOf(0)
    };

    Cursor c = null;
    try {
      // Sorting by raw contact id adds contacts and raw contacts in ascending id order.
      c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

      if (c != null)
        Log.d(TAG, "cursorCount:" + c.getCount());

      if (c != null && c.moveToFirst()) {
        int columnIndex_id = c.getColumnIndex(RawContacts._ID);
        int columnIndex_contact_id = c.getColumnIndex(RawContacts.CONTACT_ID);
        int columnIndex_account_type = c.getColumnIndex(RawContacts.ACCOUNT_TYPE);
        int columnIndex_account_name = c.getColumnIndex(RawContacts.ACCOUNT_NAME);
        // Within one call, raw contacts of the same account share one ContactAccount whose count
        // tallies them. A new call starts over with new ContactAccount objects.
        HashMap<String, ContactAccount> mapAccounts = new HashMap<>();
        do {
          String accountType = c.getString(columnIndex_account_type);
          String accountName = c.getString(columnIndex_account_name);
          // The type and name are joined with no separator to form the account key.
          String accountKey = accountType + accountName;

          // Account types containing this substring are skipped before anything is recorded, so
          // they add no contact, raw contact or count.
          if (accountType != null && accountType.contains("viber")) {
            continue;
          }

          id = c.getLong(columnIndex_id);

          // Negative raw contact ids are skipped without creating anything.
          if (id < 0) {
            Log.d(TAG, "ADD contactList CONTINUE");
            continue;
          }

          Long indexContactId = c.getLong(columnIndex_contact_id);
          // A Contact is created once per contact id and recorded in both the list and the map.
          // Later raw contacts of the same contact, or a later call with the same map, reuse it.
          Contact contact = contactMap.get(indexContactId);
          RawContact rawContact = null;

          if (contact == null) {
            contact = new Contact(indexContactId);
            contactList.add(contact);
            contactMap.put(indexContactId, contact);
          }

          // Checking the contact first means a repeated scan over the same ids does not add a
          // second RawContact for one id.
          rawContact = contact.getRawContact(id);

          if (rawContact == null) {
            rawContact = new RawContact(id);
            contact.addRawContact(rawContact);
          }

          ContactAccount account = mapAccounts.get(accountKey);

          if (account == null) {
            account = new ContactAccount(accountType, accountName);
            // Known types get a fixed name and icon: the first ContactUtils.DEFAULT_TYPE_NAME
            // entry gets the phone-contacts pair and the SIM type string gets the USIM pair. Any
            // other type gets its owning application's name and icon from ContactUtils, and
            // com.google is then given a fixed application name.
            if (accountType != null && accountType.equals(ContactUtils.DEFAULT_TYPE_NAME[0])) {
              account.setAccountName(context.getString(R.string.contact_phone));
              account.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_default_contact, null));
            } else if (accountType != null && accountType.equals("vnd.sec.contact.sim")) {
              account.setAccountName(context.getString(R.string.contact_usim));
              account.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_usim_contact, null));
            } else {
              ContactUtils.getApplicationNameAndIcon(context, account);
              if (accountType != null && accountType.equals("com.google")) {
                account.setApplicationName("Google");
              }
            }
            mapAccounts.put(accountKey, account);
          }

          // Counts only rows that passed every filter above, and the account is attached to the
          // raw contact after counting.
          account.setCount(account.getCount() + 1);
          rawContact.setAccount(account);


        } while (c.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (c != null) {
          c.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Serialized second pass: fills details for raw contacts with ids above rawContactId, then
   * passes the whole list to ContactUtils.initialContactList. Only raw contacts already in
   * contactMap, such as those placed there by readContactBaseInfo, receive data. groupMap must
   * already map group row ids, for example through readContactGroupInfo.
   */
  public synchronized static void readContactDataInfo(List<Contact> contactList, Map<Long, Contact> contactMap, Map<Long, RawContactGroup> groupMap, long rawContactId) {
    readContactDataInfoInternal(contactList, contactMap, groupMap, rawContactId);
    ContactUtils.initialContactList(contactList);
  }

  private static void readContactDataInfoInternal(List<Contact> contactList, Map<Long, Contact> contactMap, Map<Long, RawContactGroup> groupMap, long rawContactId) {
    long id, name_contact_id;
    final Context context = Application.getAppContext();
    final Uri uri = Data.CONTENT_URI;

    String[] projection = new String[]{
        Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.MIMETYPE,
        StructuredName.PREFIX, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME, StructuredName.GIVEN_NAME, StructuredName.SUFFIX,
        StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_GIVEN_NAME,
        Nickname.NAME,
        Event.DATA2, Event.DATA3, Event.DATA1,
        Note.NOTE,
        StructuredPostal.TYPE, StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.IS_SUPER_PRIMARY,
        Data.DATA1, Data.DATA4, Data.DATA5, Data.IS_SUPER_PRIMARY,
        Email.TYPE, Email.DATA, Email.DATA4, Email.IS_SUPER_PRIMARY,
        Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.TYPE, Phone.IS_SUPER_PRIMARY,
        // photo
        Photo.PHOTO_URI
    };
    // Removes repeated names; for example, Phone.NUMBER repeats data1 already listed, so the
    // cursor gets each column once.
    ArrayList<String> temp = new ArrayList<>();
    for (final String projectionVal : projection) {
      if (!temp.contains(projectionVal)) {
        temp.add(projectionVal);
      }
    }
    projection = temp.toArray(new String[temp.size()]);

    final String sortOrder = Data.RAW_CONTACT_ID;
    // Reads only data rows of raw contacts newer than rawContactId. Passing the same bound as
    // readContactBaseInfo covers the raw contacts it just added.
    String selection = Data.RAW_CONTACT_ID + " > ?";

    final String[] selectionArgs = new String[]{
        String.valueOf(rawContactId)
    };

    Cursor c = null;
    try {
      c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
      if (c != null && c.moveToFirst()) {
        int columnIndex_name_contact_id = c.getColumnIndex(Data.CONTACT_ID);
        int columnIndex_id = c.getColumnIndex(Data.RAW_CONTACT_ID);
        int columnIndex_mimetype = c.getColumnIndex(Data.MIMETYPE);
        int columnIndex_name_prefix = c.getColumnIndex(StructuredName.PREFIX);
        int columnIndex_name_first = c.getColumnIndex(StructuredName.FAMILY_NAME);
        int columnIndex_name_middle = c.getColumnIndex(StructuredName.MIDDLE_NAME);
        int columnIndex_name_last = c.getColumnIndex(StructuredName.GIVEN_NAME);
        int columnIndex_name_suffix = c.getColumnIndex(StructuredName.SUFFIX);
        int columnIndex_name_phonetic_first = c.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME);
        int columnIndex_name_phonetic_middle = c.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME);
        int columnIndex_name_phonetic_last = c.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME);
        int columnIndex_nick_name = c.getColumnIndex(Nickname.NAME);
        int columnIndex_event_type = c.getColumnIndex(Event.DATA2);
        int columnIndex_event_label = c.getColumnIndex(Event.DATA3);
        int columnIndex_event_start_date = c.getColumnIndex(Event.DATA1);
        int columnIndex_note = c.getColumnIndex(Note.NOTE);
        int columnIndex_postal_type = c.getColumnIndex(StructuredPostal.TYPE);
        int columnIndex_postal_address = c.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
        int columnIndex_postal_city = c.getColumnIndex(StructuredPostal.CITY);
        int columnIndex_postal_state = c.getColumnIndex(StructuredPostal.REGION);
        int columnIndex_postal_zipcode = c.getColumnIndex(StructuredPostal.POSTCODE);
        int columnIndex_postal_country = c.getColumnIndex(StructuredPostal.COUNTRY);
        int columnIndex_postal_super_primary = c.getColumnIndex(StructuredPostal.IS_SUPER_PRIMARY);
        int columnIndex_organization_company = c.getColumnIndex(Data.DATA1);
        int columnIndex_organization_department = c.getColumnIndex(Data.DATA5);
        int columnIndex_organization_job_title = c.getColumnIndex(Data.DATA4);
        int columnIndex_organization_super_primary = c.getColumnIndex(Data.IS_SUPER_PRIMARY);
        int columnIndex_email_type = c.getColumnIndex(Email.TYPE);
        int columnIndex_email_email = c.getColumnIndex(Email.DATA);
        int columnIndex_email_label = c.getColumnIndex(Email.DATA4);
        int columnIndex_email_super_primary = c.getColumnIndex(Email.IS_SUPER_PRIMARY);
        int columnIndex_phone_type = c.getColumnIndex(Phone.TYPE);
        int columnIndex_phone_number = c.getColumnIndex(Phone.NUMBER);
        int columnIndex_phone_normalized_number = c.getColumnIndex(Phone.NORMALIZED_NUMBER);
        int columnIndex_phone_super_primary = c.getColumnIndex(Phone.IS_SUPER_PRIMARY);
        // photo
        int columnIndex_photo_uri = c.getColumnIndex(Photo.PHOTO_URI);
        int columnIndex_group_row_id = c.getColumnIndex(GroupMembership.GROUP_ROW_ID);
        int columnIndex_website_type = c.getColumnIndex(Website.TYPE);
        int columnIndex_website_url = c.getColumnIndex(Website.URL);
        int columnIndex_website_super_primary = c.getColumnIndex(Website.IS_SUPER_PRIMARY);

        // The parsing region falls back to KR when no monitor is active, as in readContact.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();

        do {
          name_contact_id = c.getLong(columnIndex_name_contact_id);
          id = c.getLong(columnIndex_id);
          // A row is used only when both its contact and its raw contact are already in the map,
          // so rows for raw contacts left out by the first pass are dropped.
          Contact contact = contactMap.get(name_contact_id);
          if (contact == null) {
            continue;
          }
          RawContact rawContact = contact.getRawContact(id);
          if (rawContact == null) {
            continue;
          }
          String mimetype = c.getString(columnIndex_mimetype);

          if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
            String prefix = c.getString(columnIndex_name_prefix);
            String first = c.getString(columnIndex_name_first);
            String middle = c.getString(columnIndex_name_middle);
            String last = c.getString(columnIndex_name_last);
            String suffix = c.getString(columnIndex_name_suffix);
            String phonetic_first = c.getString(columnIndex_name_phonetic_first);
            String phonetic_middle = c.getString(columnIndex_name_phonetic_middle);
            String phonetic_last = c.getString(columnIndex_name_phonetic_last);
            RawContactName existingName = rawContact.getName();
            String nickName = existingName == null ? null : existingName.getNickName();

            RawContactName name = new RawContactName(String.valueOf(id), last, first, prefix, middle, suffix, phonetic_last, phonetic_middle, phonetic_first, nickName);
            rawContact.setName(name);
          } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
            String nickName = c.getString(columnIndex_nick_name);
            RawContactName existingName = rawContact.getName();

            if (existingName != null) {
              existingName.setNickName(nickName);
            } else {
              RawContactName name = new RawContactName(String.valueOf(id), null, null, null, null, null, null, null, null, nickName);
              rawContact.setName(name);
            }
          } else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
            int eventType = c.getInt(columnIndex_event_type);
            if (eventType == Event.TYPE_BIRTHDAY) {
              // Birthday parsing follows the same rules as readContact. --MM-DD becomes year 0,
              // dated values split once at the first dash, and an 8-digit value is accepted only
              // under a ko or kr locale.
              String date = c.getString(columnIndex_event_start_date);
              if (!TextUtils.isEmpty(date)) {
                if (date.startsWith("--")) {
                  date = "0-" + date.substring(2);
                }
                try {
                  rawContact.setBirthday(new RawContactEvent(String.valueOf(id), eventType, context.getString(R.string.birthday), false, date.split("-", 2)[1], Integer.parseInt(date.split("-", 2)[0])));
                } catch (Exception e) {
                  // 구분자 없는 8자리 날짜는 한국어 환경에서만 처리
                  if (date.length() == 8 && !date.contains("-")) {
                    String language = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                    if (language != null && (language.toLowerCase().equals("kr") || language.toLowerCase().equals("ko"))) {
                      String yearPart = date.substring(0, 4);
                      String datePart = date.substring(4, 6) + "-" + date.substring(6, 8);
                      rawContact.setBirthday(new RawContactEvent(String.valueOf(id), eventType, context.getString(R.string.birthday), false, datePart, Integer.parseInt(yearPart)));
                    }
                  }
                }
              }
            } else {
              // A non-birthday event with a malformed date is printed and dropped, while the rest
              // of the row loop goes on.
              try {
                String label, date = c.getString(columnIndex_event_start_date);
                if (!TextUtils.isEmpty(date)) {
                  if (date.startsWith("--")) {
                    date = "0-" + date.substring(2);
                  }
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    label = Event.getTypeLabel(context.getResources(), eventType, c.getString(columnIndex_event_label)).toString();
                  } else {
                    label = c.getString(columnIndex_event_label);
                    if (TextUtils.isEmpty(label)) {
                      label = context.getString(R.string.anniversary);
                    }
                  }
                  rawContact.addAnniversary(new RawContactEvent(String.valueOf(id), eventType, label, false, date.split("-", 2)[1], Integer.parseInt(date.split("-", 2)[0])));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
            String about = c.getString(columnIndex_note);
            rawContact.setAbout(about);
          } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
            int postalType = c.getInt(columnIndex_postal_type);
            String formattedAddress = c.getString(columnIndex_postal_address);
            String city = c.getString(columnIndex_postal_city);
            String state = c.getString(columnIndex_postal_state);
            String postalCode = c.getString(columnIndex_postal_zipcode);
            String country = c.getString(columnIndex_postal_country);
            boolean isSuperPrimary = c.getInt(columnIndex_postal_super_primary) > 0;

            rawContact.addPostal(new RawContactPostal(String.valueOf(id), postalType, "", formattedAddress, null, city, state, postalCode, country, isSuperPrimary));
          } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
            String companyName = c.getString(columnIndex_organization_company);
            String department = c.getString(columnIndex_organization_department);
            String jobTitle = c.getString(columnIndex_organization_job_title);
            boolean isSuperPrimary = c.getInt(columnIndex_organization_super_primary) > 0;

            rawContact.addOrganization(new RawContactOrganization(String.valueOf(id), companyName, department, jobTitle, isSuperPrimary));
          } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
            int emailType = c.getInt(columnIndex_email_type);
            String email = c.getString(columnIndex_email_email);
            String label = c.getString(columnIndex_email_label);
            boolean isSuperPrimary = c.getInt(columnIndex_email_super_primary) > 0;

            rawContact.addEmail(new RawContactEmail(String.valueOf(id), emailType, "", email, label, isSuperPrimary));
          } else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
            int websiteType = c.getInt(columnIndex_website_type);
            String type = context.getString(R.string.homepage);
            String url = c.getString(columnIndex_website_url);
            boolean isSuperPrimary = c.getInt(columnIndex_website_super_primary) > 0;

            rawContact.addWebsite(new RawContactWebsite(String.valueOf(id), websiteType, type, url, isSuperPrimary));
          } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            // Unlike readContact, phones here are added one per phone row with no duplicate check,
            // read through Phone.NUMBER and Phone.NORMALIZED_NUMBER.
            String number = c.getString(columnIndex_phone_number);
            String normalized_number = c.getString(columnIndex_phone_normalized_number);
            if (TextUtils.isEmpty(normalized_number)) {
              try {
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, monitor != null ? monitor.countryIso.toUpperCase() : "KR");
                normalized_number = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
              } catch (Exception e) {
                normalized_number = number.replace("-", "");
              }
            }
            int phoneType = c.getInt(columnIndex_phone_type);
            int isPrimary = c.getInt(columnIndex_phone_super_primary);
            String photoUri = c.getString(columnIndex_photo_uri);

            // Only phone rows set the profile image, so a raw contact without phones gets no image
            // from this pass.
            if (!TextUtils.isEmpty(photoUri)) {
              rawContact.setProfileImg(photoUri);
            }

            rawContact.addPhone(new RawContactPhone(String.valueOf(id), phoneType, "", number, normalized_number, isPrimary > 0));
          } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
            // A group row id that groupMap lacks yields null, which is passed to addGroup
            // unchanged.
            RawContactGroup group = groupMap.get(c.getLong(columnIndex_group_row_id));
            rawContact.addGroup(group);
          }
        } while (c.moveToNext());

        // Walks the whole contactList, including contacts loaded by earlier calls, but assigns a
        // master only to lists that have entries and no flagged master.
        for (Contact dbContact : contactList) {
          for (RawContact rawContact : dbContact.getRawContactList()) {

            if (rawContact.getPhoneList().size() > 0 && rawContact.getMasterPhone() == null) {
              rawContact.getPhoneList().get(0).setMaster(true);
            }

            if (rawContact.getPostalList().size() > 0 && rawContact.getMasterPostal() == null) {
              rawContact.getPostalList().get(0).setMaster(true);
            }

            if (rawContact.getEmailList().size() > 0 && rawContact.getMasterEmail() == null) {
              rawContact.getEmailList().get(0).setMaster(true);
            }

            if (rawContact.getOrganizationList().size() > 0 && rawContact.getMasterOrganization() == null) {
              rawContact.getOrganizationList().get(0).setMaster(true);
            }

            if (rawContact.getWebsiteList().size() > 0 && rawContact.getMasterWebsite() == null) {
              rawContact.getWebsiteList().get(0).setMaster(true);
            }


          }
        }
      }
    } catch (Exception e) {
      // A failure is printed and swallowed; the public wrapper still runs initialContactList on
      // whatever was filled.
      e.printStackTrace();
    } finally {
      try {
        if (c != null) {
          c.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Serialized wrapper that adds entries mapping group row id to RawContactGroup into the caller's
   * map, without clearing it first.
   */
  public synchronized static void readContactGroupInfo(Map<Long, RawContactGroup> groupMap) {
    readContactGroupInfoInternal(groupMap);
  }

  private static void readContactGroupInfoInternal(Map<Long, RawContactGroup> groupMap) {
    final Context context = Application.getAppContext();
    final Uri uri = ContactsContract.Groups.CONTENT_URI;
    final String[] projection = new String[] {
        Groups._ID, Groups.TITLE
    };
    // Only groups not marked deleted are read, so memberships that point at deleted groups later
    // resolve to null.
    final String selection = Groups.DELETED + " = ?";
    final String[] selectionArgs = new String[] {
        "0"
    };

    Cursor c = null;
    try {
      c = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (c != null && c.moveToFirst()) {
        int columnIndex_id = c.getColumnIndex(Groups._ID);
        int columnIndex_title = c.getColumnIndex(Groups.TITLE);

        long id;
        String title;
        RawContactGroup group;

        // temp maps each title to the group chosen for it in this pass. Several provider groups
        // with one title, such as the same group under two accounts, therefore share a single
        // RawContactGroup.
        HashMap<String, RawContactGroup> temp = new HashMap<>();

        do {
          id = c.getLong(columnIndex_id);
          title = c.getString(columnIndex_title);
          // A RawContactGroup already found by fetchByTagName wins. Otherwise the group created
          // earlier in this pass for the same title is reused, and only a new title calls create
          // with a null first argument. Rows 3 and 9 both titled Family, with no fetched group,
          // map ids 3 and 9 to the same new object.
          group = RawContactGroup.fetchByTagName(title);
          if (group == null) {
            if (temp.containsKey(title)) {
              group = temp.get(title);
            } else {
              group = RawContactGroup.create(null, title);
            }
          }
          groupMap.put(id, group);
          temp.put(title, group);
        } while (c.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (c != null) {
          c.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
