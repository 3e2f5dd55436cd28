/*
 * Feeds a draggable list of contact tag groups with one extra spacer row at the end. getItemCount
 * adds one to the base count. The last position reports view type -1, gets a blank 96dp view and
 * is skipped during binding. Each real row gets a drag handle from the base class, its title with
 * a person count, and edit and delete listeners that capture this adapter, the group and the
 * holder. Moves swap entries in the shared list and refuse the spacer as a drop target.
 */
package io.android.textory.app.activity.settings;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.recyclerView.DraggableAdapter;
import io.android.textory.app.view.recyclerView.SelectableViewHolder;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.PersonManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class TagSettingAdapter extends DraggableAdapter<RawContactGroup, TagSettingAdapter.TagViewHolder> {
    public TagSettingAdapter(ArrayList<RawContactGroup> items) {
        super(items);
    }

    /**
     * The list shown, the same list object the host passed in.
     */
    ArrayList<RawContactGroup> getItems() {
        return items;
    }

    @Override
    protected int getDragHandleId(int position) {
        // Every row uses the same handle view id, whatever its position.
        return R.id.tag_setting_drag_handle;
    }

    // The extra last row is an empty spacer with view type -1
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 tags getItemCount is 4, so position 3 is the spacer and positions 0 to 2
        // use the base type.
        if (position == getItemCount() - 1)
            return -1;
        return super.getItemViewType(position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // The spacer is a full-width blank view 96dp high. It has none of a row's child views,
            // so its holder's fields stay null.
            View nullView = new View(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(parent.getContext(), 96.0F));
            nullView.setLayoutParams(layoutParams);
            return new TagViewHolder(nullView);
        }

        // Picks the row layout according to the build flag.
        if (PreferenceHelper.isAllindaBuild()) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_tag_setting_allinda, parent, false));
        }
        return new TagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tag_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        // Returns early for the spacer because its holder has no title or buttons to bind.
        if (holder.getItemViewType() == -1) {
            return;
        }
        super.setDragHandle(holder, position);

        final RawContactGroup group = getItem(position);
        holder.bindGroup(group);


        // New listeners are created on each bind so they capture the group currently shown at this
        // position.
        holder.editButton.setOnClickListener(new TagEditClickListener(this, group, holder));

        holder.deleteButton.setOnClickListener(new TagDeleteClickListener(this, group, holder));

    }

    @Override
    public int getItemCount() {
        // One more than the data size, to make room for the trailing spacer.
        return super.getItemCount() + 1;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The spacer row cannot be a drop target
        if (toPosition == getItemCount() - 1) {
            return;
        }

        // Example: dragging from 0 to 1 in [A, B, C] gives [B, A, C]. This method only reorders
        // the list in memory and animates the change.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public static class TagViewHolder extends SelectableViewHolder {
        private TextView titleView;
        private ImageView editButton;
        private ImageView deleteButton;

        public TagViewHolder(View tagView) {
            super(tagView);
            // The root lookup is null-checked because the spacer view has no such child; for that
            // view the three lookups below also return null.
            if (tagView.findViewById(R.id.contact_group_root) != null)
                tagView.findViewById(R.id.contact_group_root).setBackgroundColor(Color.WHITE);
            deleteButton = (ImageView) tagView.findViewById(R.id.tag_setting_delete);
            editButton = (ImageView) tagView.findViewById(R.id.tag_setting_edit);
            titleView = (TextView) tagView.findViewById(R.id.contact_group_title);
        }

        public void bindGroup(RawContactGroup group) {
            titleView.setText(group.getGroupTitle());
            // Appends the member count, so a tag titled Work with 5 people shows "Work (5)".
            titleView.append(String.format(Locale.getDefault(), " (%d)", PersonManager.getInstance().getPersonListCount(group.getId())));
        }
    }
}
