package io.android.textory.app.activity.story;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import io.android.textory.R;

import java.util.ArrayList;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Shows at most five pictures from a list of paths, loading each with Glide. setPaths replaces the
 * data and redraws all rows.
 */
public class TemplatePictureAdapter extends RecyclerView.Adapter<TemplatePictureAdapter.PictureViewHolder> {

    /**
     * Replaced, not refilled, by setPaths, so after a non-null call it is the caller's own list.
     */
    private ArrayList<String> picturePaths = new ArrayList<String>();

    public TemplatePictureAdapter() {
        // Starts with an empty list through the null branch of setPaths.
        setPaths(null);
    }

    @Override
    public int getItemCount() {
        return picturePaths.size();
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        String path = picturePaths.get(position);

        DrawableRequestBuilder builder = Glide.with(holder.itemView.getContext()).load(path);
        // Loads a version at 10% of full size first, shown until the full image arrives.
        builder.thumbnail(0.1f);
        builder.into(holder.image);
    }

    public void setPaths(ArrayList<String> picturePaths) {
        // Clears the list currently held, which after an earlier non-null call is the list that
        // caller passed in.
        this.picturePaths.clear();

        if (picturePaths != null) {
            // Stores the caller's list itself, so the trimming below also shortens the caller's
            // list.
            this.picturePaths = picturePaths;

            if (this.picturePaths.size() > 5) {
                // Removes from the end until five remain. For example, eight paths remove indices
                // 7, 6 and 5.
                for (int i = this.picturePaths.size() ; i > 5 ; i--) {
                    this.picturePaths.remove(i - 1);
                }
            }
        } else {
            this.picturePaths = new ArrayList<String>();
        }

        notifyDataSetChanged();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_template_picture, parent, false);
        return new PictureViewHolder(view);
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PictureViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.row_template_picture_image);
        }
    }
}
