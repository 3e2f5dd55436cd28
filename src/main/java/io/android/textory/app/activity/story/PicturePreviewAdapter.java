/*
 * Shows up to five picture paths as a horizontal strip of tiles. A sentinel entry in the same list
 * renders as an add tile whenever fewer than five pictures are present. setPictures is the single
 * place that adopts a new list, trims it and appends the sentinel. The view holder's clicks edit
 * that list and report "ADD" or "REMOVE" through the shared ResultCallback, setting its result
 * field before call(). getPictureUrls strips the sentinel so callers receive only real paths.
 */
package io.android.textory.app.activity.story;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import io.android.textory.R;
import io.android.textory.util2.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class PicturePreviewAdapter extends RecyclerView.Adapter<PicturePreviewAdapter.PictureViewHolder> {
    /**
     * Sentinel stored in pictures to stand for the add tile. It is matched with equals, so any
     * entry with this text is drawn as the add button.
     */
    private String addPictureMarker = "ADD_PICTURE";
    private ArrayList<String> pictures = new ArrayList<>();
    private ResultCallback callback;

    public class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView pictureView;
        ImageView cancelView;

        public PictureViewHolder(View view) {
            super(view);
            pictureView = view.findViewById(R.id.row_message_picture_image);
            pictureView.setOnClickListener(this::onClick);
            cancelView = view.findViewById(R.id.row_message_picture_cancel);
            cancelView.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_message_picture_cancel:
                    if (pictures != null) {
                        if (pictures.size() > 0) {
                            pictures.remove(getAdapterPosition());
                            // A copy is passed because setPictures clears the current list before
                            // adopting its argument, and passing the same list would empty it.
                            // Re-running setPictures also puts the add tile back: five pictures
                            // minus one leaves four plus the tile.
                            setPictures((ArrayList<String>) pictures.clone());
                        }
                        callback.result = "REMOVE";
                        callback.call();
                    }
                    break;

                case R.id.row_message_picture_image:
                    // Only the add tile reports a tap; taps on real pictures do nothing here.
                    if(pictures != null && pictures.get(getAdapterPosition()).equals(addPictureMarker)) {
                        callback.result = "ADD";
                        callback.call();
                    }
                    break;

                default:
            }
        }
    }

    public PicturePreviewAdapter(String[] pictures, ResultCallback callback) {
        if (pictures != null) {
            setPictures(new ArrayList<String>(Arrays.asList(pictures)));
        } else {
            setPictures((ArrayList<String>) null);
        }
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        String item = pictures.get(position);
        DrawableRequestBuilder requestBuilder;
        // The sentinel gets the add drawable and no cancel button, while other entries are loaded
        // by Glide as paths or URLs.
        if (item.equals(addPictureMarker)) {
            holder.cancelView.setVisibility(View.GONE); // hide cancel buttom
            requestBuilder = Glide.with(holder.itemView.getContext()).load(Integer.valueOf(R.drawable.allinda_template_image_add)); // add icon
        } else {
            holder.cancelView.setVisibility(View.VISIBLE); // show cancel button
            requestBuilder = Glide.with(holder.itemView.getContext()).load(item); // picture
        }
        // thumbnail(0.1f) first shows a version at a tenth of the full size while the full image
        // loads.
        requestBuilder.thumbnail(0.1f);
        requestBuilder.into(holder.pictureView);
    }

    public void setPictures(ArrayList<String> pictures) {
        // The argument list becomes the adapter's own list rather than a copy, so later changes
        // the caller makes to it show up here.
        this.pictures.clear();
        if (pictures != null) {
            this.pictures = pictures;
            // Cap of five. A list of seven loses indices 6 and 5 and gets no add tile. A list of
            // three gets the tile appended, giving four items. A null list becomes just the tile.
            if (this.pictures.size() >= 5) {// maximum
                for (int i = this.pictures.size(); i > 5; i--) {
                    this.pictures.remove(i-1);
                }
            } else if (!this.pictures.contains(addPictureMarker)) {
                this.pictures.add(addPictureMarker);
            }
        } else {
            this.pictures = new ArrayList<>();
            if (!this.pictures.contains(addPictureMarker)) {
                this.pictures.add(addPictureMarker);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_picture, parent, false);
        return new PictureViewHolder(view);
    }

    public ArrayList<String> getPictureUrls() {
        // Removes the sentinel from the backing list itself, so the add tile stays gone until
        // setPictures runs again. The returned list is that same backing list, or null when no
        // pictures remain.
        pictures.remove(addPictureMarker);
        if (pictures != null && pictures.size() > 0) {
            return pictures;
        }
        return null;
    }
}
