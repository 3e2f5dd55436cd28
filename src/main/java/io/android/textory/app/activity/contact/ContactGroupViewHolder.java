/*
 * Holds the views of a group header row in an expandable list: a title with the group's child
 * count, a check box, and an overlay that marks partial selection. bind takes the number of
 * checked children from the caller and stores the group index and that count as check box tags,
 * where click handlers can read them.
 */
package io.android.textory.app.activity.contact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.model.implement.IContactGroup;
import io.android.textory.util2.CommonUtils;

import java.util.Locale;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

public abstract class ContactGroupViewHolder extends ParentViewHolder {

    private View clickView;
    private TextView titleView;
    private CheckBox checkBox;
    private View checkOverlay;
    private View groupRoot;

    public ContactGroupViewHolder(View itemView) {
        super(itemView);
        groupRoot = (View) itemView.findViewById(R.id.contact_group_root);
        groupRoot.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        clickView = itemView.findViewById(R.id.contact_group_click_view);
        checkBox = (CheckBox) itemView.findViewById(R.id.contact_group_check_box);
        checkOverlay = itemView.findViewById(R.id.contact_group_check_box_overlay);
        titleView = (TextView) itemView.findViewById(R.id.contact_group_title);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void bind(IContactGroup group, int index, int check) {
        titleView.setText(String.format(Locale.getDefault(), "%s (%d)", group.getGroupTitle(), group.getChildItemList().size()));
        clickView.setTag(index);
        // The box is checked when the count is positive, whether some or all children are
        // selected.
        checkBox.setChecked(check > 0);
        checkBox.setTag(index);
        // The count goes under a key equal to the check box id, so it sits beside the plain tag
        // holding the index instead of replacing it.
        checkBox.setTag(R.id.contact_group_check_box, check);
        // The overlay shows only for a partial selection: for a group of 5, a check of 2 shows it,
        // while 0 or 5 hides it.
        checkOverlay.setVisibility(check == 0 || check == group.getChildItemList().size() ? View.INVISIBLE : View.VISIBLE);
    }


}
