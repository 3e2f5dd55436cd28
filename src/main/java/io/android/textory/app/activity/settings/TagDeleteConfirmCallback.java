/*
 * Handles the confirmed deletion of a tag. It removes the group from the adapter's list and
 * announces the removal at the holder's position. It then stamps the group with the current time
 * as its deletion date, stores it through RawContactGroup.updateTag, and shows a toast.
 */
package io.android.textory.app.activity.settings;

import android.view.View;
import android.widget.Toast;


import io.android.textory.R;
import io.android.textory.model.contact.RawContactGroup;

import java.util.Date;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class TagDeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final TagDeleteClickListener listener;
    final View view;

    TagDeleteConfirmCallback(final TagDeleteClickListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // Removal finds the group by object. The notification uses the holder's current adapter
        // position, which follows any drags made after binding.
        listener.adapter.getItems().remove(listener.group);
        listener.adapter.notifyItemRemoved(listener.holder.getAdapterPosition());
        listener.group.setDeletedAt(new Date());
        RawContactGroup.updateTag(listener.group);
        Toast.makeText(view.getContext(), R.string.toast_tag_delete_ok, Toast.LENGTH_SHORT).show();
    }
}
