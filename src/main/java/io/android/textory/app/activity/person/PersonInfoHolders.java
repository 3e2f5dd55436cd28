/*
 * Builds the row views that each show, and when editable edit, one field of a person. A caller
 * wraps the field in FieldValue and passes it to a holder's bind, which sets the title from the
 * field config, stores the FieldValue and then calls the subclass's onBind with the payload. Later
 * readValue returns what the row holds now: read-only rows mostly hand back the bound value, and
 * editable rows build a new value from their widgets. List rows inflate one sub-row per entry and
 * read them back in on-screen order, dropping blank entries and marking the first kept one
 * primary. Image rows keep a picking flag, so a row claims an activity or permission result only
 * while it has a pick in progress.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import io.android.textory.R;
import io.android.textory.app.activity.etc.ImageViewerActivity;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.app.activity.tag.SortOrder;
import io.android.textory.app.view.TagView;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.contact.RawContactWebsite;
import io.android.textory.model.person.CustomField;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.util2.ImagePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the person screen (PersonInfoFragment) and the call popup (CallPopupInfoView). A
 * FieldValue carries one field of a person; a holder shows it in its row layout and, when
 * editable, gives the edited value back through readValue.
 */
public class PersonInfoHolders {

    /**
     * One field of a person. Two values are equal when they stand for the same field (same type
     * and same config field name), so a row built for the old value is reused for the new one.
     */
    public static class FieldValue<T> {
        /**
         * Supplies the title text through getDisplayFieldName and the field name used by equals
         * and hashCode. It may be null; then the title is left as the layout has it and the name
         * counts as null.
         */
        private final FieldConfig config;
        /**
         * Field type code. Together with the config's field name it is the whole identity of a
         * FieldValue.
         */
        private final int type;
        /**
         * Starting expanded state. The name row reads it for its extra name parts, and the
         * editable phonetic row reads it to decide whether the middle part shows.
         */
        private final boolean expand;
        /**
         * Payload whose class depends on the row that binds it, for example RawContactName, a list
         * of contact entries, a String or a CustomField. It may be null.
         */
        private final T value;

        public FieldValue(FieldConfig config, int type, boolean expand, T value) {
            this.config = config;
            this.type = type;
            this.expand = expand;
            this.value = value;
        }

        public FieldConfig getConfig() {
            return config;
        }

        public int getType() {
            return type;
        }

        public boolean isExpand() {
            return expand;
        }

        public T getValue() {
            return value;
        }

        /**
         * Null when there is no config. Because equals compares with TextUtils.equals, two values
         * that both lack a config still match when their types match.
         */
        private String fieldName() {
            return config == null ? null : config.getField();
        }

        /**
         * Neither expand nor value takes part. Two FieldValues of type 4 whose configs share one
         * field name are equal even when their phone lists differ.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof FieldValue)) return false;
            FieldValue other = (FieldValue) obj;
            return type == other.type && TextUtils.equals(fieldName(), other.fieldName());
        }

        /**
         * Stays consistent with equals by hashing only the same two parts. For example, type 2
         * with no config gives 2 * 31 + 0 = 62.
         */
        @Override
        public int hashCode() {
            String name = fieldName();
            return type * 31 + (name == null ? 0 : name.hashCode());
        }
    }

    /**
     * A row that picks an image; the host hands activity and permission results to it.
     */
    public interface ImagePickerHolder {
        /**
         * Returns true when this row consumed the result and false when the result was not meant
         * for it.
         */
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Same contract as handleActivityResult, applied to a runtime permission answer.
         */
        boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Base row. rootView is the inflated row; the optional title view shows the field's name.
     */
    public abstract static class BaseHolder<T> {
        /**
         * The inflated row. Callers add this view to their layout.
         */
        public final View rootView;
        protected final boolean editable;
        /**
         * Taken from the row view. Dialogs, string lookups, Glide and started activities all use
         * it.
         */
        protected final Context context;
        /**
         * Null when the row layout has no person_info_item_title view; every use checks for that.
         */
        protected final TextView titleView;
        /**
         * Null until the first bind. Subclasses read it in onBind and readValue, so neither may
         * run before bind.
         */
        protected FieldValue<T> item;

        public BaseHolder(View view, boolean editable) {
            this.rootView = view;
            this.editable = editable;
            this.context = view.getContext();
            this.titleView = (TextView) view.findViewById(R.id.person_info_item_title);
        }

        /**
         * The FieldValue is raw, so the payload reaches onBind through an unchecked cast. The
         * caller must pass a value whose class matches the holder's T, or a ClassCastException is
         * thrown at the onBind call.
         */
        public void bind(FieldValue fieldValue) {
            item = fieldValue;
            if (titleView != null && fieldValue.getConfig() != null) {
                titleView.setText(fieldValue.getConfig().getDisplayFieldName());
            }
            // The item is stored before this call, so onBind can already read item, for example
            // item.isExpand().
            onBind(item.getValue());
        }

        /**
         * Receives the bound payload, which may be null. Implementations must set every widget
         * they own, because the same holder can be bound more than once.
         */
        protected abstract void onBind(T value);

        /**
         * The value as the row shows it now (the edited value for editable rows).
         */
        public Object readValue() {
            // The default for rows that have no editing widgets: the bound payload as it came, or
            // null before bind.
            return item == null ? null : item.getValue();
        }

        /**
         * Returns the FieldValue from the latest bind, or null if bind has not run yet.
         */
        public FieldValue getItem2() {
            return item;
        }
    }

    /**
     * Null-tolerant and trimmed. "  Kim " becomes "Kim", and a missing view reads as "".
     */
    static String text(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Focus is turned off together with enabled, so a read-only field can neither gain focus by
     * touch nor raise the keyboard. A null view is skipped, which lets callers pass views that the
     * layout may lack.
     */
    static void setEditable(EditText editText, boolean editable) {
        if (editText == null) return;
        editText.setEnabled(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    /**
     * A new RawContactName carrying all ten fields, id included, so readValue can overwrite some
     * parts without changing the bound object. A null name gives an empty RawContactName, so edits
     * can still be written into it.
     */
    static RawContactName copyName(RawContactName n) {
        if (n == null) return new RawContactName();
        return new RawContactName(n.getId(), n.getGivenName(), n.getFamilyName(), n.getPrefix(), n.getMiddleName(), n.getSuffix(),
                n.getPhoneticGivenName(), n.getPhoneticMiddleName(), n.getPhoneticFamilyName(), n.getNickName());
    }

    // region [names]

    /**
     * Type 0 in view mode: the display name.
     */
    public static class FullNameHolder extends BaseHolder<RawContactName> {
        private final TextView nameView;

        public FullNameHolder(View view, boolean editable) {
            super(view, editable);
            nameView = (TextView) view.findViewById(R.id.person_info_name_text);
        }

        @Override
        protected void onBind(RawContactName value) {
            // Shows only the combined display name; a null name shows as an empty text.
            nameView.setText(value == null ? "" : value.getDisplayName());
        }
    }

    /**
     * Type 0 in edit modes: the given name, and behind the expand button prefix, family, middle
     * name and suffix.
     */
    public static class NameEditHolder extends BaseHolder<RawContactName> implements View.OnClickListener {
        /**
         * Shown at all times. The next four fields sit inside moreLayout and show only while the
         * row is expanded.
         */
        private final EditText givenName;
        private final EditText prefix;
        private final EditText familyName;
        private final EditText middleName;
        private final EditText suffix;
        private final View moreLayout;
        private final ImageView expandButton;
        /**
         * Current toggle state. onBind seeds it from the FieldValue and each tap on expandButton
         * flips it.
         */
        private boolean expanded;

        public NameEditHolder(View view, boolean editable) {
            super(view, editable);
            givenName = (EditText) view.findViewById(R.id.person_info_name_display);
            prefix = (EditText) view.findViewById(R.id.person_info_name_prefix);
            familyName = (EditText) view.findViewById(R.id.person_info_name_family);
            middleName = (EditText) view.findViewById(R.id.person_info_name_middle);
            suffix = (EditText) view.findViewById(R.id.person_info_name_suffix);
            moreLayout = view.findViewById(R.id.person_info_name_more);
            expandButton = (ImageView) view.findViewById(R.id.person_info_name_expand);
            // The holder itself handles the expand taps (see onClick).
            expandButton.setOnClickListener(this);
            // Applies the same editability to all five name parts, including those hidden behind
            // the expand button.
            for (EditText e : new EditText[]{givenName, prefix, familyName, middleName, suffix}) {
                setEditable(e, editable);
            }
        }

        @Override
        protected void onBind(RawContactName value) {
            givenName.setText(value == null ? null : value.getGivenName());
            prefix.setText(value == null ? null : value.getPrefix());
            familyName.setText(value == null ? null : value.getFamilyName());
            middleName.setText(value == null ? null : value.getMiddleName());
            suffix.setText(value == null ? null : value.getSuffix());
            // Every bind resets the expanded state from the FieldValue, so a toggle made on an
            // earlier bind does not carry over.
            setExpanded(item.isExpand());
        }

        /**
         * Keeps the flag, the visibility of the extra fields and the arrow icon in step. The icon
         * shows expand_less while the fields are visible.
         */
        private void setExpanded(boolean expanded) {
            this.expanded = expanded;
            moreLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            expandButton.setImageResource(expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        }

        @Override
        public void onClick(View v) {
            setExpanded(!expanded);
        }

        /**
         * Writes all five edited parts into a copy of the bound name, whatever editable is. When
         * the row is read-only, the fields still hold the bound text, so that text comes back
         * trimmed. The nickname, phonetic names and id come from the copy unchanged.
         */
        @Override
        public Object readValue() {
            // Requires a prior bind, because item is dereferenced here.
            RawContactName name = copyName(item.getValue());
            name.setGivenName(text(givenName));
            name.setPrefix(text(prefix));
            name.setFamilyName(text(familyName));
            name.setMiddleName(text(middleName));
            name.setSuffix(text(suffix));
            return name;
        }
    }

    /**
     * Type 1: the nickname.
     */
    public static class NicknameHolder extends BaseHolder<RawContactName> {
        private final EditText nickName;

        public NicknameHolder(View view, boolean editable) {
            super(view, editable);
            nickName = (EditText) view.findViewById(R.id.person_info_nick_name_edit_text);
            setEditable(nickName, editable);
        }

        @Override
        protected void onBind(RawContactName value) {
            nickName.setText(value == null ? null : value.getNickName());
        }

        @Override
        public Object readValue() {
            RawContactName name = copyName(item.getValue());
            // When read-only, the copy returns with the bound nickname untouched instead of the
            // text in the field.
            if (editable) name.setNickName(text(nickName));
            return name;
        }
    }

    /**
     * Type 2: the phonetic family, given and middle names.
     */
    public static class PhoneticNameHolder extends BaseHolder<RawContactName> {
        private final EditText family;
        private final EditText given;
        private final EditText middle;

        public PhoneticNameHolder(View view, boolean editable) {
            super(view, editable);
            family = (EditText) view.findViewById(R.id.person_info_phonetic_family);
            given = (EditText) view.findViewById(R.id.person_info_phonetic_given);
            middle = (EditText) view.findViewById(R.id.person_info_phonetic_middle);
            setEditable(family, editable);
            setEditable(given, editable);
            setEditable(middle, editable);
        }

        @Override
        protected void onBind(RawContactName value) {
            family.setText(value == null ? null : value.getPhoneticFamilyName());
            given.setText(value == null ? null : value.getPhoneticGivenName());
            middle.setText(value == null ? null : value.getPhoneticMiddleName());
            // read-only rows hide the parts that are empty
            if (!editable) {
                family.setVisibility(TextUtils.isEmpty(family.getText()) ? View.GONE : View.VISIBLE);
                given.setVisibility(TextUtils.isEmpty(given.getText()) ? View.GONE : View.VISIBLE);
                middle.setVisibility(TextUtils.isEmpty(middle.getText()) ? View.GONE : View.VISIBLE);
            } else {
                // When editable, the family and given fields stay as the layout sets them, and
                // only the middle field follows the expand flag.
                middle.setVisibility(item.isExpand() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public Object readValue() {
            RawContactName name = copyName(item.getValue());
            // When read-only, the copy keeps the bound phonetic names, so hiding empty parts in
            // onBind never changes the stored value.
            if (editable) {
                name.setPhoneticFamilyName(text(family));
                name.setPhoneticGivenName(text(given));
                name.setPhoneticMiddleName(text(middle));
            }
            return name;
        }
    }
    // endregion

    // region [images]

    /**
     * Shared image-row logic: shows the image for a url or content/file uri, and in edit mode
     * offers camera or gallery through ImagePicker with the host fragment.
     */
    abstract static class ImageHolder extends BaseHolder<String> implements ImagePickerHolder, View.OnClickListener {
        /**
         * Found by the id that each subclass passes in, so one set of logic serves both the
         * business card and the profile photo.
         */
        protected final ImageView imageView;
        /**
         * Fragment that ImagePicker launches the camera or gallery from. Its result and permission
         * callbacks must be forwarded to this row through ImagePickerHolder.
         */
        protected final Fragment host;
        /**
         * Current image as a string. It starts as the bound value and is replaced when a pick
         * returns a uri; readValue returns it.
         */
        protected String imageUri;
        /**
         * True from the moment an item is chosen in the picker dialog until the result or a denied
         * permission ends the pick. While it is false, both handle methods ignore every callback.
         */
        private boolean picking;

        ImageHolder(View view, boolean editable, Fragment host, int imageViewId) {
            super(view, editable);
            this.host = host;
            imageView = (ImageView) view.findViewById(imageViewId);
            // One click handler serves both modes; onClick decides by editable and host.
            imageView.setOnClickListener(this);
        }

        @Override
        protected void onBind(String value) {
            imageUri = value;
            showImage();
        }

        protected void showImage() {
            // A null or empty value shows the placeholder drawable instead of asking Glide to load
            // nothing.
            if (TextUtils.isEmpty(imageUri)) {
                imageView.setImageResource(R.drawable.ic_person_info_image_empty);
            } else {
                // A failure to start the load is printed and swallowed, so a bad uri cannot break
                // bind; the view then keeps whatever it showed before.
                try {
                    Glide.with(context).load(imageUri).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Picking needs both edit mode and a host fragment. Without either, a tap opens the
            // full-screen viewer when there is an image and does nothing when there is none.
            if (editable && host != null) {
                new MaterialDialog.Builder(context)
                        .items(context.getString(R.string.take_photo), context.getString(R.string.choose_from_gallery))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Set before the picker starts, so the result or permission
                                // callback that follows is claimed by this row.
                                picking = true;
                                // Position 0 is the first dialog item (take photo); any other
                                // position is the gallery.
                                if (position == 0) {
                                    ImagePicker.takePhoto(host);
                                } else {
                                    ImagePicker.chooseImage(host);
                                }
                            }
                        })
                        .show();
            } else if (!TextUtils.isEmpty(imageUri)) {
                // Read-only rows, or rows without a host, open the current image in
                // ImageViewerActivity.
                ImageViewerActivity.start(context, imageUri);
            }
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Results that arrive while no pick is active, or that carry any request code other
            // than the gallery or camera one, are left to other handlers.
            if (!picking || (requestCode != ImagePicker.GALLERY_REQUEST && requestCode != ImagePicker.CAMERA_REQUEST)) {
                return false;
            }
            // The pick ends before the uri is read, so a cancelled pick, where getResultUri yields
            // null, also clears the flag. The image stays as it was in that case.
            picking = false;
            Uri uri = ImagePicker.getResultUri(requestCode, resultCode, data);
            if (uri != null) {
                imageUri = uri.toString();
                showImage();
            }
            // Returns true even when no uri came back, because the request belonged to this row's
            // pick.
            return true;
        }

        @Override
        public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            if (!picking) {
                return false;
            }
            // Starts false on an empty result array and then needs every entry granted. [GRANTED]
            // gives true, [GRANTED, DENIED] gives false, and [] gives false.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // On a grant the same picker action runs again, now with permission, and picking stays
            // true for its result. On a denial the pick ends.
            if (requestCode == ImagePicker.CAMERA_PERMISSION_REQUEST) {
                if (granted) ImagePicker.takePhoto(host);
                else picking = false;
                return true;
            } else if (requestCode == ImagePicker.GALLERY_PERMISSION_REQUEST) {
                if (granted) ImagePicker.chooseImage(host);
                else picking = false;
                return true;
            }
            // Other request codes are not claimed and leave picking as it is.
            return false;
        }

        @Override
        public Object readValue() {
            // Returns the current uri in both modes; read-only rows never change it, so they
            // return the bound value.
            return imageUri;
        }
    }

    /**
     * Type 3: the business card image. mode is the host fragment's mode.
     */
    public static class BusinessCardHolder extends ImageHolder {
        /**
         * Stored from the constructor; the two-argument constructor passes 0.
         */
        private final int mode;

        public BusinessCardHolder(View view, boolean editable, Fragment host, int mode) {
            super(view, editable, host, R.id.person_info_business_card_image);
            this.mode = mode;
        }

        public BusinessCardHolder(View view, boolean editable, Fragment host) {
            this(view, editable, host, 0);
        }
    }

    /**
     * Type 14: the profile photo (edit modes only).
     */
    public static class ProfileImageHolder extends ImageHolder {
        /**
         * Unlike the business card row, the host must be a PersonInfoFragment.
         */
        public ProfileImageHolder(View view, boolean editable, PersonInfoFragment host) {
            super(view, editable, host, R.id.person_info_profile_image);
        }
    }
    // endregion

    // region [lists]

    /**
     * A list row: one sub-row per entry in person_info_item_list; edit mode adds and deletes
     * entries and reads them back in order (empty entries are left out, the first is primary).
     */
    abstract static class ListHolder<E> extends BaseHolder<ArrayList<E>> {
        /**
         * Container that receives one inflated sub-row per entry.
         */
        protected final ViewGroup listView;
        protected final View addButton;
        /**
         * Mirrors the children of listView in the same order. readValue walks this list, so adding
         * and deleting must keep both in step, as addEntry and the delete handler do.
         */
        protected final ArrayList<View> entryViews = new ArrayList<>();

        ListHolder(View view, boolean editable) {
            super(view, editable);
            listView = (ViewGroup) view.findViewById(R.id.person_info_item_list);
            addButton = view.findViewById(R.id.person_info_item_add);
            // The add button may be missing from a layout. When present it is hidden in read-only
            // rows, and a tap appends one blank entry.
            if (addButton != null) {
                addButton.setVisibility(editable ? View.VISIBLE : View.GONE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addEntry(null);
                    }
                });
            }
        }

        /**
         * Layout resource inflated for each entry.
         */
        protected abstract int entryLayout();

        /**
         * Fills one sub-row. The entry is null for a blank sub-row that the add button or onBind
         * created.
         */
        protected abstract void bindEntry(View entryView, E entry);

        /**
         * Returns null for an entry left empty.
         */
        protected abstract E readEntry(View entryView, boolean primary);

        /**
         * Rebuilds the sub-rows from scratch on each bind, so entries from an earlier bind never
         * remain.
         */
        @Override
        protected void onBind(ArrayList<E> value) {
            listView.removeAllViews();
            entryViews.clear();
            if (value != null) {
                for (E e : value) addEntry(e);
            }
            // An editable list always gets at least one blank sub-row to type into. A null or
            // empty value gives one blank entry when editable and none when read-only.
            if (editable && entryViews.isEmpty()) {
                addEntry(null);
            }
        }

        protected View addEntry(E entry) {
            // Inflated with attachToRoot false, so it gets listView's layout params but is
            // attached by the explicit addView below.
            final View entryView = LayoutInflater.from(context).inflate(entryLayout(), listView, false);
            // Sub-row layouts may omit a delete button. When present it shows only in edit mode
            // and removes the sub-row from both the view and entryViews, so readValue no longer
            // sees it.
            View delete = entryView.findViewById(R.id.person_info_item_delete);
            if (delete != null) {
                delete.setVisibility(editable ? View.VISIBLE : View.GONE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.removeView(entryView);
                        entryViews.remove(entryView);
                    }
                });
            }
            // Applies the row's editability to every EditText found anywhere in the sub-row, so
            // bindEntry implementations need not do it themselves.
            for (EditText e : editTexts(entryView)) {
                setEditable(e, editable);
            }
            // Filled before it is attached and recorded, so it is never shown empty.
            bindEntry(entryView, entry);
            listView.addView(entryView);
            entryViews.add(entryView);
            return entryView;
        }

        /**
         * Depth-first walk that collects EditTexts in child order; a view that is neither EditText
         * nor ViewGroup adds nothing.
         */
        private static ArrayList<EditText> editTexts(View v) {
            ArrayList<EditText> out = new ArrayList<>();
            if (v instanceof EditText) {
                out.add((EditText) v);
            } else if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) out.addAll(editTexts(g.getChildAt(i)));
            }
            return out;
        }

        @Override
        public Object readValue() {
            // A read-only row returns the bound list object itself, not a copy.
            if (!editable) {
                return item.getValue();
            }
            ArrayList<E> out = new ArrayList<>();
            for (View v : entryViews) {
                // The primary flag is true exactly until the first non-null entry has been kept.
                // With sub-rows [blank, A, B], the blank gives null and is dropped, A is read with
                // primary true, and B with false.
                E e = readEntry(v, out.isEmpty());
                if (e != null) out.add(e);
            }
            return out;
        }
    }

    /**
     * A list row whose entries have a type spinner (codes in typeCodes, labels in typeLabels).
     */
    abstract static class TypedListHolder<E> extends ListHolder<E> {
        /**
         * Spinner position i stands for typeCodes[i], so the label array named by typeLabels must
         * list its labels in the same order and count.
         */
        private final int[] typeCodes;
        /**
         * Array resource id of the spinner labels, not a count.
         */
        private final int typeLabels;

        TypedListHolder(View view, boolean editable, int[] typeCodes, int typeLabels) {
            super(view, editable);
            this.typeCodes = typeCodes;
            this.typeLabels = typeLabels;
        }

        protected void bindType(View entryView, int type) {
            AppCompatSpinner spinner = (AppCompatSpinner) entryView.findViewById(R.id.person_info_item_type);
            // Each bind gives the spinner a new adapter built from the label array.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, typeLabels, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Selects the position of the matching code, or position 0 if none matches. For
            // PHONE_TYPES a type of 3 selects position 2, and an unlisted type selects position 0,
            // which readType then reads back as the first code.
            int pos = 0;
            for (int i = 0; i < typeCodes.length; i++) {
                if (typeCodes[i] == type) pos = i;
            }
            spinner.setSelection(pos);
            // Read-only rows show the type but cannot change it.
            spinner.setEnabled(editable);
        }

        protected int readType(View entryView) {
            AppCompatSpinner spinner = (AppCompatSpinner) entryView.findViewById(R.id.person_info_item_type);
            int pos = spinner.getSelectedItemPosition();
            // A position outside the codes, such as -1 when nothing is selected, falls back to the
            // first code instead of throwing.
            return pos >= 0 && pos < typeCodes.length ? typeCodes[pos] : typeCodes[0];
        }
    }

    /**
     * Phone types: mobile, home, work, other (ContactsContract Phone.TYPE_*).
     */
    static final int[] PHONE_TYPES = {2, 1, 3, 7};
    /**
     * Email and postal types: home, work, other (ContactsContract TYPE_*).
     */
    static final int[] EMAIL_TYPES = {1, 2, 3};
    /**
     * The same codes as EMAIL_TYPES, kept as their own array for the postal spinner.
     */
    static final int[] POSTAL_TYPES = {1, 2, 3};
    /**
     * Website types: homepage, blog, work, other (ContactsContract Website.TYPE_*).
     */
    static final int[] WEBSITE_TYPES = {1, 2, 5, 7};

    /**
     * E.164 form of a number in the phone's country (KR when unknown), or the number without
     * dashes when it does not parse.
     */
    static String toE164(String number) {
        try {
            // libphonenumber parses the number against a region and prints it in E.164 form. For
            // example, "010-1234-5678" with region KR becomes "+821012345678".
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The region comes from the active PhoneStateMonitor when one exists and is
            // upper-cased, because parse takes upper-case region codes.
            PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();
            String country = monitor != null ? monitor.countryIso.toUpperCase() : "KR";
            PhoneNumber no = phoneUtil.parse(number, country);
            return phoneUtil.format(no, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception ignored) {
            // Any failure, such as NumberParseException for text that does not parse, returns the
            // input with dashes removed instead of failing the save.
            return number.replace("-", "");
        }
    }

    /**
     * Type 4 in edit modes.
     */
    public static class PhoneEditListHolder extends TypedListHolder<RawContactPhone> {
        public PhoneEditListHolder(View view, boolean editable) {
            super(view, editable, PHONE_TYPES, R.array.person_info_phone_types);
        }

        @Override
        protected int entryLayout() {
            return R.layout.row_person_info_phone_item;
        }

        @Override
        protected void bindEntry(View entryView, RawContactPhone entry) {
            // A blank sub-row starts on the first phone type.
            bindType(entryView, entry == null ? PHONE_TYPES[0] : entry.getType());
            ((EditText) entryView.findViewById(R.id.person_info_phone_item_edit_text)).setText(entry == null ? null : entry.getNumber());
            // The edit list hides call and message; PhoneViewListHolder shows them again when it
            // asks for them.
            entryView.findViewById(R.id.person_info_phone_item_call).setVisibility(View.GONE);
            entryView.findViewById(R.id.person_info_phone_item_message).setVisibility(View.GONE);
        }

        @Override
        protected RawContactPhone readEntry(View entryView, boolean primary) {
            // Empty or whitespace-only input counts as no entry and is dropped by
            // ListHolder.readValue.
            String number = text((EditText) entryView.findViewById(R.id.person_info_phone_item_edit_text));
            if (TextUtils.isEmpty(number)) return null;
            // Builds a new entry from the trimmed text as typed, its E.164 form, the spinner's
            // type code and the primary flag passed in by ListHolder, rather than reusing the
            // bound entry.
            return new RawContactPhone(null, readType(entryView), "", number, toE164(number), primary);
        }
    }

    /**
     * Type 4 in view mode: each number with a call button (and a message button when asked for).
     * The title replaces the field name.
     */
    public static class PhoneViewListHolder extends PhoneEditListHolder {
        /**
         * Whether each number shows a message button; it also needs a person to be set.
         */
        private final boolean showMessage;
        private final boolean showCall;
        private final String title;
        private final Person person;
        private final PersonInfoFragment fragment;

        public PhoneViewListHolder(View view, boolean editable, boolean showMessage, boolean showCall, String title,
                                   Person person, PersonInfoFragment fragment) {
            super(view, editable);
            this.showMessage = showMessage;
            this.showCall = showCall;
            this.title = title;
            this.person = person;
            this.fragment = fragment;
        }

        @Override
        public void bind(FieldValue fieldValue) {
            // The title is applied after super.bind, so it overrides the config's display name. A
            // null title keeps the config name.
            super.bind(fieldValue);
            if (titleView != null && title != null) {
                titleView.setText(title);
            }
        }

        @Override
        protected void bindEntry(View entryView, final RawContactPhone entry) {
            super.bindEntry(entryView, entry);
            View call = entryView.findViewById(R.id.person_info_phone_item_call);
            View message = entryView.findViewById(R.id.person_info_phone_item_message);
            // Runs after super.bindEntry, which hid both buttons, so only the ones asked for show
            // again. Blank sub-rows (null entry) never get buttons, which keeps the click handlers
            // from dereferencing a null entry.
            call.setVisibility(showCall && entry != null ? View.VISIBLE : View.GONE);
            message.setVisibility(showMessage && entry != null && person != null ? View.VISIBLE : View.GONE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefers the fragment's activity when the fragment is attached, and otherwise
                    // falls back to the row's own context.
                    Context ctx = fragment != null && fragment.getActivity() != null ? fragment.getActivity() : context;
                    // Passes the fragment itself when there is one, and otherwise the same
                    // context, as the last argument to PersonControls.makeCall.
                    PersonControls.makeCall(ctx, entry.getNumber(), null, fragment != null ? fragment : ctx);
                }
            });
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens StoryActivity for this person's id; the button is visible only when a
                    // person was given.
                    StoryActivity.launch(context, person.getId(), 1, false);
                }
            });
        }
    }

    /**
     * Type 5 in edit modes.
     */
    public static class EmailEditListHolder extends TypedListHolder<RawContactEmail> {
        /**
         * Email list row: a type spinner plus one address field per entry.
         */
        public EmailEditListHolder(View view, boolean editable) {
            super(view, editable, EMAIL_TYPES, R.array.person_info_email_types);
        }

        @Override
        protected int entryLayout() {
            return R.layout.row_person_info_email_item;
        }

        @Override
        protected void bindEntry(View entryView, RawContactEmail entry) {
            // A blank sub-row starts on the first email type.
            bindType(entryView, entry == null ? EMAIL_TYPES[0] : entry.getType());
            ((EditText) entryView.findViewById(R.id.person_info_email_item_edit_text)).setText(entry == null ? null : entry.getAddress());
        }

        @Override
        protected RawContactEmail readEntry(View entryView, boolean primary) {
            String address = text((EditText) entryView.findViewById(R.id.person_info_email_item_edit_text));
            if (TextUtils.isEmpty(address)) return null;
            // A new entry from the trimmed address, the spinner type and the primary flag; empty
            // addresses were already dropped above.
            return new RawContactEmail(null, readType(entryView), "", address, null, primary);
        }
    }

    /**
     * Type 5 in view mode.
     */
    public static class EmailViewListHolder extends EmailEditListHolder {
        /**
         * Behaves exactly like the edit list. Whether it accepts edits depends only on the
         * editable flag it is given.
         */
        public EmailViewListHolder(View view, boolean editable) {
            super(view, editable);
        }
    }

    /**
     * Type 6 in edit modes: the whole address in one field.
     */
    public static class PostalEditListHolder extends TypedListHolder<RawContactPostal> {
        public PostalEditListHolder(View view, boolean editable) {
            super(view, editable, POSTAL_TYPES, R.array.person_info_postal_types);
        }

        @Override
        protected int entryLayout() {
            return R.layout.row_person_info_postal_item;
        }

        @Override
        protected void bindEntry(View entryView, RawContactPostal entry) {
            // The address is shown as the single string from getDisplayAddress and read back as
            // one string. Edits therefore cannot keep any separate address parts.
            bindType(entryView, entry == null ? POSTAL_TYPES[0] : entry.getType());
            ((EditText) entryView.findViewById(R.id.person_info_postal_item_edit_text)).setText(entry == null ? null : entry.getDisplayAddress());
        }

        @Override
        protected RawContactPostal readEntry(View entryView, boolean primary) {
            String address = text((EditText) entryView.findViewById(R.id.person_info_postal_item_edit_text));
            if (TextUtils.isEmpty(address)) return null;
            // Only the type, the whole typed address and the primary flag are filled in; the five
            // structured address arguments are null.
            return new RawContactPostal(null, readType(entryView), "", address, null, null, null, null, null, primary);
        }
    }

    /**
     * Type 6 in view mode.
     */
    public static class PostalViewListHolder extends PostalEditListHolder {
        public PostalViewListHolder(View view, boolean editable) {
            super(view, editable);
        }
    }

    /**
     * Type 9 in edit modes: company and job title.
     */
    public static class OrganizationEditListHolder extends ListHolder<RawContactOrganization> {
        /**
         * Organization rows have no type spinner, so this class extends ListHolder directly.
         */
        public OrganizationEditListHolder(View view, boolean editable) {
            super(view, editable);
        }

        @Override
        protected int entryLayout() {
            return R.layout.row_person_info_organization_item;
        }

        @Override
        protected void bindEntry(View entryView, RawContactOrganization entry) {
            ((EditText) entryView.findViewById(R.id.person_info_organization_item_organization)).setText(entry == null ? null : entry.getOrganization());
            ((EditText) entryView.findViewById(R.id.person_info_organization_item_title)).setText(entry == null ? null : entry.getTitle());
        }

        @Override
        protected RawContactOrganization readEntry(View entryView, boolean primary) {
            String company = text((EditText) entryView.findViewById(R.id.person_info_organization_item_organization));
            String title = text((EditText) entryView.findViewById(R.id.person_info_organization_item_title));
            // Dropped only when both fields are blank; a company with no job title, or a job title
            // with no company, is kept.
            if (TextUtils.isEmpty(company) && TextUtils.isEmpty(title)) return null;
            return new RawContactOrganization(null, company, "", title, primary);
        }
    }

    /**
     * Type 9 in view mode.
     */
    public static class OrganizationViewListHolder extends OrganizationEditListHolder {
        public OrganizationViewListHolder(View view, boolean editable) {
            super(view, editable);
        }
    }

    /**
     * Type 10 in edit modes.
     */
    public static class WebsiteEditListHolder extends TypedListHolder<RawContactWebsite> {
        /**
         * Website list row: a type spinner plus one url field per entry.
         */
        public WebsiteEditListHolder(View view, boolean editable) {
            super(view, editable, WEBSITE_TYPES, R.array.person_info_website_types);
        }

        @Override
        protected int entryLayout() {
            return R.layout.row_person_info_website_item;
        }

        @Override
        protected void bindEntry(View entryView, RawContactWebsite entry) {
            // A blank sub-row starts on the first website type.
            bindType(entryView, entry == null ? WEBSITE_TYPES[0] : entry.getType());
            ((EditText) entryView.findViewById(R.id.person_info_website_item_edit_text)).setText(entry == null ? null : entry.getUrl());
        }

        @Override
        protected RawContactWebsite readEntry(View entryView, boolean primary) {
            String url = text((EditText) entryView.findViewById(R.id.person_info_website_item_edit_text));
            // Blank urls are dropped; the url is stored as typed and trimmed, without any checks
            // on its form.
            if (TextUtils.isEmpty(url)) return null;
            return new RawContactWebsite(null, readType(entryView), "", url, primary);
        }
    }

    /**
     * Type 10 in view mode.
     */
    public static class WebsiteViewListHolder extends WebsiteEditListHolder {
        /**
         * Same behaviour as the edit list; only the editable flag differs.
         */
        public WebsiteViewListHolder(View view, boolean editable) {
            super(view, editable);
        }
    }

    /**
     * Type 12: anniversaries, each a label and a date picked with a DatePickerDialog.
     */
    public static class EventListHolder extends ListHolder<RawContactEvent> {
        /**
         * Event rows keep their data in the sub-row's tag, not in a field, because each sub-row
         * needs its own current event.
         */
        public EventListHolder(View view, boolean editable) {
            super(view, editable);
        }

        @Override
        protected int entryLayout() {
            return R.layout.row_person_info_event_item;
        }

        @Override
        protected void bindEntry(final View entryView, RawContactEvent entry) {
            EditText label = (EditText) entryView.findViewById(R.id.person_info_event_item_label);
            final TextView date = (TextView) entryView.findViewById(R.id.person_info_event_item_date);
            // A blank sub-row is prefilled with the anniversary string as its label and an empty
            // date.
            label.setText(entry == null ? context.getString(R.string.anniversary) : entry.getName());
            // The tag holds the event that this sub-row currently stands for. It is null until a
            // date is picked for a blank sub-row, and readEntry treats null as no entry.
            entryView.setTag(entry);
            date.setText(entry == null ? "" : entry.getDisplayContent());
            // Read-only rows get no date click handler, so the date cannot be picked.
            if (editable) {
                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read when the click happens, so a second pick starts the
                        // dialog from the date picked the first time.
                        RawContactEvent current = (RawContactEvent) entryView.getTag();
                        pickDate(context, current, new DateListener() {
                            @Override
                            public void onDate(int year, int month, int day) {
                                EditText labelView = (EditText) entryView.findViewById(R.id.person_info_event_item_label);
                                // an existing event keeps its type; a new one is an anniversary (Event.TYPE_ANNIVERSARY)
                                RawContactEvent old = (RawContactEvent) entryView.getTag();
                                // The label typed so far is captured now; readEntry compares it
                                // again later, so changing the label after picking is still saved.
                                RawContactEvent event = newEvent(old != null ? old.getType() : 1, text(labelView), year, month, day);
                                // Replacing the tag is what records the pick; readEntry reads only
                                // the tag.
                                entryView.setTag(event);
                                date.setText(event.getDisplayContent());
                            }
                        });
                    }
                });
            }
        }

        @Override
        protected RawContactEvent readEntry(View entryView, boolean primary) {
            // With no event in the tag, no date was ever picked, so the sub-row is dropped even
            // when a label was typed.
            RawContactEvent event = (RawContactEvent) entryView.getTag();
            if (event == null) return null;
            String label = text((EditText) entryView.findViewById(R.id.person_info_event_item_label));
            // With the label unchanged, the same event object comes back, identity included.
            if (TextUtils.equals(label, event.getName())) return event;
            // A changed label gives a new event that keeps the type, lunar flag, date string and
            // year, but not the old first constructor argument, which is passed as null.
            return new RawContactEvent(null, event.getType(), label, event.isLunar(), event.getDate(), event.getYear());
        }
    }

    /**
     * month is zero-based as DatePickerDialog reports it: 0 is January.
     */
    interface DateListener {
        void onDate(int year, int month, int day);
    }

    /**
     * Turns the zero-based month into a two-digit "MM-dd" string and keeps the year as a separate
     * argument. Month 0, day 5 becomes "01-05". Locale.US keeps the digits ASCII. New events are
     * never lunar.
     */
    static RawContactEvent newEvent(int type, String label, int year, int month, int day) {
        return new RawContactEvent(null, type, label, false,
                String.format(Locale.US, "%02d-%02d", month + 1, day), year);
    }

    static void pickDate(Context context, RawContactEvent current, final DateListener listener) {
        // The dialog opens on today's date unless the current event has a date content.
        Calendar c = Calendar.getInstance();
        // Both the event and its date content are checked for null before use.
        if (current != null && current.getDateContent() != null) {
            c.setTime(current.getDateContent());
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is passed on unchanged; converting the month to one-based is left to
                // the listener.
                listener.onDate(year, month, dayOfMonth);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
    // endregion

    // region [birthday]

    /**
     * Type 13 in view mode: the birthday text with the gender suffix.
     */
    public static class BirthdayTextHolder extends BaseHolder<RawContactEvent> {
        private final TextView textView;
        private final String suffix;

        public BirthdayTextHolder(View view, boolean editable, String suffix) {
            super(view, editable);
            // A null suffix becomes "", so the concatenation below never shows the text "null".
            this.suffix = suffix == null ? "" : suffix;
            textView = (TextView) view.findViewById(R.id.person_info_birthday_text);
        }

        @Override
        protected void onBind(RawContactEvent value) {
            // A null birthday shows the suffix alone. Otherwise the display text and the suffix
            // are joined with no separator.
            textView.setText(value == null ? suffix : value.getDisplayContent() + suffix);
        }
    }

    /**
     * Type 13 in edit modes: a date picked with a DatePickerDialog, a clear button and the lunar
     * check box. readValue is null when cleared, the same event when unchanged.
     */
    public static class BirthdayEditHolder extends BaseHolder<RawContactEvent> {
        private final TextView dateView;
        private final View clearButton;
        private final AppCompatCheckBox lunarCheck;
        /**
         * Working value shown and returned by the row. A pick replaces it, a clear sets it to
         * null, and readValue may rebuild it when the lunar flag changed.
         */
        private RawContactEvent birthday;

        public BirthdayEditHolder(View view, boolean editable) {
            super(view, editable);
            dateView = (TextView) view.findViewById(R.id.person_info_birthday_date);
            clearButton = view.findViewById(R.id.person_info_birthday_clear);
            lunarCheck = (AppCompatCheckBox) view.findViewById(R.id.person_info_birthday_lunar);
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date view listener is always attached, so this guard keeps a read-only
                    // row from opening the picker.
                    if (!BirthdayEditHolder.this.editable) return;
                    pickDate(context, birthday, new DateListener() {
                        @Override
                        public void onDate(int year, int month, int day) {
                            // Builds a fresh event with the lunar flag the check box shows at pick
                            // time and the same zero-padded "MM-dd" form as newEvent, using type
                            // code 3 and the birthday string as its label.
                            birthday = new RawContactEvent(null, 3, context.getString(R.string.birthday), lunarCheck.isChecked(),
                                    String.format(Locale.US, "%02d-%02d", month + 1, day), year);
                            // Only the text is refreshed; the check box is not touched by a pick.
                            show();
                        }
                    });
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing drops the birthday, so readValue returns null and the hint shows
                    // again.
                    birthday = null;
                    show();
                }
            });
            // The clear button is visible only in edit mode, and the check box is disabled in
            // read-only mode.
            clearButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            lunarCheck.setEnabled(editable);
        }

        @Override
        protected void onBind(RawContactEvent value) {
            birthday = value;
            // A null birthday unchecks the lunar box.
            lunarCheck.setChecked(value != null && value.isLunar());
            show();
        }

        private void show() {
            // With no birthday the hint string is shown instead of an empty text.
            dateView.setText(birthday == null ? context.getString(R.string.person_info_birthday_hint) : birthday.getDisplayContent());
        }

        @Override
        public Object readValue() {
            // Toggling the lunar box after a pick, or on a bound birthday, is applied only here,
            // by rebuilding the event with the same date and year. The result is stored back, so
            // repeated reads give the same object.
            if (birthday != null && birthday.isLunar() != lunarCheck.isChecked()) {
                birthday = new RawContactEvent(null, 3, context.getString(R.string.birthday), lunarCheck.isChecked(),
                        birthday.getDate(), birthday.getYear());
            }
            // When nothing changed this is the object that was bound, and it is null when cleared
            // or never set.
            return birthday;
        }
    }
    // endregion

    // region [tags]

    /**
     * Type 7 in view mode: the person's tags.
     */
    public static class GroupTagViewHolder extends BaseHolder<ArrayList<RawContactGroup>> {
        protected final TagView tagView;
        /**
         * The row's own copy, so the dialog in the edit subclass never changes the bound list.
         */
        protected ArrayList<RawContactGroup> groups = new ArrayList<>();

        public GroupTagViewHolder(View view, boolean editable) {
            super(view, editable);
            tagView = (TagView) view.findViewById(R.id.person_info_tag_view);
        }

        @Override
        protected void onBind(ArrayList<RawContactGroup> value) {
            // Copies the list, and a null value becomes an empty list, so show and readValue never
            // meet null.
            groups = value == null ? new ArrayList<RawContactGroup>() : new ArrayList<>(value);
            show();
        }

        protected void show() {
            tagView.setTagList(groups);
            // invalidate asks the TagView to redraw with the new list.
            tagView.invalidate();
        }

        @Override
        public Object readValue() {
            // Returns the working copy in both modes; in the view-only row it holds the same items
            // as the bound list.
            return groups;
        }
    }

    /**
     * Type 7 in edit modes (read-only in the call popup): tapping the row picks tags from all
     * tags in a multi-choice dialog.
     */
    public static class GroupTagEditHolder extends GroupTagViewHolder implements View.OnClickListener {
        public GroupTagEditHolder(View view, boolean editable) {
            super(view, editable);
            // Click handlers are attached only when editable, so the read-only call popup row does
            // not react to taps.
            if (editable) {
                view.setOnClickListener(this);
                tagView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // All tags are fetched anew on each tap, in priority order, and the dialog lists their
            // titles in that order.
            final ArrayList<RawContactGroup> all = RawContactGroup.fetchTagList(SortOrder.PRIORITY);
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<Integer> checked = new ArrayList<>();
            // Pre-checks each tag whose title matches one of the current groups. With all tags [A,
            // B, C] and current groups [C], checked becomes [2]. Matching is by title only, so two
            // tags with the same title are both checked.
            for (int i = 0; i < all.size(); i++) {
                titles.add(all.get(i).getGroupTitle());
                for (RawContactGroup g : groups) {
                    if (TextUtils.equals(g.getGroupTitle(), all.get(i).getGroupTitle())) {
                        checked.add(i);
                        break;
                    }
                }
            }
            // MaterialDialog takes the initial selection as an Integer array of positions.
            Integer[] selected = checked.toArray(new Integer[0]);
            new MaterialDialog.Builder(context)
                    .title(R.string.person_tag_edit)
                    .items(titles)
                    .itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                            // The selection replaces the groups with a new list in fetch order,
                            // built from the fetched tag objects rather than the previously bound
                            // ones.
                            groups = new ArrayList<>();
                            for (Integer i : which) groups.add(all.get(i));
                            show();
                            return true;
                        }
                    })
                    .positiveText(R.string.done)
                    .negativeText(R.string.cancel)
                    .show();
        }
    }
    // endregion

    // region [single texts]

    abstract static class TextHolder extends BaseHolder<String> {
        protected final TextView textView;

        TextHolder(View view, boolean editable, int textId) {
            super(view, editable);
            textView = (TextView) view.findViewById(textId);
            // Only an EditText gets the editability treatment; a plain TextView is read-only
            // already.
            if (textView instanceof EditText) setEditable((EditText) textView, editable);
        }

        @Override
        protected void onBind(String value) {
            textView.setText(value);
        }

        @Override
        public Object readValue() {
            // Editable rows return the trimmed text, which is "" when the field is empty.
            // Read-only rows return the bound value, which may be null.
            return editable ? textView.getText().toString().trim() : item.getValue();
        }
    }

    /**
     * Type 8 in view mode.
     */
    public static class MemoTextHolder extends TextHolder {
        public MemoTextHolder(View view, boolean editable) {
            super(view, editable, R.id.person_info_memo_text);
        }
    }

    /**
     * Type 8 in edit modes (read-only in the call popup).
     */
    public static class MemoEditHolder extends TextHolder {
        public MemoEditHolder(View view, boolean editable) {
            super(view, editable, R.id.person_info_memo_edit_text);
        }
    }

    /**
     * Type 15 in view mode.
     */
    public static class OccupationTextHolder extends TextHolder {
        public OccupationTextHolder(View view, boolean editable) {
            super(view, editable, R.id.person_info_occupation_text);
        }
    }

    /**
     * Type 15 in edit modes (read-only in the call popup).
     */
    public static class OccupationEditHolder extends TextHolder {
        public OccupationEditHolder(View view, boolean editable) {
            super(view, editable, R.id.person_info_occupation_edit_text);
        }
    }

    /**
     * Type 16: a custom field; its own name is the title.
     */
    abstract static class CustomHolder extends BaseHolder<CustomField> {
        protected final TextView textView;

        CustomHolder(View view, boolean editable, int textId) {
            super(view, editable);
            textView = (TextView) view.findViewById(textId);
            if (textView instanceof EditText) setEditable((EditText) textView, editable);
        }

        @Override
        protected void onBind(CustomField value) {
            // The custom field's own name replaces the config title when it is set; an empty name
            // keeps the config's display name.
            if (titleView != null && value != null && !TextUtils.isEmpty(value.getFieldName())) {
                titleView.setText(value.getFieldName());
            }
            textView.setText(value == null ? null : value.getFieldValue());
        }

        @Override
        public Object readValue() {
            // Read-only rows return the bound field itself. Editable rows need a non-null bound
            // field, because its type and name are copied.
            CustomField old = item.getValue();
            if (!editable) return old;
            // A new CustomField with the old type and name and the trimmed text as its value, so
            // the bound field is not changed.
            CustomField field = new CustomField();
            field.setFieldType(old.getFieldType());
            field.setFieldName(old.getFieldName());
            field.setFieldValue(textView.getText().toString().trim());
            return field;
        }
    }

    /**
     * Read-only custom row bound to person_info_custom_text; with editable false, readValue
     * returns the bound field itself.
     */
    public static class CustomTextHolder extends CustomHolder {
        public CustomTextHolder(View view, boolean editable) {
            super(view, editable, R.id.person_info_custom_text);
        }
    }

    /**
     * Editable custom row bound to person_info_custom_edit_text; CustomHolder applies the editable
     * flag to it.
     */
    public static class CustomEditHolder extends CustomHolder {
        public CustomEditHolder(View view, boolean editable) {
            super(view, editable, R.id.person_info_custom_edit_text);
        }
    }

    /**
     * Type 11: male / female / unknown.
     */
    public static class GenderRadioHolder extends BaseHolder<String> {
        private final RadioGroup group;

        public GenderRadioHolder(View view, boolean editable) {
            super(view, editable);
            group = (RadioGroup) view.findViewById(R.id.person_info_gender_group);
            // Every child of the group, not only the radio buttons, follows the editable flag.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(editable);
            }
        }

        @Override
        protected void onBind(String value) {
            // Anything other than exactly "male" or "female", null included, checks the unknown
            // button.
            int id = R.id.person_info_gender_unknown;
            if ("male".equals(value)) id = R.id.person_info_gender_male;
            else if ("female".equals(value)) id = R.id.person_info_gender_female;
            group.check(id);
            // Read-only rows hide every child except the checked button, so only the chosen gender
            // shows.
            if (!editable) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    View b = group.getChildAt(i);
                    b.setVisibility(b.getId() == id ? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public Object readValue() {
            // Reads the group, not the bound value, so the result is always one of "male",
            // "female" or "unknown". A bound null, or no checked button, gives "unknown".
            int id = group.getCheckedRadioButtonId();
            if (id == R.id.person_info_gender_male) return "male";
            if (id == R.id.person_info_gender_female) return "female";
            return "unknown";
        }
    }
    // endregion

    // region [toggles]

    /**
     * A toggle row: shows the label it was given; the switch is on while the label is the "on"
     * string and flipping it swaps the label between the "on" and "off" strings.
     */
    abstract static class SwitchHolder extends BaseHolder<String> implements CompoundButton.OnCheckedChangeListener {
        private final TextView labelView;
        private final SwitchCompat switchView;
        private final String onLabel;
        private final String offLabel;
        /**
         * Current label. onBind sets it and each flip of the switch replaces it; readValue returns
         * it.
         */
        private String label;

        SwitchHolder(View view, boolean editable, int onRes, int offRes) {
            super(view, editable);
            labelView = (TextView) view.findViewById(R.id.person_info_switch_text);
            switchView = (SwitchCompat) view.findViewById(R.id.person_info_switch);
            // Both labels are resolved once, and equality below is by exact text, so the bound
            // value must match the "on" string exactly to turn the switch on.
            onLabel = context.getString(onRes);
            offLabel = context.getString(offRes);
            // A disabled switch in a read-only row means onCheckedChanged never fires from the
            // user there, so the bound label comes back unchanged.
            switchView.setEnabled(editable);
        }

        @Override
        protected void onBind(String value) {
            label = value;
            labelView.setText(label);
            // The listener is removed while the state is set from the bound value. Otherwise
            // setChecked would call onCheckedChanged and replace a bound label with the on or off
            // string. A label that is neither string stays as given, with the switch off.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(TextUtils.equals(label, onLabel));
            switchView.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a real flip changes the label, always to one of the two fixed strings.
            label = isChecked ? onLabel : offLabel;
            labelView.setText(label);
        }

        @Override
        public Object readValue() {
            // Returns the label, which is the bound value, possibly null, until the switch is
            // flipped.
            return label;
        }
    }

    /**
     * Type 17.
     */
    public static class MessageAlarmSwitchHolder extends SwitchHolder {
        /**
         * The message alarm toggle, using the message_alarm_setting on and off strings as its two
         * labels.
         */
        public MessageAlarmSwitchHolder(View view, boolean editable) {
            super(view, editable, R.string.message_alarm_setting_on, R.string.message_alarm_setting_off);
        }
    }

    /**
     * Type 18.
     */
    public static class SpamSwitchHolder extends SwitchHolder {
        /**
         * The spam toggle, using the message_spam_setting on and off strings as its two labels.
         */
        public SpamSwitchHolder(View view, boolean editable) {
            super(view, editable, R.string.message_spam_setting_on, R.string.message_spam_setting_off);
        }
    }

    /**
     * Type 19.
     */
    public static class CallRecordSwitchHolder extends SwitchHolder {
        /**
         * The call record toggle, using the call_record_setting on and off strings as its two
         * labels.
         */
        public CallRecordSwitchHolder(View view, boolean editable) {
            super(view, editable, R.string.call_record_setting_on, R.string.call_record_setting_off);
        }
    }

    /**
     * Type 24.
     */
    public static class OptInSwitchHolder extends SwitchHolder {
        /**
         * The opt-in toggle, using the optinfo_setting on and off strings as its two labels.
         */
        public OptInSwitchHolder(View view, boolean editable) {
            super(view, editable, R.string.optinfo_setting_on, R.string.optinfo_setting_off);
        }
    }
    // endregion
}
