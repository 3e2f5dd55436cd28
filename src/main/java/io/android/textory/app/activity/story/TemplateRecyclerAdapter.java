/*
 * Lists story templates as collapsible rows. Tapping a row's subject area, title text or arrow
 * flips its entry in expandedPositions and rebinds that row, and bind shows or hides the body and
 * a nested horizontal picture strip from that flag. The select button either opens the template
 * for editing or hands it to the hosting list activity, depending on the editMode flag fixed at
 * construction. Each row owns its own TemplatePictureAdapter, fed with the attachment URLs of
 * whichever template it is currently bound to.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;

public class TemplateRecyclerAdapter extends RecyclerView.Adapter<TemplateRecyclerAdapter.TemplateViewHolder> {
    private ArrayList<StoryTemplateItem> items = new ArrayList<>();
    /**
     * Expanded state is keyed by adapter position, not by template. setItems does not clear it, so
     * a position stays expanded after the list is replaced.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();
    private Activity activity;
    private Context appContext;
    private boolean editMode;

    public TemplateRecyclerAdapter(Activity activity, ArrayList<StoryTemplateItem> stories, boolean editMode) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        // The caller's list is kept rather than copied.
        this.items = stories;
        this.editMode = editMode;
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private StoryTemplateItem item;

        private LinearLayout subjectLayout;
        private TextView subjectText;
        private ImageView openCloseIcon;
        private TextView selectButton;
        private LinearLayout bodyLayout;
        private TextView bodyText;

        private LinearLayoutManager picturesLayoutManager;
        private RecyclerView picturesView;
        private TemplatePictureAdapter pictureAdapter;
        private ArrayList<String> pictureUrls = new ArrayList<>();

        public TemplateViewHolder(View view) {
            super(view);

            // Each holder builds its nested adapter, layout manager and decoration once, so a
            // recycled row reuses them and bind only swaps the paths.
            pictureAdapter = new TemplatePictureAdapter();

            subjectLayout = view.findViewById(R.id.template_subject);
            subjectText = view.findViewById(R.id.template_subject_text);
            selectButton = view.findViewById(R.id.template_select);
            openCloseIcon = view.findViewById(R.id.template_open_close);
            bodyLayout = view.findViewById(R.id.template_body);
            bodyText = view.findViewById(R.id.template_body_text);

            picturesView = view.findViewById(R.id.template_picture);
            picturesLayoutManager = new LinearLayoutManager(view.getContext());
            picturesLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            picturesView.setAdapter(pictureAdapter);
            picturesView.setLayoutManager(picturesLayoutManager);
            picturesView.addItemDecoration(new SmallPaddingDecoration());

            subjectLayout.setOnClickListener(this);
            subjectText.setOnClickListener(this::onClick);
            openCloseIcon.setOnClickListener(this::onClick);
            selectButton.setOnClickListener(this);
        }

        /**
         * Runs on every rebind of a recycled holder, so each view it touches is set again here.
         */
        void bind(StoryTemplateItem item, int position) {
            this.item = item;

            // Button text and background depend on which build flag is set. When neither is set,
            // the button keeps what the layout or an earlier bind gave it; when both are set, the
            // later block wins.
            if (PreferenceHelper.isAllindaBuild()) {
                if (editMode) {
                    selectButton.setText(appContext.getString(R.string.eric_edit));
                    selectButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.allinda_template_edit));
                } else {
                    selectButton.setText(appContext.getString(R.string.eric_select));
                    selectButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.allinda_template_select));
                }
            }
            if (PreferenceHelper.isTextoryBuild()) {
                if (editMode) {
                    selectButton.setText(appContext.getString(R.string.eric_edit));
                } else {
                    selectButton.setText(appContext.getString(R.string.eric_select));
                }
                selectButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.textory_template_select));
            }

            subjectText.setText(this.item.title);
            bodyText.setText(CommonUtils.htmlToText(this.item.contents));

            // attachment
            pictureUrls.clear();

            // Collects one URL per attachment. pictureUrls was emptied just above because the
            // holder keeps the same list between binds.
            if (this.item.attachments != null && this.item.attachments.size() > 0) {
                for (int i = 0; i < this.item.attachments.size(); i++) {
                    pictureUrls.add(this.item.attachments.get(i).realmGet$mUrl());
                }
            }

            if(pictureAdapter != null){
                if(pictureUrls != null && pictureUrls.size() > 0){
                    picturesView.setVisibility(View.VISIBLE);
                    // A copy goes to the nested adapter so the next bind's clear cannot empty the
                    // list it is showing.
                    pictureAdapter.setPaths((ArrayList<String>) pictureUrls.clone());
                } else{
                    picturesView.setVisibility(View.GONE);
                    pictureAdapter.setPaths(null);
                }
            } else{
                Log.d("TemplateRecyclerAdapter", "adapter is null");
                picturesView.setVisibility(View.GONE);
            }

            // The expanded flag decides the final visibility of both the body and the picture
            // strip, overriding the attachment-based choice above. An expanded row therefore shows
            // the strip even when it was given no paths. getAdapterPosition is the same key
            // toggleExpanded writes.
            if (isExpanded(getAdapterPosition())) {
                bodyLayout.setVisibility(View.VISIBLE);
                picturesView.setVisibility(View.VISIBLE);
            } else {
                bodyLayout.setVisibility(View.GONE);
                picturesView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.template_subject:
                case R.id.template_subject_text:
                case R.id.template_open_close:
                    // Rebinds only this row, through notifyItemChanged in toggleExpanded.
                    toggleExpanded(getAdapterPosition());
                    break;

                case R.id.template_select:
                    // In non-edit mode the activity must be a TemplateListActivity, or the cast
                    // below throws ClassCastException.
                    if (editMode) {
                        TemplateWriteActivity.start(activity, item);
                    } else {
                        ((TemplateListActivity) activity).selectTemplate(item);
                    }
                    break;

                default:
            }
        }
    }

    private boolean isExpanded(int index) {
        return expandedPositions.get(index, false);
    }

    private void toggleExpanded(int index) {
        // Missing keys read as false, so the first toggle of a position stores true and the next
        // stores false.
        expandedPositions.put(index, !expandedPositions.get(index, false));
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * Replaces the list and redraws every row; expandedPositions keeps its old entries.
     */
    public void setItems(ArrayList<StoryTemplateItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_template_recycler_item, parent, false);
        return new TemplateViewHolder(view);
    }
}
