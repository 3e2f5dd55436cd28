/*
 * Fills a contact row with up to three optional details after the base holder's binding: the phone
 * number with its icon, the email, and the tag groups. Each detail view is shown when its data is
 * present and hidden otherwise.
 */
package io.android.textory.app.activity.contact;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;

import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TagManager;
import io.android.textory.model.implement.IContact;

public class ContactViewHolder2 extends ContactViewHolder {
    public ContactViewHolder2(View view) {
        super(view);
    }

    @Override
    public void bind(IContact item, boolean isSelected) {
        super.bind(item, isSelected);

        String phone = item.getContactPhoneNumber();

        // Rows are recycled, so each branch sets visibility explicitly; an empty or null phone
        // hides a view left visible by a previous item.
        if (!TextUtils.isEmpty(phone)) {
            firstTag.setVisibility(View.VISIBLE);
            firstTag.setText(phone);
            Drawable phoneImage = ResourcesCompat.getDrawable(firstTag.getResources(), item.getContactPhoneNumberIcon(), null);
            // setCompoundDrawables uses the drawable's bounds as they are set, so the icon is
            // sized here to a 13sp square.
            phoneImage.setBounds(0, 0, CommonUtils.spToPx(firstTag.getContext(), 13.0F), CommonUtils.spToPx(firstTag.getContext(), 13.0F));
            firstTag.setCompoundDrawables(phoneImage, null, null, null);
        } else {
            firstTag.setVisibility(View.GONE);
        }

        String email = item.getContactEmail();

        if (!TextUtils.isEmpty(email)) {
            secondTag.setVisibility(View.VISIBLE);
            secondTag.setText(email);
        } else {
            secondTag.setVisibility(View.GONE);
        }

        // Visibility depends on the tag list after filterVisibleGroups is applied.
        if (TagManager.filterVisibleGroups(item.getContactTagList()).size() > 0) {
            thirdTag.setVisibility(View.VISIBLE);
            thirdTag.setTagMode(true);
            thirdTag.setTagList(TagManager.filterVisibleGroups(item.getContactTagList()));
        } else {
            thirdTag.setVisibility(View.GONE);
        }

    }
}
