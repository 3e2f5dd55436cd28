/*
 * Opens a rename dialog for one tag, themed by build flag. The input field is hinted with the tag
 * label, prefilled with the current title and refuses empty input. The result goes to
 * TagEditConfirmCallback, which reaches the adapter, group and holder captured here at bind time.
 */
package io.android.textory.app.activity.settings;

import android.view.ContextThemeWrapper;
import android.view.View;


import io.android.textory.R;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.util2.PreferenceHelper;
import com.afollestad.materialdialogs.MaterialDialog;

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
        // Applies the same theme choice as the delete dialog: the default style unless the
        // alternate build flag is set.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(view.getContext(), R.style.TextoryDialogTheme);
        if (PreferenceHelper.isAllindaBuild())
            themedContext = new ContextThemeWrapper(view.getContext(), R.style.DialogTheme);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext);
        builder.title(R.string.update_tag);
        // allowEmptyInput false keeps the confirm action disabled while the field is empty, so a
        // tag cannot be renamed to an empty title.
        builder.input(view.getResources().getString(R.string.tag), group.getGroupTitle(), false, new TagEditConfirmCallback(this, view));

        builder.show();
    }
}
