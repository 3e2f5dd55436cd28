/*
 * Opens a yes/no confirmation dialog for deleting one tag row, using a theme chosen by build flag.
 * On yes, it hands the clicked view and this listener to TagDeleteConfirmCallback. The adapter,
 * group and holder are captured when the row is bound, and the callback reaches them through this
 * listener.
 */
package io.android.textory.app.activity.settings;

import android.view.ContextThemeWrapper;
import android.view.View;


import io.android.textory.R;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.util2.PreferenceHelper;
import com.afollestad.materialdialogs.MaterialDialog;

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
        // Uses the default dialog theme, replaced by another style when PreferenceHelper reports
        // the alternate build.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(view.getContext(), R.style.TextoryDialogTheme);
        if (PreferenceHelper.isAllindaBuild())
            themedContext = new ContextThemeWrapper(view.getContext(), R.style.DialogTheme);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext);
        builder.title(R.string.remove_tag);
        // The tag's title is the format argument of the content string, so the prompt names the
        // tag being removed.
        builder.content(R.string.remove_tag_in_the_people, group.getGroupTitle());
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new TagDeleteConfirmCallback(this, view));
        builder.show();
    }
}
