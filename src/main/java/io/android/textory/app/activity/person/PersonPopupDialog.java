/*
 * Shows a context-menu dialog for one person. A header row bound through ContactViewHolder2 sits
 * above the menu list. The menu entries depend on the build flavor and a shop setting, and each
 * entry is identified by an int id. onItemSelected dispatches on that id to PersonControls or to
 * other screens, and most choices close the dialog. The host Activity or Fragment is kept untyped
 * and used only for the call action and to refresh a MainStoryFragment list after a favorite
 * toggle.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.contact.ContactViewHolder2;
import io.android.textory.app.activity.etc.ImageViewerActivity;
import io.android.textory.app.activity.main.MainStoryFragment;
import io.android.textory.app.activity.order.ProductListActivity;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.app.dialog.ContextMenuDialog;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import android.support.v4.app.Fragment;

public class PersonPopupDialog extends ContextMenuDialog implements View.OnClickListener {
    /**
     * Either an Activity or a Fragment, depending on which constructor ran. It is passed to
     * makeCall and tested for MainStoryFragment.
     */
    private Object host;
    private Person person;
    private ContactViewHolder2 contactRow;
    private ISelector<Person> selector;
    /**
     * Defaults to true, so the Activity constructor always takes the deletePersonCopyFromRealm
     * path.
     */
    boolean isCopy = true;

    public PersonPopupDialog(Context context, Person p, ISelector<Person> selector, Activity activity) {
        super(context);
        person = p;
        this.selector = selector;
        this.host = activity;
        // Marks the favorite entry's selected state before the menu shows. 2 is the id the
        // favorite entry gets in getItems, so its selector icon matches the person's current
        // state.
        applyFavorite();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout_ attributes are not applied when it is
        // added to rootLayout.
        View rootView = inflater.inflate(R.layout.row_contact, null, false);

        contactRow = new ContactViewHolder2(rootView);
        contactRow.bind(person, false);
        contactRow.setFavorite(p.isFavorite());
        contactRow.setMoreVisible(false);
        if (PreferenceHelper.isTextoryBuild()) {
            contactRow.itemView.setBackgroundResource(R.color.bg_default_org);
        } else {
            contactRow.itemView.setBackgroundResource(R.color.bg_default);
        }
        contactRow.getImage().setOnClickListener(this);
        rootLayout.addView(contactRow.itemView);

        // Anchors the menu list below the header row by the header view's id, then requests a
        // layout so the new rule takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, contactRow.itemView.getId());
        rootLayout.requestLayout();
    }

    /**
     * Fragment variant: uses the dialog row layout and a different non-Textory background, and
     * takes the copy flag that chooses how delete works.
     */
    public PersonPopupDialog(Context context, Person p, ISelector<Person> selector, Fragment fragment, boolean copy) {
        super(context);
        person = p;
        this.selector = selector;
        this.host = fragment;
        applyFavorite();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.row_contact_dialog, null, false);

        contactRow = new ContactViewHolder2(rootView);
        contactRow.bind(person, false);
        contactRow.setFavorite(p.isFavorite());
        contactRow.setMoreVisible(false);
        if (PreferenceHelper.isTextoryBuild()) {
            contactRow.itemView.setBackgroundResource(R.color.bg_default_org);
        } else {
            contactRow.itemView.setBackgroundResource(R.color.allinda_color3);
        }
        contactRow.getImage().setOnClickListener(this);
        rootLayout.addView(contactRow.itemView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, contactRow.itemView.getId());
        rootLayout.requestLayout();

        isCopy = copy;
    }

    private void applyFavorite() {
        adapter.setSelected(2, person.isFavorite());
    }

    @Override
    protected ArrayList<ContextMenuItem> getItems() {
        ArrayList<ContextMenuItem> list = new ArrayList<>();
        if (PreferenceHelper.isAllindaBuild()) {
            list.add(new ContextMenuItem(R.drawable.ic_01_contact_info2, R.string.person_popup_detail, 15));
            list.add(new ContextMenuItem(R.drawable.ic_01_edit, R.string.person_popup_edit_info, 0));
            list.add(new ContextMenuItem(R.drawable.ic_01_tag2, R.string.person_popup_add_tag, 1));
            list.add(new ContextMenuItem(R.drawable.ic_01_message2, R.string.person_popup_send_sms, 3));
            list.add(new ContextMenuItem(R.drawable.ic_01_call2, R.string.person_popup_make_call, 4));
            list.add(new ContextMenuItem(R.drawable.ic_01_write_red, R.string.person_popup_write_note, 5));
            if (!CommonUtils.isShopSetting1Enabled())
                list.add(new ContextMenuItem(R.drawable.ic_01_clear2, R.string.person_popup_delete, 6));
            else
                list.add(new ContextMenuItem(R.drawable.ic_add_shopping_cart_black_24dp, R.string.person_popup_write_order_note, 17));
            list.add(new ContextMenuItem(R.drawable.ic_favorite_selector_allinda, R.string.person_popup_favorite, 2));
            list.add(new ContextMenuItem(R.drawable.ic_01_story_r, R.string.story_contact, 16));
        } else {
            list.add(new ContextMenuItem(R.mipmap.ic_14_popup1_detail, R.string.person_popup_detail, 15));
            list.add(new ContextMenuItem(R.mipmap.ic_14_popup2_modify, R.string.person_popup_edit_info, 0));
            list.add(new ContextMenuItem(R.mipmap.ic_14_popup3_tag, R.string.person_popup_add_tag, 1));
            list.add(new ContextMenuItem(R.mipmap.ic_14_popup4_message, R.string.person_popup_send_sms, 3));
            list.add(new ContextMenuItem(R.mipmap.ic_14_popup6_call, R.string.person_popup_make_call, 4));
            list.add(new ContextMenuItem(R.mipmap.ic_14_popup6_note, R.string.person_popup_write_note, 5));
            list.add(new ContextMenuItem(R.mipmap.ic_10_menufoot1_trash, R.string.person_popup_delete, 6));
            list.add(new ContextMenuItem(R.drawable.ic_favorite_selector, R.string.person_popup_favorite, 2));
            list.add(new ContextMenuItem(R.mipmap.ic_01_story_r_t, R.string.story_contact, 16));
        }
        return list;
    }

    @Override
    public void onItemSelected(ContextMenuItem item) {
        // Most branches dismiss the dialog. SMS to an opted-out person shows a toast and stays
        // open. Call dismisses only when makeCall returns true. An unknown id does nothing.
        switch (item.getId()) {
            case 15:
                PersonControls.detail(context, person, selector);
                dismiss();
                break;
            case 0:
                PersonControls.editInfo(context, person, selector);
                dismiss();
                break;
            case 1:
                PersonControls.addTag(context, person, selector);
                dismiss();
                break;
            case 2:
                // Toggles the favorite flag. A MainStoryFragment host also refreshes its list, and
                // any exception there is printed without stopping the dismiss.
                PersonControls.setFavorite(context, person, !person.isFavorite(), selector);
                if (host instanceof MainStoryFragment) {
                    try {
                        ((MainStoryFragment) host).refreshList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismiss();
                break;
            case 3:
                // Sending is blocked only when opt-in info exists and is false. A person with no
                // opt-in info can still be messaged.
                if (person != null && person.getOptInfo() != null && person.getOptInfo().isIsoptin() == false) {
                    Toast.makeText(getContext(), R.string.toast_optin_false_one_person, Toast.LENGTH_SHORT).show();
                } else {
                    PersonControls.sendSMS(context, person, selector);
                    dismiss();
                }
                break;
            case 4:
                if (PersonControls.makeCall(context, person, selector, host)) {
                    dismiss();
                }
                break;
            case 5:
                PersonControls.writeNote(context, person, selector);
                dismiss();
                break;
            case 6:
                // A Fragment opened with copy false deletes through deletePerson. Every other case
                // uses deletePersonCopyFromRealm.
                if (!isCopy) {
                    PersonControls.deletePerson(context, person, selector);
                } else {
                    PersonControls.deletePersonCopyFromRealm(context, person, selector);
                }
                dismiss();
                break;
            case 16:
                StoryActivity.launch(getContext(), person.getId(), 0, false, true, "");
                dismiss();
                break;
            case 17:
                ProductListActivity.start(getContext(), person.getId(), null);
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header image is handled. It opens the viewer only when the person has a
        // non-empty profile image, so with no image a tap does nothing.
        switch (v.getId()) {
            case R.id.contact_image:
                if (!TextUtils.isEmpty(person.getContactProfileImage())) {
                    ImageViewerActivity.start(getContext(), person.getContactProfileImage());
                }
                break;
        }
    }
}
