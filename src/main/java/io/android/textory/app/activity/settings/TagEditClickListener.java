package io.android.textory.app.activity.settings;

import android.view.ContextThemeWrapper;
import android.view.View;

import d.a.a.f_2;

import io.android.textory.R;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.util2.PreferenceHelper;

/**
 * Opens a one-field dialog prefilled with the tag's current title. It keeps the adapter, group and
 * holder so the confirm callback can update the row.
 */
class TagEditClickListener implements View.OnClickListener {
    final TagSettingAdapter adapter;
    final RawContactGroup group;
    final TagSettingAdapter.TagViewHolder holder;

    TagEditClickListener(final TagSettingAdapter adapter, final RawContactGroup group, final TagSettingAdapter.TagViewHolder holder) {
        this.adapter = adapter;
        this.group = group;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // The dialog theme depends on the build: DialogTheme for Allinda, TextoryDialogTheme
        // otherwise.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(view.getContext(), R.style.TextoryDialogTheme);
        if (PreferenceHelper.isAllindaBuild())
            themedContext = new ContextThemeWrapper(view.getContext(), R.style.DialogTheme);

        f_2.e_2 builder = new f_2.e_2(themedContext);
        builder.g(R.string.update_tag);
        builder.a(view.getResources().getString(R.string.tag), group.getGroupTitle(), false, new TagEditConfirmCallback(this, view));

        builder.c();
    }
}
