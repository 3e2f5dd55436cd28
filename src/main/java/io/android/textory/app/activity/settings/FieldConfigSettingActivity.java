/*
 * Lets the user choose which fields are shown, and in what order, from the list returned by
 * FieldConfig.fetchFieldConfigList, and add or delete customized fields. onCreate splits every
 * config whose type is not "fixed" into an enabled list and a disabled list. Each list has its own
 * RecyclerView adapter, and only the enabled list can be dragged. onClick moves configs between
 * the two lists, stamps customized ones as deleted, or creates new ones from an input dialog,
 * changing the shared FieldConfig objects in place. finish writes all configs back, split into
 * default and customized lists, and flags them for upload.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.recyclerView.DraggableAdapter;
import io.android.textory.app.view.recyclerView.SelectableViewHolder;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class FieldConfigSettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Full list from fetchFieldConfigList, including "fixed" configs that are never shown; finish
     * saves from this list, so new configs must be added here too.
     */
    private ArrayList<FieldConfig> fieldConfigs;
    /**
     * Holds the same FieldConfig objects as fieldConfigs, not copies, and is the very list the
     * enabled adapter wraps; every change must be followed by a matching notify call.
     */
    private ArrayList<FieldConfig> enabledFields;
    /**
     * Same objects as fieldConfigs, shared by reference with the disabled adapter.
     */
    private ArrayList<FieldConfig> disabledFields;
    private EnabledFieldAdapter enabledAdapter;
    private DisabledFieldAdapter disabledAdapter;
    private FloatingActionButton addButton;
    private RecyclerView enabledRecyclerView;
    private RecyclerView disabledRecyclerView;

    public static void start(Context c) {
        c.startActivity(new Intent(c, FieldConfigSettingActivity.class));
    }

    /**
     * Saves after super.finish(). "fixed" and "optional" configs go to the default list and
     * "customized" ones to the custom list. A config of any other type is written to neither list.
     * A config with only deletedAt set is still in fieldConfigs, so it is saved with its stamp.
     */
    @Override
    public void finish() {
        super.finish();
        ArrayList defaultFields = new ArrayList();
        ArrayList customFields = new ArrayList();
        Iterator iterator = this.fieldConfigs.iterator();

        while (iterator.hasNext()) {
            FieldConfig fieldConfig = (FieldConfig) iterator.next();
            if (!fieldConfig.getFieldType().equals("fixed") && !fieldConfig.getFieldType().equals("optional")) {
                if (fieldConfig.getFieldType().equals("customized")) {
                    customFields.add(fieldConfig);
                }
            } else {
                defaultFields.add(fieldConfig);
            }
        }

        FieldConfig.setDefaultFieldConfigList(defaultFields);
        FieldConfig.setCustomFieldConfigList(customFields);
        SettingManager.getInstance().setFieldConfigUpload(true);
    }

    @Override
    public void onClick(final View s) {
        // The enable checkbox toggles the row's config between the two lists. The branch reads
        // isEnable() before it is flipped at the end, to know which list holds the config.
        if (s.getId() == R.id.field_config_setting_enable) {
            FieldConfig fieldConfig = (FieldConfig) s.getTag();
            int index;
            if (fieldConfig.isEnable()) {
                index = this.enabledFields.indexOf(fieldConfig);
                this.enabledFields.remove(index);
                this.enabledAdapter.notifyItemRemoved(index);
                // binarySearch assumes disabledFields is sorted in FieldConfig's natural order. A
                // negative result is -(insertion point) - 1, so -3 turns into index 2. If the
                // config is already found, it is not inserted again.
                index = Collections.binarySearch(this.disabledFields, fieldConfig);
                if (index < 0) {
                    index = -(index + 1);
                    this.disabledFields.add(index, fieldConfig);
                    this.disabledAdapter.notifyItemInserted(index);
                }
            } else {
                index = this.disabledFields.indexOf(fieldConfig);
                this.disabledFields.remove(index);
                this.disabledAdapter.notifyItemRemoved(index);
                // Same sorted insert as above, now into the enabled list, so an enabled field goes
                // back to its ordered slot.
                index = Collections.binarySearch(this.enabledFields, fieldConfig);
                if (index < 0) {
                    index = -(index + 1);
                    this.enabledFields.add(index, fieldConfig);
                    this.enabledAdapter.notifyItemInserted(index);
                }
            }

            // Flipped only after the move, because both branches depend on the old state.
            fieldConfig.setEnable(!fieldConfig.isEnable());
        } else {
            MaterialDialog.Builder builder;
            if (s.getId() == R.id.field_config_setting_delete) {
                builder = new MaterialDialog.Builder(this);
                builder.title(R.string.warring);
                builder.content(R.string.remove_custom_field_message);
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                // Only runs on confirmation. The tag is read again here, and isEnable() decides
                // which list and adapter lose the row.
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FieldConfig fieldConfig = (FieldConfig) s.getTag();
                        int index;
                        if (fieldConfig.isEnable()) {
                            index = FieldConfigSettingActivity.this.enabledFields.indexOf(fieldConfig);
                            FieldConfigSettingActivity.this.enabledFields.remove(index);
                            FieldConfigSettingActivity.this.enabledAdapter.notifyItemRemoved(index);
                        } else {
                            index = FieldConfigSettingActivity.this.disabledFields.indexOf(fieldConfig);
                            FieldConfigSettingActivity.this.disabledFields.remove(index);
                            FieldConfigSettingActivity.this.disabledAdapter.notifyItemRemoved(index);
                        }

                        // Deletion removes the row from view only. The object stays in
                        // fieldConfigs with its deletedAt stamp and is passed on by finish.
                        fieldConfig.setDeletedAt(new Date());
                    }
                });
            } else if (s == this.addButton) {
                if (PreferenceHelper.isAllindaBuild()) {
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, R.style.DialogTheme);
                    builder = new MaterialDialog.Builder(themeWrapper);
                } else {
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, R.style.TextoryDialogTheme);
                    builder = new MaterialDialog.Builder(themeWrapper);
                }

                builder.title(R.string.new_field);
                // The callback runs with the typed text when the user confirms the input dialog.
                builder.input(R.string.enter_the_new_field_name, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Duplicate check is an exact, case-sensitive match against every config,
                        // including fixed and deleted ones; on a match a toast is shown and
                        // nothing is created.
                        Iterator iterator = FieldConfigSettingActivity.this.fieldConfigs.iterator();

                        while (iterator.hasNext()) {
                            FieldConfig existing = (FieldConfig) iterator.next();
                            if (existing.getField().equals(input.toString())) {
                                Toast.makeText(FieldConfigSettingActivity.this, R.string.duplicate_field_name, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        FieldConfig newConfig = FieldConfig.create();
                        newConfig.setEnable(true);
                        newConfig.setEditable(true);
                        newConfig.setField(input.toString());
                        newConfig.setFieldType("customized");
                        // New priority is one more than the highest priority among non-"fixed"
                        // configs, or 0 if there are none. With priorities 3 and 7 it becomes 8.
                        int i = 0;
                        Iterator configIterator = FieldConfigSettingActivity.this.fieldConfigs.iterator();

                        FieldConfig fc;
                        while (configIterator.hasNext()) {
                            fc = (FieldConfig) configIterator.next();
                            if (!fc.getFieldType().equals("fixed") && i <= fc.getPriority()) {
                                i = fc.getPriority() + 1;
                            }
                        }

                        // Configs named "optInfo" and "recordCall" get their priority raised by
                        // one. This happens after i is computed, so it does not change the new
                        // config's priority.
                        configIterator = FieldConfigSettingActivity.this.fieldConfigs.iterator();

                        while (configIterator.hasNext()) {
                            fc = (FieldConfig) configIterator.next();
                            if (fc.getField().equals("optInfo")) {
                                fc.setPriority(fc.getPriority() + 1);
                            }

                            if (fc.getField().equals("recordCall")) {
                                fc.setPriority(fc.getPriority() + 1);
                            }
                        }

                        newConfig.setPriority(i);
                        // Added to fieldConfigs so finish will save it.
                        FieldConfigSettingActivity.this.fieldConfigs.add(newConfig);
                        // Sorted insert into the enabled list. If an equal element is found, its
                        // non-negative index is used as is.
                        int position = Collections.binarySearch(FieldConfigSettingActivity.this.enabledFields, newConfig);
                        if (position < 0) {
                            position = -(position + 1);
                        }

                        FieldConfigSettingActivity.this.enabledFields.add(position, newConfig);
                        FieldConfigSettingActivity.this.enabledAdapter.notifyItemInserted(position);
                    }
                });
            } else {
                // Clicks from any other view show no dialog.
                return;
            }

            builder.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int resId;
        super.onCreate(savedInstanceState);
        // Layout depends on the build flavor; the row layouts in both adapters follow the same
        // choice.
        if (PreferenceHelper.isAllindaBuild()) {
            resId = R.layout.activity_settings_field_config_allinda;
        } else {
            resId = R.layout.activity_settings_field_config;
        }

        this.setContentView(resId);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        this.fieldConfigs = FieldConfig.fetchFieldConfigList();
        this.enabledFields = new ArrayList();
        this.disabledFields = new ArrayList();
        Iterator iterator = this.fieldConfigs.iterator();

        ArrayList targetList;
        while (iterator.hasNext()) {
            FieldConfig fieldConfig = (FieldConfig) iterator.next();
            // "fixed" configs stay only in fieldConfigs and never get a row, so they cannot be
            // toggled, moved or deleted here.
            if (!fieldConfig.getFieldType().equals("fixed")) {
                if (fieldConfig.isEnable()) {
                    targetList = this.enabledFields;
                } else {
                    targetList = this.disabledFields;
                }

                targetList.add(fieldConfig);
            }
        }

        this.enabledAdapter = new EnabledFieldAdapter(this.enabledFields);
        this.disabledAdapter = new DisabledFieldAdapter(this.disabledFields);
        this.enabledRecyclerView = (RecyclerView) this.findViewById(R.id.field_config_setting_enable_recycler_view);
        this.enabledRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.enabledRecyclerView.setAdapter(this.enabledAdapter);
        // Only the enabled list gets the touch helper, so only enabled rows can be dragged.
        this.enabledAdapter.getItemTouchHelper().attachToRecyclerView(this.enabledRecyclerView);
        this.disabledRecyclerView = (RecyclerView) this.findViewById(R.id.field_config_setting_disable_recycler_view);
        this.disabledRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.disabledRecyclerView.setAdapter(this.disabledAdapter);
        this.addButton = (FloatingActionButton) this.findViewById(R.id.field_config_setting_floating_action_button);
        this.addButton.setBackgroundTintList(new ColorStateList(new int[][]{{0}}, new int[]{CommonUtils.initDefaultButtonBackgroundColor()}));
        this.addButton.setOnClickListener(this);
        ImageView footerLogo;
        // The footer logo is swapped only when the app name is exactly "ALLINDA". A missing view
        // is skipped.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            footerLogo = (ImageView) this.findViewById(R.id.footer_logo);
            if (footerLogo != null) {
                footerLogo.setImageResource(R.drawable.img_10_footer_allinda);
            }

            // Context.getColor(int) exists only from API 23, so older devices keep the default
            // background.
            if (Build.VERSION.SDK_INT >= 23) {
                footerLogo = (ImageView) this.findViewById(R.id.footer_logo);
                if (footerLogo != null) {
                    footerLogo.setBackgroundColor(this.getColor(R.color.allinda_color3));
                }
            }
        }

    }

    /**
     * Plain adapter over disabledFields. It keeps the list reference, so changes made in onClick
     * show up once the matching notify call runs.
     */
    private class DisabledFieldAdapter extends RecyclerView.Adapter<FieldRowHolder> {
        private ArrayList<FieldConfig> fields;

        public DisabledFieldAdapter(ArrayList<FieldConfig> fieldConfigs) {
            this.fields = fieldConfigs;
        }

        // One extra row at the end serves as a spacer
        @Override
        public int getItemCount() {
            return this.fields.size() + 1;
        }

        @Override
        public void onBindViewHolder(FieldRowHolder holder, int position) {
            // The trailing spacer row has no config to bind.
            if (holder.getItemViewType() != -1) {
                FieldConfig fieldConfig = this.getItem(position);
                holder.bind(fieldConfig, FieldConfigSettingActivity.this);
            }

        }

        @Override
        public FieldRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The spacer is full width and 96 dp tall.
            if (viewType == -1) {
                View spacer = new View(parent.getContext());
                spacer.setLayoutParams(new RecyclerView.LayoutParams(-1, CommonUtils.dipToPx(parent.getContext(), 96.0F)));
                return new FieldRowHolder(spacer);
            } else if (PreferenceHelper.isAllindaBuild()) {
                return new FieldRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_field_config_setting_allinda, parent, false));
            } else {
                return new FieldRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_field_config_setting, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the spacer. With 3 fields the count is 4 and position 3
            // is the spacer.
            return position == this.getItemCount() - 1 ? -1 : super.getItemViewType(position);
        }

        /**
         * Valid only for non-spacer positions; the spacer's position equals fields.size().
         */
        public FieldConfig getItem(int position) {
            return this.fields.get(position);
        }
    }

    /**
     * Row holder for the disabled list; unlike EnabledFieldHolder it is not selectable and hides
     * the drag handle.
     */
    private static class FieldRowHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View deleteButton;
        private AppCompatCheckBox enableCheckBox;

        public FieldRowHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.field_config_setting_title);
            this.deleteButton = itemView.findViewById(R.id.field_config_setting_delete);
            this.enableCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.field_config_setting_enable);
            CommonUtils.tintCheckBox(this.enableCheckBox);
        }

        public void bind(FieldConfig fieldConfig, View.OnClickListener onClickListener) {
            this.titleView.setText(fieldConfig.getDisplayFieldName());
            // Only customized fields show the delete button (0 is visible, 8 is gone). The tag
            // carries the config to onClick and the delete dialog.
            this.deleteButton.setVisibility(fieldConfig.getFieldType().equals("customized") ? 0 : 8);
            this.deleteButton.setOnClickListener(onClickListener);
            this.deleteButton.setTag(fieldConfig);
            // Rows here are always disabled, so the box is always unchecked. A click goes to
            // onClick, which moves the row.
            this.enableCheckBox.setChecked(false);
            this.enableCheckBox.setOnClickListener(onClickListener);
            this.enableCheckBox.setTag(fieldConfig);
            // Disabled rows cannot be reordered, so the drag handle is removed.
            this.itemView.findViewById(R.id.field_config_setting_drag_handle).setVisibility(8);
        }
    }

    /**
     * Draggable adapter over enabledFields; the touch helper from DraggableAdapter is attached in
     * onCreate.
     */
    private class EnabledFieldAdapter extends DraggableAdapter<FieldConfig, EnabledFieldHolder> {
        public EnabledFieldAdapter(ArrayList<FieldConfig> items) {
            super(items);
        }

        @Override
        protected int getDragHandleId(int index) {
            return R.id.field_config_setting_drag_handle;
        }

        // Swaps the priorities of the two moved items
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            super.onItemMove(fromPosition, toPosition);
            // temp keeps the first item's priority so both values survive the exchange.
            int temp = ((FieldConfig) this.getItem(fromPosition)).getPriority();
            ((FieldConfig) this.getItem(fromPosition)).setPriority(((FieldConfig) this.getItem(toPosition)).getPriority());
            ((FieldConfig) this.getItem(toPosition)).setPriority(temp);
        }

        @Override
        public void onBindViewHolder(EnabledFieldHolder holder, int position) {
            super.setDragHandle(holder, position);
            FieldConfig fieldConfig = (FieldConfig) this.getItem(position);
            holder.bind(fieldConfig, FieldConfigSettingActivity.this);
        }

        @Override
        public EnabledFieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (PreferenceHelper.isAllindaBuild()) {
                return new EnabledFieldHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_field_config_setting_allinda, parent, false));
            } else {
                return new EnabledFieldHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_field_config_setting, parent, false));
            }

        }

        /**
         * The row id is the field name's hashCode. It does not depend on position, and the
         * duplicate check in onClick keeps names distinct.
         */
        @Override
        public long getItemId(int position) {
            return (long) ((FieldConfig) this.getItem(position)).getField().hashCode();
        }
    }

    /**
     * Row holder for the enabled list. It binds like FieldRowHolder but checks the box and leaves
     * the drag handle visible.
     */
    private static class EnabledFieldHolder extends SelectableViewHolder {
        private TextView titleView;
        private View deleteButton;
        private AppCompatCheckBox enableCheckBox;

        public EnabledFieldHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.field_config_setting_title);
            this.deleteButton = itemView.findViewById(R.id.field_config_setting_delete);
            this.enableCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.field_config_setting_enable);
            CommonUtils.tintCheckBox(this.enableCheckBox);
        }

        public void bind(FieldConfig fieldConfig, View.OnClickListener onClickListener) {
            this.titleView.setText(fieldConfig.getDisplayFieldName());
            this.deleteButton.setVisibility(fieldConfig.getFieldType().equals("customized") ? 0 : 8);
            this.deleteButton.setOnClickListener(onClickListener);
            this.deleteButton.setTag(fieldConfig);
            // Rows here are always enabled; unchecking routes through onClick and moves the row
            // out.
            this.enableCheckBox.setChecked(true);
            this.enableCheckBox.setOnClickListener(onClickListener);
            this.enableCheckBox.setTag(fieldConfig);
        }
    }
}
