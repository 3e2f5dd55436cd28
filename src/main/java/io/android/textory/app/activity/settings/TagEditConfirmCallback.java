package io.android.textory.app.activity.settings;

import android.view.View;
import android.widget.Toast;


import io.android.textory.R;
import io.android.textory.model.contact.RawContactGroup;

import java.util.Date;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Applies a confirmed rename to the captured group, stores it, then refreshes its row.
 */
class TagEditConfirmCallback implements MaterialDialog.InputCallback {
    final TagEditClickListener listener;
    final View view;

    TagEditConfirmCallback(final TagEditClickListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        listener.group.setGroupTitle(input.toString());
        // Stamped and stored like a delete, so the rename is kept and synced.
        listener.group.setUpdatedAt(new Date());
        RawContactGroup.updateTag(listener.group);
        // Rebinding makes bindGroup redraw the new title together with the member count.
        listener.adapter.notifyItemChanged(listener.holder.getAdapterPosition());
        Toast.makeText(view.getContext(), R.string.toast_tag_edit_ok, Toast.LENGTH_SHORT).show();
    }
}
