package io.android.textory.app.activity.settings;

import android.view.ContextThemeWrapper;
import android.view.View;

import d.a.a.f_2;

import io.android.textory.R;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.util2.PreferenceHelper;

/**
 * Asks for confirmation before removing a tag. The message names the tag, and the answer is
 * handled by TagDeleteConfirmCallback.
 */
class TagDeleteClickListener implements View.OnClickListener {
    final TagSettingAdapter adapter;
    final RawContactGroup group;
    final TagSettingAdapter.TagViewHolder holder;

    TagDeleteClickListener(final TagSettingAdapter adapter, final RawContactGroup group, final TagSettingAdapter.TagViewHolder holder) {
        this.adapter = adapter;
        this.group = group;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // Same build-dependent theme choice as the edit dialog.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(view.getContext(), R.style.TextoryDialogTheme);
        if (PreferenceHelper.isAllindaBuild())
            themedContext = new ContextThemeWrapper(view.getContext(), R.style.DialogTheme);

        f_2.e_2 builder = new f_2.e_2(themedContext);
        builder.g(R.string.remove_tag);
        builder.a(R.string.remove_tag_in_the_people, group.getGroupTitle());
        builder.f(R.string.yes);
        builder.d(R.string.no);
        builder.b(new TagDeleteConfirmCallback(this, view));
        builder.c();
    }
}
