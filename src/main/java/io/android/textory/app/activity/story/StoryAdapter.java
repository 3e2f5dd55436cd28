/*
 * Binds each Story from the Realm results into a row_story_item row through StoryViewHolder.
 * onBindViewHolder fetches the story, and bind sets the side, bubble, icon, text, date and status
 * line, then has bindAttachments rebuild the attachment strip. isIncoming picks the side from the
 * story type alone. Picture taps open ImageViewerActivity with the chosen path, and audio taps go
 * through playRecording, which does nothing when inPopup is set or the context is not an Activity.
 * updateStories swaps in new results and redraws every row.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.android.textory.R;
import io.android.textory.app.activity.etc.ImageViewerActivity;
import io.android.textory.app.view.fulltext.FullTextAudioDialog;
import io.android.textory.app.view.recyclerView.RealmRecyclerAdapter;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryAttachFullText;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.util2.CommonUtils;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * One person's stories as a timeline of bubbles: received messages and calls on the left, sent
 * ones and notes on the right, with the date, the send state and the attachments (pictures open
 * the image viewer, call recordings open FullTextAudioDialog). In the call popup (inPopup) the
 * recordings are not played, since an overlay has no activity to show the dialog in.
 */
public class StoryAdapter extends RealmRecyclerAdapter<Story, StoryAdapter.StoryViewHolder> {
    private final boolean inPopup;
    /**
     * A single formatter with short date and short time in the device locale, shared by the date
     * line and the reserved and reminder status texts.
     */
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public StoryAdapter(Context context, RealmResults<Story> results, RealmChangeListener listener, boolean inPopup) {
        super(context, results, listener);
        this.inPopup = inPopup;
        // With stable ids off, notifyDataSetChanged makes RecyclerView rebind every visible row
        // instead of matching rows by id.
        setHasStableIds(false);
    }

    /**
     * Shows other results (a new filter or search) and refreshes the list.
     */
    public void updateStories(RealmResults<Story> stories) {
        updateResults(stories);
        // A full refresh is used because the new results may differ from the old ones in both
        // count and order.
        notifyDataSetChanged();
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, int position) {
        Story story = getItem(position);
        // A null item skips binding, so the row keeps whatever it showed when it was last bound.
        if (story != null) {
            holder.bind(story);
        }
    }

    /**
     * Received messages and calls (and KakaoTalk biz messages in) sit on the left.
     */
    static boolean isIncoming(int type) {
        // Any type not listed, such as sent messages, reservations and reminders, falls to default
        // and is drawn on the right.
        switch (type) {
            case Story.TYPE_RECEIVE_MESSAGE:
            case Story.TYPE_RECEIVE_CALL:
            case Story.TYPE_MISSED_CALL:
            case Story.TYPE_KKO_BIZ_TALK_IN:
            case Story.TYPE_MISSED_LINE_CALL:
            case Story.TYPE_RECEIVE_LINE_CALL:
            case Story.TYPE_PURCHASE_MESSAGE:
            case Story.TYPE_POINT_MESSAGE:
            case Story.TYPE_SHOP_ORDER_STORY:
                return true;
            default:
                return false;
        }
    }

    /**
     * The holder is an inner class so that it can use the adapter's context, inPopup and
     * dateFormat.
     */
    class StoryViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout root;
        final View bubble;
        final ImageView icon;
        final TextView content;
        final LinearLayout attachments;
        final TextView date;
        final TextView status;

        /**
         * The views are looked up once per inflated row and then reused on every rebind.
         */
        StoryViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.story_item_root);
            bubble = itemView.findViewById(R.id.story_item_bubble);
            icon = (ImageView) itemView.findViewById(R.id.story_item_icon);
            content = (TextView) itemView.findViewById(R.id.story_item_content);
            attachments = (LinearLayout) itemView.findViewById(R.id.story_item_attachments);
            date = (TextView) itemView.findViewById(R.id.story_item_date);
            status = (TextView) itemView.findViewById(R.id.story_item_status);
        }

        void bind(final Story story) {
            int type = story.getType();
            boolean incoming = isIncoming(type);
            // Gravity on the root row moves the whole bubble left or right.
            root.setGravity(incoming ? Gravity.START : Gravity.END);
            bubble.setBackgroundResource(incoming ? R.drawable.bg_story_bubble_in : R.drawable.bg_story_bubble_out);
            icon.setImageResource(story.getDisplayContentIcon());
            String text = story.getDisplayContent();
            // Only sent and reserved messages put their title before the text; for example, title
            // "Hi" and content "See you" show as "Hi", a line break, then "See you".
            if (!TextUtils.isEmpty(story.getTitle()) && (type == Story.TYPE_SEND_MESSAGE || type == Story.TYPE_RESERVED)) {
                text = story.getTitle() + "\n" + text;
            }
            content.setText(text);
            // When there is no display date, the date is set to an empty string so a recycled row
            // does not keep the previous story's date.
            date.setText(story.getDisplayDate() == null ? "" : dateFormat.format(story.getDisplayDate()));

            // A null statusText means no status line is shown.
            String statusText = null;
            if (type == Story.TYPE_SEND_MESSAGE || type == Story.TYPE_RESERVED) {
                // Any transmit status other than these three leaves statusText null and hides the
                // line.
                switch (story.getTransmitStatus()) {
                    case Story.STATUS_TRANSMIT_FAILED:
                        statusText = context.getString(R.string.story_status_failed);
                        break;
                    case Story.STATUS_TRANSMIT_TRIED:
                        statusText = context.getString(R.string.story_status_sending);
                        break;
                    case Story.STATUS_RESERVED:
                        statusText = context.getString(R.string.story_status_reserved, dateFormat.format(story.getReservedAt()));
                        break;
                }
            } else if (type == Story.TYPE_REMINDER && story.getReservedAt() != null) {
                statusText = context.getString(R.string.story_status_reminder, dateFormat.format(story.getReservedAt()));
            }
            // Visibility is set on every bind because rows are recycled, so a row that showed
            // "sending" must hide it when bound to a received story.
            status.setVisibility(statusText == null ? View.GONE : View.VISIBLE);
            status.setText(statusText);

            bindAttachments(story);
        }

        private void bindAttachments(Story story) {
            // The holder may already hold views from an earlier bind, so clearing first keeps
            // attachments from piling up.
            attachments.removeAllViews();
            if (!story.hasAttachment()) {
                attachments.setVisibility(View.GONE);
                return;
            }
            attachments.setVisibility(View.VISIBLE);
            // The 96dp edge of the square picture thumbnails, converted to pixels once per story.
            int size = CommonUtils.dipToPx(context, 96);
            for (Object o : story.realmGet$mAttachments()) {
                final StoryAttachment attachment = (StoryAttachment) o;
                // For pictures the local path wins over the URL. The value is final so the click
                // listener can capture it.
                final String path = !TextUtils.isEmpty(attachment.mLocalPath) ? attachment.mLocalPath : attachment.mUrl;
                // A null type becomes "", so the attachment is treated as a picture as long as it
                // has a path.
                String mime = attachment.mType == null ? "" : attachment.mType;
                // Any type starting with "audio", such as "audio/amr", becomes a tappable
                // call-record label. It is inflated without attaching and then added, so the
                // strip's layout params apply.
                if (mime.startsWith("audio")) {
                    TextView audio = (TextView) LayoutInflater.from(context).inflate(R.layout.cell_story_audio, attachments, false);
                    audio.setText(R.string.story_call_record);
                    audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playRecording(v, attachment);
                        }
                    });
                    attachments.addView(audio);
                } else if (!TextUtils.isEmpty(path)) {
                    ImageView image = new ImageView(context);
                    image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A load failure is only logged. The empty ImageView is still added and still
                    // opens the viewer when tapped.
                    try {
                        Glide.with(context).load(path).into(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageViewerActivity.start(context, path);
                        }
                    });
                    attachments.addView(image);
                }
            }
        }

        private void playRecording(View anchor, StoryAttachment attachment) {
            // In the popup, or with a non-Activity context, the tap is ignored without any
            // message.
            if (inPopup || !(context instanceof Activity)) {
                return;
            }
            // For playback the URL wins over the local path, the reverse of the order used for
            // pictures.
            String url = !TextUtils.isEmpty(attachment.mUrl) ? attachment.mUrl : attachment.mLocalPath;
            // The transcript lines are copied into a new list, and a null list gives an empty one.
            ArrayList<StoryAttachFullText> lines = new ArrayList<>();
            if (attachment.mFullTextList != null) {
                lines.addAll(attachment.mFullTextList);
            }
            FullTextAudioDialog dialog = new FullTextAudioDialog(anchor, context, context.getString(R.string.story_call_record),
                    url, null, lines, 0);
            // The cast holds because of the instanceof check at the top of the method.
            dialog.show(((Activity) context).getFragmentManager(), FullTextAudioDialog.TAG);
        }
    }
}
