/*
 * Screen for adding or editing a message template: start() puts a StoryTemplateItem in the Intent,
 * onCreate reads it back and chooses edit mode when one is present, then initToolbar binds the
 * views, fills the title and content fields in edit mode and shows up to three attachment
 * thumbnails. The item arrives through a parcel, which drops attachments, so an item passed via
 * start() reaches initToolbar with an empty attachment list. The delete-all icon clears the
 * content field.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class TemplateWriteActivity extends BaseActivity implements View.OnClickListener {

    private boolean editMode;
    private StoryTemplateItem item;

    private EditText titleInput;
    private EditText smsContentInput;
    private TextView selectView;
    private ImageView attachmentImage1;
    private ImageView attachmentImage2;
    private ImageView attachmentImage3;
    private ImageView deleteAllImage;
    private Toolbar toolbar;

    /**
     * Must run after setContentView and after onCreate has set item and editMode, since it looks
     * up views and reads both. The attachment area shows one thumbnail per attachment followed by
     * an add placeholder in the next slot: 0 gives only the placeholder in slot 1, 2 gives two
     * thumbnails and the placeholder in slot 3, and 3 fills all slots with no placeholder.
     */
    private void initToolbar() {
        titleInput = findViewById(R.id.template_write_title);
        smsContentInput = findViewById(R.id.template_write_sms_content);
        selectView = findViewById(R.id.template_write_select);
        attachmentImage1 = findViewById(R.id.template_write_content_attachment_1);
        attachmentImage2 = findViewById(R.id.template_write_content_attachment_2);
        attachmentImage3 = findViewById(R.id.template_write_content_attachment_3);
        deleteAllImage = findViewById(R.id.template_write_delete_all_text);
        selectView.setOnClickListener(this);
        deleteAllImage.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        // item is non-null whenever editMode is true, because onCreate sets editMode only after
        // reading a non-null item.
        if(editMode){
            titleInput.setText(item.title);
            titleInput.setSelection(titleInput.getText().length());
            smsContentInput.setText(item.contents);
            smsContentInput.setSelection(smsContentInput.getText().length());
        }
        try {
            DrawableRequestBuilder request;
            // Covers add mode, where item is null, as well as templates without attachments.
            if(item == null || item.attachments == null || item.attachments.size() <=0) {
                attachmentImage1.setVisibility(View.VISIBLE);
                attachmentImage2.setVisibility(View.GONE);
                attachmentImage3.setVisibility(View.GONE);
                request = Glide.with(getApplicationContext())
                        .load(Integer.valueOf(R.drawable.allinda_template_image_add));
                // Each request asks Glide for a thumbnail at 10% of the target size before the
                // full image; into() then starts the load into that slot.
                request.thumbnail(0.1f);
                request.into(attachmentImage1);
                return;
            }
            switch (item.attachments.size()) {
                case 1:
                    attachmentImage1.setVisibility(View.VISIBLE);
                    attachmentImage2.setVisibility(View.VISIBLE);
                    attachmentImage3.setVisibility(View.GONE);
                    request = Glide.with(getApplicationContext()).load(item.attachments.get(0).realmGet$mUrl());
                    request.thumbnail(0.1f);
                    request.into(attachmentImage1);
                    request = Glide.with(getApplicationContext())
                            .load(Integer.valueOf(R.drawable.allinda_template_image_add));
                    request.thumbnail(0.1f);
                    request.into(attachmentImage2);
                    return;
                case 2:
                    attachmentImage1.setVisibility(View.VISIBLE);
                    attachmentImage2.setVisibility(View.VISIBLE);
                    attachmentImage3.setVisibility(View.VISIBLE);
                    request = Glide.with(getApplicationContext()).load(item.attachments.get(0).realmGet$mUrl());
                    request.thumbnail(0.1f);
                    request.into(attachmentImage1);
                    request = Glide.with(getApplicationContext()).load(item.attachments.get(1).realmGet$mUrl());
                    request.thumbnail(0.1f);
                    request.into(attachmentImage2);
                    request = Glide.with(getApplicationContext())
                            .load(Integer.valueOf(R.drawable.allinda_template_image_add));
                    request.thumbnail(0.1f);
                    request.into(attachmentImage3);
                    return;
                case 3:
                    attachmentImage1.setVisibility(View.VISIBLE);
                    attachmentImage2.setVisibility(View.VISIBLE);
                    attachmentImage3.setVisibility(View.VISIBLE);
                    request = Glide.with(getApplicationContext()).load(item.attachments.get(0).realmGet$mUrl());
                    request.thumbnail(0.1f);
                    request.into(attachmentImage1);
                    request = Glide.with(getApplicationContext()).load(item.attachments.get(1).realmGet$mUrl());
                    request.thumbnail(0.1f);
                    request.into(attachmentImage2);
                    request = Glide.with(getApplicationContext()).load(item.attachments.get(2).realmGet$mUrl());
                    request.thumbnail(0.1f);
                    request.into(attachmentImage3);
                    return;
                // More than three attachments loads nothing and leaves slot visibility as the
                // layout defines it.
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // only errors and above are written to the log
    static void log(int priority, String message) {
        // Log.VERBOSE is 2 and Log.ERROR is 6, so the first test never decides anything; priority
        // 3, as used in onCreate, is dropped.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "TemplateWriteActivity", message);
        }
    }

    /**
     * Passing null as template puts a null extra, which onCreate treats as add mode.
     */
    public static void start(Activity activity, StoryTemplateItem template) {
        Intent intent = new Intent(activity, TemplateWriteActivity.class);
        intent.putExtra("item", template);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the delete-all icon is handled; it empties the content field and leaves the title
        // as it is.
        switch (view.getId()){
            case R.id.template_write_delete_all_text:
                smsContentInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_write);
        // A missing item extra is turned into an exception so that the catch block sets add mode
        // and logs it, keeping both failure cases on one path.
        if (getIntent() != null) {
            try {
                this.item = (StoryTemplateItem) getIntent().getParcelableExtra("item");
                if (this.item == null) {
                    throw new Exception("getIntent().getParcelableExtra() : Null");
                }
                this.editMode = true;
            } catch (Exception e) {
                this.editMode = false;
                log(3, e.getMessage());
                e.printStackTrace();
            }
            String string;
            if (this.editMode) {
                this.editMode = true;
                string = "편집하기";
            } else {
                this.editMode = false;
                string = "추가하기";
            }
            // The title reads "edit" in edit mode and "add" otherwise.
            setTitle(string);
        }
        initToolbar();
    }
}
