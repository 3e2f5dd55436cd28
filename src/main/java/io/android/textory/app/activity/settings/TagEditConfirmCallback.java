package io.android.textory.app.activity.settings;

import android.view.View;
import android.widget.Toast;

import d.a.a.f_2;

import io.android.textory.R;

/**
 * Applies a confirmed rename to the captured group, then refreshes its row.
 */
class TagEditConfirmCallback implements f_2.h_2 {
    final TagEditClickListener listener;
    final View view;

    TagEditConfirmCallback(final TagEditClickListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void a(f_2 dialog, CharSequence input) {
        listener.group.setGroupTitle(input.toString());
        // Rebinding makes bindGroup redraw the new title together with the member count.
        listener.adapter.notifyItemChanged(listener.holder.g());
        Toast.makeText(view.getContext(), R.string.toast_tag_edit_ok, Toast.LENGTH_SHORT).show();
    }
}
