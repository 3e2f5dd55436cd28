package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import io.android.textory.R;
import io.android.textory.app.activity.tag.SortOrder;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TagManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Tag settings: the user's tags (system tags left out) in priority order, the stored tags
 * themselves (which the sync gives their server ids), not copies. Rows can be renamed or
 * deleted (TagSettingAdapter and its callbacks store those at once), dragged by their handle to
 * reorder, and new tags are added with the button. The new order is stored when the screen
 * closes: the tags keep their set of priorities, handed out again in list order.
 */
public class TagSettingActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<RawContactGroup> tags;
    private TagSettingAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, TagSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_tag_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        tags = new ArrayList<>();
        for (RawContactGroup group : RawContactGroup.getTagFullList(SortOrder.PRIORITY)) {
            if (!TagManager.isSystemTag(group.getGroupTitle())) {
                tags.add(group);
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_setting_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TagSettingAdapter(tags);
        recyclerView.setAdapter(adapter);
        adapter.getItemTouchHelper().attachToRecyclerView(recyclerView);

        FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.tag_setting_add_button);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tag_setting_add_button) {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(this, PreferenceHelper.isAllindaBuild() ? R.style.DialogTheme : R.style.TextoryDialogTheme);
            new MaterialDialog.Builder(themedContext)
                    .title(R.string.add_tag)
                    .input(getString(R.string.tag), "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            addTag(input.toString().trim());
                        }
                    })
                    .show();
        }
    }

    private void addTag(String title) {
        if (title.length() == 0) {
            return;
        }
        if (RawContactGroup.fetchByTagNameIsNullDeletedAt(title) != null || TagManager.isSystemTag(title)) {
            Toast.makeText(this, R.string.toast_tag_already_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        RawContactGroup group = RawContactGroup.create(null, title);
        group.setPriority(RawContactGroup.getLastPriority() + 1);
        RawContactGroup.updateTag(group);
        tags.add(RawContactGroup.getTagFullList(SortOrder.PRIORITY).where().equalTo("mPrimaryKey", group.getPrimaryKey()).findFirst());
        adapter.notifyItemInserted(tags.size() - 1);
        Toast.makeText(this, R.string.toast_tag_add_ok, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the tags' priorities out again in list order; only tags whose priority changes are
     * stamped and stored.
     */
    private void saveOrder() {
        ArrayList<Integer> priorities = new ArrayList<>();
        for (RawContactGroup group : tags) {
            priorities.add(group.getPriority());
        }
        Collections.sort(priorities);

        ArrayList<RawContactGroup> changed = new ArrayList<>();
        Date now = new Date();
        for (int i = 0; i < tags.size(); i++) {
            RawContactGroup group = tags.get(i);
            if (group.getPriority() != priorities.get(i)) {
                group.setPriority(priorities.get(i));
                group.setUpdatedAt(now);
                changed.add(group);
            }
        }
        if (changed.size() > 0) {
            RawContactGroup.updateTagList(changed);
        }
    }

    @Override
    public void finish() {
        saveOrder();
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
