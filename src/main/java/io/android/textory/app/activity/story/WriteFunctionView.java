/*
 * Shows a horizontal row of function buttons (camera, image, reservation, bookmark, send,
 * attachments) above a done button, and reports taps to an OnWriteFunctionClickListener. Three
 * preset lists hold the buttons for each mode. setMode copies one of them into items, which the
 * adapter displays by reference, and addItem and removeItem change both the visible list and the
 * presets. The reserved flag is recomputed from text by setMode and by every non-attachment row
 * bind, and it drives the send and reservation icons and the done button label. State saving keeps
 * the presets, not the visible list.
 */
package io.android.textory.app.activity.story;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.NetworkImageViewContentSupport;
import io.android.textory.app.view.recyclerView.SpacingItemDecoration;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class WriteFunctionView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private WriteFunctionAdapter adapter;

    private TextView doneButton;

    /**
     * The adapter holds this same list, so it is only ever cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<WriteFunctionItem> items;
    private ArrayList<WriteFunctionItem> defaultItems;
    private ArrayList<WriteFunctionItem> sendItems;
    private ArrayList<WriteFunctionItem> writeItems;

    private OnWriteFunctionClickListener listener;

    /**
     * reserved says whether the last parsed reservation text was a number other than -1;
     * reservation keeps that text only while reserved is true.
     */
    private boolean reserved = false;
    private String reservation;


    public WriteFunctionView(Context context) {
        super(context);
        init();
    }

    public WriteFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WriteFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSaveEnabled(true);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_write_function, this, true);

        doneButton = findViewById(R.id.write_function_done);
        doneButton.setOnClickListener(this);
        doneButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        items = new ArrayList<>();

        // One instance sits in both defaultItems and writeItems, so text set on it in mode 0 also
        // shows in mode 2; reset replaces it with separate instances.
        WriteFunctionItem reserve = new WriteFunctionItem(WriteFunctionItem.TYPE_RESERVATION, null);

        defaultItems = new ArrayList<>();
        defaultItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_CAMERA, null));
        defaultItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_IMAGE, null));
        defaultItems.add(reserve);

        sendItems = new ArrayList<>();
        sendItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_BOOKMARK, null));
        sendItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_SEND, null));

        writeItems = new ArrayList<>();
        writeItems.add(reserve);

        adapter = new WriteFunctionAdapter(items);

        recyclerView = findViewById(R.id.write_function_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(CommonUtils.dipToPx(getContext(), 4.0F)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Searches only the visible list and returns the first item of that type, or null when the
     * current mode has none.
     */
    public WriteFunctionItem findItem(int type) {
        for (WriteFunctionItem item : items) {
            if (item.getType() == type) {
                return item;
            }
        }

        return null;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The reservation text goes to the preset's built-in reservation or send item at a fixed index
     * (2, 1 or 0). E.g. setMode(1, "1700000000000") marks reserved and sets the send item's text.
     * With "-1", reserved clears and the text is left as it was. With null, the flag stays as
     * before and, if it is still set, the item's text becomes null. Any other mode leaves the list
     * empty.
     */
    public void setMode(int mode, String reservation) {
        setReservation(reservation);

        items.clear();

        switch (mode) {
            case 0:
                items.addAll(defaultItems);
                doneButton.setText(R.string.write);

                if (reserved) {
                    items.get(2).setText(reservation);
                }
                break;
            case 1:
                items.addAll(sendItems);

                doneButton.setText(R.string.send);
                if (reserved) {
                    items.get(1).setText(reservation);
                }
                break;

            case 2:
                items.addAll(writeItems);
                doneButton.setText(R.string.write);
                if (reserved) {
                    items.get(0).setText(reservation);
                }
                break;


        }

        adapter.notifyDataSetChanged();
    }

    /**
     * For modes 0 to 2 the item also goes into all three presets, so it stays after a later
     * setMode; for any other mode it is shown only until the next setMode or reset. Adding an
     * equal item twice keeps both copies.
     */
    public void addItem(WriteFunctionItem writeFunctionItem, int mode) {
        items.add(writeFunctionItem);

        if (mode == 0 || mode == 1 || mode == 2) {
            defaultItems.add(writeFunctionItem);
            sendItems.add(writeFunctionItem);
            writeItems.add(writeFunctionItem);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the presets with fresh built-in items and empties the visible list, so nothing
     * shows until setMode is called.
     */
    public void reset() {
        defaultItems.clear();
        defaultItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_CAMERA, null));
        defaultItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_IMAGE, null));
        defaultItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_RESERVATION, null));

        sendItems.clear();
        sendItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_BOOKMARK, null));
        sendItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_SEND, null));

        writeItems.clear();
        writeItems.add(new WriteFunctionItem(WriteFunctionItem.TYPE_RESERVATION, null));


        items.clear();

        adapter.notifyDataSetChanged();
    }

    /**
     * ArrayList.remove uses equals, which matches on type and text, so in each list the first
     * equal item is removed even if it is another instance; modes outside 0 to 2 touch only the
     * visible list.
     */
    public void removeItem(WriteFunctionItem writeFunctionItem, int mode) {
        items.remove(writeFunctionItem);

        if (mode == 0 || mode == 1 || mode == 2) {
            defaultItems.remove(writeFunctionItem);
            sendItems.remove(writeFunctionItem);
            writeItems.remove(writeFunctionItem);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Counts only the attachments in the visible list, not those held in the presets.
     */
    public int getAttachmentCount() {
        int count = 0;

        for (WriteFunctionItem item : items) {
            if (item.getType() == WriteFunctionItem.TYPE_ATTACHMENT) {
                count++;
            }
        }

        return count;
    }

    public ArrayList<WriteFunctionItem> getAttachments() {
        ArrayList<WriteFunctionItem> list = new ArrayList<>();

        for (WriteFunctionItem item : items) {
            if (item.getType() == WriteFunctionItem.TYPE_ATTACHMENT) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Reflects the latest setReservation call, including calls made while rows are bound, so it
     * can become null after a row with null text is bound.
     */
    public String getReservation() {
        return reservation;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before the done button is tapped, since it is called without a
        // null check.
        if (v == doneButton) {
            listener.onDoneClick();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must be the WriteFunctionSavedState built by onSaveInstanceState. Only the
        // presets are restored; the visible list is left as is, so setMode must run to show them.
        WriteFunctionSavedState savedState = (WriteFunctionSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        defaultItems.clear();
        defaultItems.addAll(savedState.defaultItems);

        sendItems.clear();
        sendItems.addAll(savedState.sendItems);

        writeItems.clear();
        writeItems.addAll(savedState.writeItems);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The lists are stored by reference here and are written as Serializable values when the
        // state is parceled.
        Parcelable parcelable = super.onSaveInstanceState();
        WriteFunctionSavedState savedState = new WriteFunctionSavedState(parcelable);
        savedState.defaultItems = defaultItems;
        savedState.sendItems = sendItems;
        savedState.writeItems = writeItems;

        return savedState;
    }

    public void setOnWriteFunctionClickListener(OnWriteFunctionClickListener listener) {
        this.listener = listener;
    }

    /**
     * E.g. "1700000000000" sets reserved and keeps the text; "-1" clears it; "abc" throws
     * NumberFormatException, which is caught and clears it; null leaves the flag unchanged. In
     * every case reservation ends as null unless the flag is set and the argument was non-null.
     */
    public void setReservation(String reservation) {
        if (reservation != null) {
            try {
                this.reserved = Long.parseLong(reservation) != -1;
            } catch (Exception e) {
                this.reserved = false;
                e.printStackTrace();
            }
        }

        this.reservation = this.reserved ? reservation : null;
    }

    private class WriteFunctionViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private NetworkImageViewContentSupport image;
        private View deleteButton;

        public WriteFunctionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.write_function_icon);
            image = itemView.findViewById(R.id.write_function_image);
            deleteButton = itemView.findViewById(R.id.write_function_delete);
        }

        public void bind(final WriteFunctionItem item) {
            // Every bind except an attachment's feeds the item's text to setReservation. Null text
            // keeps the current flag, and non-numeric text clears it, so reserved follows the items
            // bound before this one.
            if (item.getType() != WriteFunctionItem.TYPE_ATTACHMENT) {
                setReservation(item.getText());
            }

            // Holders are reused, so every view is reset before the type decides what to show.
            icon.setVisibility(View.INVISIBLE);
            icon.setSelected(false);
            image.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);

            switch (item.getType()) {
                case WriteFunctionItem.TYPE_BOOKMARK:
                case WriteFunctionItem.TYPE_BOOKMARK_ACTION:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.allinda_bookmark);
                    // A bookmark shows as selected whenever its text is non-null.
                    icon.setSelected(item.getText() != null);
                    break;

                case WriteFunctionItem.TYPE_CAMERA:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.mipmap.ic_22_add_camera);
                    break;

                case WriteFunctionItem.TYPE_ATTACHMENT:
                    image.setVisibility(View.VISIBLE);
                    // An attachment's text is its image URL, loaded through the shared
                    // RequestManager image loader.
                    image.setImageUrl(item.getText(), RequestManager.getInstance(image.getContext()).getImageLoader());
                    deleteButton.setVisibility(View.VISIBLE);
                    break;

                case WriteFunctionItem.TYPE_IMAGE:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.mipmap.ic_22_add_image);
                    break;

                case WriteFunctionItem.TYPE_SEND:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.ic_add_reserved_selector);
                    icon.setSelected(reserved);
                    // The send row also relabels the done button, so the label follows reserved as
                    // it stands when this row is bound.
                    doneButton.setText(reserved ? getContext().getString(R.string.reservation) : getContext().getString(R.string.send));
                    break;

                case WriteFunctionItem.TYPE_RESERVATION:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.ic_add_notice_selector);
                    icon.setSelected(reserved);
                    break;

            }


            // Tapping the row passes the bound item to the listener, which must already be set.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    private class WriteFunctionAdapter extends RecyclerView.Adapter<WriteFunctionViewHolder> {
        private ArrayList<WriteFunctionItem> items;

        public WriteFunctionAdapter(ArrayList<WriteFunctionItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(WriteFunctionViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public WriteFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WriteFunctionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_write_function, parent, false));
        }

        public WriteFunctionItem getItem(int position) {
            return items.get(position);
        }
    }

    private static class WriteFunctionSavedState extends BaseSavedState {
        public static final Creator<WriteFunctionSavedState> CREATOR = new Creator<WriteFunctionSavedState>() {
            @Override
            public WriteFunctionSavedState createFromParcel(Parcel source) {
                return new WriteFunctionSavedState(source);
            }

            @Override
            public WriteFunctionSavedState[] newArray(int size) {
                return new WriteFunctionSavedState[size];
            }
        };

        ArrayList<WriteFunctionItem> defaultItems;
        ArrayList<WriteFunctionItem> sendItems;
        ArrayList<WriteFunctionItem> writeItems;

        /**
         * Reads the three lists in the same order writeToParcel writes them.
         */
        private WriteFunctionSavedState(Parcel in) {
            super(in);
            defaultItems = (ArrayList<WriteFunctionItem>) in.readSerializable();
            sendItems = (ArrayList<WriteFunctionItem>) in.readSerializable();
            writeItems = (ArrayList<WriteFunctionItem>) in.readSerializable();
        }

        WriteFunctionSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(defaultItems);
            out.writeSerializable(sendItems);
            out.writeSerializable(writeItems);

        }
    }

    /**
     * A button entry identified by its type constant. Its text holds epoch-millisecond reservation
     * text for the send and reservation items and an image URL for attachments; for bookmarks, any
     * non-null value marks the icon selected. It is Serializable so the presets can be saved.
     */
    public static class WriteFunctionItem implements Serializable {
        public static final int TYPE_CAMERA = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_SEND = 3;
        public static final int TYPE_RESERVATION = 4;
        public static final int TYPE_ATTACHMENT = 5;
        public static final int TYPE_BOOKMARK_ACTION = 6;
        public static final int TYPE_BOOKMARK = 7;

        private int type;
        private String text;

        public WriteFunctionItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        /**
         * Two items are equal when their type and text match, with null texts equal to each other;
         * removeItem relies on this.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof WriteFunctionItem) {
                WriteFunctionItem item = (WriteFunctionItem) obj;
                return item.getType() == getType() && TextUtils.equals(item.getText(), getText());
            } else {
                return false;
            }
        }

        /**
         * Hashes the type followed by the text, e.g. type 5 with text "a" hashes "5a", so equal
         * items always get equal hashes.
         */
        @Override
        public int hashCode() {
            return (type + (text == null ? "" : text)).hashCode();
        }

    }

    /**
     * onItemClick fires for a tap on any row, and onDoneClick for the done button.
     */
    public interface OnWriteFunctionClickListener {
        void onItemClick(WriteFunctionItem item);

        void onDoneClick();
    }
}
