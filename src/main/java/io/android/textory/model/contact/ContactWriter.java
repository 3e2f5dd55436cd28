/*
 * Writes Person records into the device contacts provider. addContact turns one person's raw
 * contact into a single batch: a raw contact insert at index 0, then data rows for name, nickname,
 * phones, note, emails, postal addresses, organizations, websites, events and group memberships.
 * Any missing group is created in its own batch while this list is built. After the batch is
 * applied, a profile image, when present, is fetched through RequestManager's image loader and
 * stored later as a photo row on another thread. addContactList repeats this for a list and
 * reports progress and completion to ExportOptions on the main thread.
 */
package io.android.textory.model.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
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
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import io.android.textory.util2.TagManager;
import io.android.textory.model.person.Person;
import io.android.textory.network.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ContactWriter {

	public static final String TAG = ContactWriter.class.getSimpleName();

	/**
	 * Returns without writing on a null person or raw contact. It also returns when options is
	 * canceled just before the main batch is applied; groups already created during this call stay
	 * in that case. Provider failures are printed and swallowed, so callers see no exception from
	 * them.
	 */
	public static void addContact(final Context context, Person person, final ExportOptions options) {
		if(null == person) {
			log(Log.DEBUG, "addContact:person NULL");
			return;
		}
		if (person.getRawContact() == null) {
			log(Log.DEBUG, "addContact:rawContact NULL");
			return;
		}
		HashMap<Long, RawContactGroup> map = new HashMap<>();
		// Filled by ContactReader and keyed by group row id, which is later written as
		// GROUP_ROW_ID. Groups created below are added to it, so later entries with the same title
		// reuse them.
		ContactReader.readContactGroupInfo(map);
		Set<Long> keys = map.keySet();

		ArrayList<ContentProviderOperation> lstOps = new ArrayList<>();
		// Each data insert below back-references index 0, so its raw_contact_id becomes this new
		// row's id. This insert must therefore stay first in the list.
		lstOps.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(
				ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT).build());

		final RawContact rawContact = person.getRawContact();

		// Name
		{
			RawContactName name = rawContact.getName();
			ContentProviderOperation.Builder nameOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
					StructuredName.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			// A null name writes no name row and no nickname row. Empty fields are left out of the
			// name row, which is still added.
			if (name != null) {
				if (!TextUtils.isEmpty(name.getFamilyName())) {
					nameOp.withValue(StructuredName.FAMILY_NAME, name.getFamilyName());
				}
				if (!TextUtils.isEmpty(name.getMiddleName())) {
					nameOp.withValue(StructuredName.MIDDLE_NAME, name.getMiddleName());
				}
				if (!TextUtils.isEmpty(name.getGivenName())) {
					nameOp.withValue(StructuredName.GIVEN_NAME, name.getGivenName());
				}
				if (!TextUtils.isEmpty(name.getPrefix())) {
					nameOp.withValue(StructuredName.PREFIX, name.getPrefix());
				}
				if (!TextUtils.isEmpty(name.getSuffix())) {
					nameOp.withValue(StructuredName.SUFFIX, name.getSuffix());
				}
				if (!TextUtils.isEmpty(name.getPhoneticFamilyName())) {
					nameOp.withValue(StructuredName.PHONETIC_FAMILY_NAME, name.getPhoneticFamilyName());
				}
				if (!TextUtils.isEmpty(name.getPhoneticMiddleName())) {
					nameOp.withValue(StructuredName.PHONETIC_MIDDLE_NAME, name.getPhoneticMiddleName());
				}
				if (!TextUtils.isEmpty(name.getPhoneticGivenName())) {
					nameOp.withValue(StructuredName.PHONETIC_GIVEN_NAME, name.getPhoneticGivenName());
				}
				lstOps.add(nameOp.build());

				// NickName
				if (!TextUtils.isEmpty(name.getNickName())) {
					lstOps.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
							.withValue(ContactsContract.Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
							.withValue(Nickname.NAME, name.getNickName())
							.build());
				}
			}
		}

		// Phone
		{
			for (RawContactPhone phone : rawContact.getPhoneList()) {
                // Writes one row per list entry. Number and type are written as given, with no
                // empty check.
                lstOps.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.getNumber())
                        .withValue(Phone.TYPE, phone.getType())
                        .build());
			}

		}
		// Etc

        if (!TextUtils.isEmpty(rawContact.getAbout())) {
            lstOps.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Note.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                    .withValue(Note.NOTE, rawContact.getAbout())
                    .build());
        }

		// Only the address is stored; no email type is set.
		for (RawContactEmail email : rawContact.getEmailList()) {
			lstOps.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(CommonDataKinds.Email.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Email.DATA, email.getAddress())
					.build());

		}
		for (RawContactPostal postal : rawContact.getPostalList()) {
			ContentProviderOperation.Builder postalOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
					StructuredPostal.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			if (!TextUtils.isEmpty(postal.getAddress())) {
				postalOp.withValue(StructuredPostal.STREET, postal.getAddress());
			}
			if (!TextUtils.isEmpty(postal.getCity())) {
				postalOp.withValue(StructuredPostal.CITY, postal.getCity());
			}
			if (!TextUtils.isEmpty(postal.getPostcode())) {
				postalOp.withValue(StructuredPostal.POSTCODE, postal.getPostcode());
			}
			if (!TextUtils.isEmpty(postal.getCountry())) {
				postalOp.withValue(StructuredPostal.COUNTRY, postal.getCountry());
			}
			if (!TextUtils.isEmpty(postal.getRegion())) {
				postalOp.withValue(StructuredPostal.REGION, postal.getRegion());
			}
            // The type is always written, even when every address field is empty.
            postalOp.withValue(StructuredPostal.TYPE, postal.getType());
			lstOps.add(postalOp.build());

		}
		for (RawContactOrganization org : rawContact.getOrganizationList()) {
			ContentProviderOperation.Builder postalOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
					Organization.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			if (!TextUtils.isEmpty(org.getTitle())) {
				postalOp.withValue(Organization.TITLE, org.getTitle());
			}
			if (!TextUtils.isEmpty(org.getOrganization())) {
				postalOp.withValue(Organization.COMPANY, org.getOrganization());
			}
			if (!TextUtils.isEmpty(org.getDepartment())) {
				postalOp.withValue(Organization.DEPARTMENT, org.getDepartment());
			}
			// Every organization row is typed as work, whatever the source entry held.
			postalOp.withValue(Organization.TYPE, Organization.TYPE_WORK);
			lstOps.add(postalOp.build());

		}
		for (RawContactWebsite website : rawContact.getWebsiteList()) {
			ContentProviderOperation.Builder websiteOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
					Website.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
			websiteOp.withValue(Website.URL, website.getUrl());
			lstOps.add(websiteOp.build());
		}
		// Entries without display content are skipped. The display content is stored verbatim as
		// the event's start date.
		for (RawContactEvent event : rawContact.getAnniversary()) {
			if (event.getDisplayContent() == null) {
				continue;
			}
			ContentProviderOperation.Builder eventOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
					Event.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			eventOp.withValue(Event.START_DATE, event.getDisplayContent());
			eventOp.withValue(Event.TYPE, Event.TYPE_ANNIVERSARY);
			lstOps.add(eventOp.build());
		}
		if (rawContact.getBirthday() != null && rawContact.getBirthday().getDisplayContent() != null) {
			// Lunar birthdays are dropped; only a non-lunar birthday becomes a birthday event.
			if(rawContact.getBirthday().isLunar() == true) {

				log(Log.DEBUG, "연락처 내보낼때 음력생일은 내보내지 않는다.");
			}
			else {
				ContentProviderOperation.Builder eventOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Event.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
				eventOp.withValue(Event.START_DATE, rawContact.getBirthday().getDisplayContent());
				eventOp.withValue(Event.TYPE, Event.TYPE_BIRTHDAY);
				lstOps.add(eventOp.build());
			}
		}
		for (RawContactGroup group : rawContact.getGroupList()) {
			// System tags are never exported as contact groups.
			if (TagManager.isSystemTag(group.getGroupTitle())) {
				continue;
			}
			long groupId = -1;
			// Matches by exact title, and the first matching id wins when titles repeat. A null
			// title never matches, so it goes to the creation branch.
			for (long id : keys) {
				if (map.get(id) != null && group.getGroupTitle() != null
						&& TextUtils.equals(map.get(id).getGroupTitle(), group.getGroupTitle())) {
					groupId = id;
					break;
				}
			}

			if (groupId == -1) {
				// The group is created at once in its own batch, outside lstOps, because its row
				// id is needed for the membership row. It therefore persists even if the contact
				// insert later fails or is canceled.
				ArrayList<ContentProviderOperation> lst = new ArrayList<>();
				lst.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI).withValue(Groups.TITLE, group.getGroupTitle())
						.withValue(Groups.GROUP_VISIBLE, true).build());
				try {
					ContentProviderResult[] res = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lst);
					// the new group's id is the last path segment of the result's text
					String uri = res[0].toString();
					String[] temp = uri.split("/");
					String str = temp[temp.length - 1];
					str = str.replace(")", "");
					// If the last segment is not numeric, the exception leaves groupId at -1, and
					// no membership row is added for this group.
					groupId = Long.valueOf(str);
					map.put(groupId, group);
					keys = map.keySet();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					lst.clear();
				}
			}
			if (groupId >= 0) {
				ContentProviderOperation.Builder groupOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
						GroupMembership.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
				groupOp.withValue(GroupMembership.GROUP_ROW_ID, groupId);
				lstOps.add(groupOp.build());
			}
		}


		// Profile Image
        if (options.isCanceled()) {
            return;
        }

		try {
			ContentProviderResult[] res = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lstOps);
			// res[0] is the raw contact insert, so the last segment of its URI is the new raw
			// contact id, which the photo row uses.
			Uri newUri = res[0].uri;
			final String idFromContentUri = newUri.getLastPathSegment();

			if (TextUtils.isEmpty(rawContact.getProfileImg()) == false) {
				// The image request starts on the main thread. The photo is written later, after
				// addContact has returned.
				new Handler(Looper.getMainLooper()).post( new Runnable() {
					@Override
					public void run() {
						RequestManager.getInstance( context )
							.getImageLoader()
							.get(rawContact.getProfileImg(), new ImageListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
								}
								@Override
								public void onResponse(final ImageContainer container, boolean isImmediate) {
									if (null != container && null != container.getBitmap()) {
										// Compression and the provider write run on a new thread,
										// off the main thread where Volley delivers this callback.
										new Thread() {
											@Override
											public void run() {
												super.run();
												ByteArrayOutputStream bs = new ByteArrayOutputStream();
												container.getBitmap().compress(CompressFormat.PNG, 75, bs);
												// The row links to the raw contact by the id parsed
												// above rather than by a back-reference, because it
												// is a separate batch. IS_SUPER_PRIMARY set to 1
												// marks this photo as the primary one.
												ContentProviderOperation.Builder imgOps = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", idFromContentUri).withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1).withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, bs.toByteArray());
												ArrayList<ContentProviderOperation> a = new ArrayList<>();
												a.add(imgOps.build());
												try {
													context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, a);
												} catch (RemoteException e) {
													e.printStackTrace();
												} catch (OperationApplicationException e) {
													e.printStackTrace();
												}
												try {
													bs.flush();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}.start();
									}
								}
							}, 240, 240).getBitmap();
					}
				});
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

    /**
     * Adds each person in order and checks for a cancel before each one. Progress and done
     * callbacks are posted through a main-looper handler, so they run on the main thread whichever
     * thread runs this loop.
     */
    public static void addContactList(final Context context, final ArrayList<Person> contactList, final ExportOptions options) {
        final Handler handler = new Handler( Looper.getMainLooper() ) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // what 0 signals one finished contact and what 1 the end of the run; other values
                // are ignored.
                switch( msg.what ) {
                    case 0:
                        options.onProgress();
                        break;
                    case 1:
                        options.done();
                        break;
                }
            }
        };

        for(Person item : contactList) {
            if (options.isCanceled()) {
                break;
            }
            // A contact that throws is printed and skipped without counting toward progress. One
            // that returns early, even because of a cancel, still counts.
            try {
                addContact(context, item, options);
                options.increaseCurrent();
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent even after a cancel, so done always follows the last progress message.
        handler.sendEmptyMessage(1);
    }

    static void log(int priority, String msg) {
        // Both checks must hold, so only priorities at Log.ERROR or above are printed; the DEBUG
        // messages in addContact are not.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, msg);
        }
    }
}
