package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.order.SalesManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

/**
 * Shop (order) settings, opened from the more tab for shop plans. Shows the shop name and the
 * order message fetched from the server (SalesManager.getShopInfo), and the switches for the
 * call-popup order button (shop setting 1), tagging the orderer (shop setting 2) and sending the
 * order message after an order (value_shop_order_message_using).
 */
public class StoryOrderSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView shopNameText;
    private TextView orderMessageText;
    private SwitchCompat callPopupSwitch;
    private SwitchCompat orderTagSwitch;
    private SwitchCompat orderMessageSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, StoryOrderSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_order_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_story_order_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        shopNameText = (TextView) findViewById(R.id.story_order_setting_shop_name);
        orderMessageText = (TextView) findViewById(R.id.story_order_setting_message);
        callPopupSwitch = (SwitchCompat) findViewById(R.id.story_order_setting_switch_1);
        orderTagSwitch = (SwitchCompat) findViewById(R.id.story_order_setting_switch_2);
        orderMessageSwitch = (SwitchCompat) findViewById(R.id.story_order_setting_switch_3);

        showSettings();
        callPopupSwitch.setOnCheckedChangeListener(this);
        orderTagSwitch.setOnCheckedChangeListener(this);
        orderMessageSwitch.setOnCheckedChangeListener(this);

        SalesManager.getShopInfo(new ResultCallback() {
            @Override
            public Void call() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showSettings();
                        }
                    }
                });
                return null;
            }
        });
    }

    private void showSettings() {
        shopNameText.setText(PreferenceHelper.getStringPref("value_shop_name", ""));
        orderMessageText.setText(PreferenceHelper.getStringPref("value_shop_order_message", ""));
        callPopupSwitch.setChecked(CommonUtils.isShopSetting1Enabled());
        orderTagSwitch.setChecked(PreferenceHelper.getBooleanPref("shop_setting_2", false));
        orderMessageSwitch.setChecked(PreferenceHelper.getBooleanPref("value_shop_order_message_using", false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == callPopupSwitch) {
            CommonUtils.setShopSetting1(isChecked);
        } else if (buttonView == orderTagSwitch) {
            CommonUtils.setShopSetting2(isChecked);
        } else if (buttonView == orderMessageSwitch) {
            PreferenceHelper.setBooleanPref("value_shop_order_message_using", isChecked);
        }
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
