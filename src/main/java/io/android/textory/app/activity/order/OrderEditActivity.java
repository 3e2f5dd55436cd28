/*
 * Screen for editing one order. It is started for a result with a person cache id, a story client
 * id and an order sheet id, resolves the person and story from them, and hosts an
 * OrderInfoFragment built from the same ids. The complete button asks that fragment to complete
 * the order and then shows a confirmation dialog. Depending on a stored preference, that dialog
 * may send the order text as a message to the person before closing. Closing through cancel or
 * through any dialog button deletes the current order sheet, and onDestroy also clears every
 * cached sheet.
 */
package io.android.textory.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.order.OrderSheet;
import io.android.textory.model.order.SalesManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class OrderEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Masking with 0xff keeps only the low 8 bits of the class-name hash, so the code is always
     * between 0 and 255. Being nonnegative, it gets a result delivered back to the caller.
     */
    public static final int REQUEST_CODE2 = OrderEditActivity.class.getName().hashCode() & 0x0000ff;

    /**
     * Together the two tests let through only priority ERROR (6) and above, so the DEBUG (3) calls
     * in this class print nothing.
     */
    static void log(int priority, String msg) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "OrderEditActivity", msg);
        }
    }

    /**
     * The extra keys written here are the ones onCreate reads. The caller receives the outcome in
     * onActivityResult under REQUEST_CODE2.
     */
    public static void start(Activity context, String personCacheId, String storyClientId, String orderSheetId) {

        Intent intent = new Intent(context, OrderEditActivity.class);
        intent.putExtra("extra_person_cache_id", personCacheId);
        intent.putExtra("extra_edit_story_client_id", storyClientId);
        intent.putExtra("extra_order_sheet_cache_id", orderSheetId);

        context.startActivityForResult(intent, REQUEST_CODE2);
    }

    private Toolbar toolbar;

    /**
     * These fields are public because OrderButtonLayout reads person, storyClientId and
     * orderSheetId from its host activity when it has no person of its own.
     */
    public Person person;
    public Story story;
    public String storyClientId = null;
    public String orderSheetId = null;
    public String personCacheId = null;
    public OrderInfoFragment orderInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story_order_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());


        Intent intent = getIntent();

        personCacheId = intent.getStringExtra("extra_person_cache_id");
        person = PersonManager.getInstance().getPersonCache(personCacheId);

        log(Log.DEBUG, "mPerson:" + person);

        // If the cache has no entry but the id is the current user's own, the current user is
        // used, so person is still set for that id.
        if (person == null && personCacheId != null
                && Person.me().getId().equals(personCacheId)) {
            log(Log.DEBUG, "\ub0b4 \uc2a4\ud1a0\ub9ac\uc5d0\uc11c \uce74\ud2b8\uc544\uc774\ucf58\uc744 \ud074\ub9ad\ud55c \uacbd\uc6b0:");
            person = Person.me();
        }

        storyClientId = intent.getStringExtra("extra_edit_story_client_id");
        log(Log.DEBUG, "EXTRA_EDIT_STORY_CLIENT_ID:" + storyClientId);

        // This field only chooses a branch in onClick; the dialog text in initToolbar comes from
        // the fragment's own story.
        story = Story.fetchByClientId(storyClientId);

        log(Log.DEBUG, "mStory:" + story);

        // Only the complete button is wired to this activity here. The cancel branch of onClick
        // runs only for a view with that id that has this activity as its listener.
        findViewById(R.id.order_complete_button).setOnClickListener(this);

        orderSheetId = intent.getStringExtra("extra_order_sheet_cache_id");
        log(Log.DEBUG, "mOrderSheetId:" + orderSheetId);

        // This runs after all three ids are read, because the fragment gets them only through its
        // arguments. Mode 1 makes OrderFragment load the person and story from the caches. A
        // recreated screen keeps the fragment restored with it.
        orderInfoFragment = (OrderInfoFragment) getSupportFragmentManager().findFragmentByTag("OrderInfoFragment");
        if (orderInfoFragment == null) showOrderInfoFragment();

        SalesManager.getInstance();
        SalesManager.getShopInfo(null);
    }

    /**
     * The bundle keys and mode 1 match what OrderFragment.onCreate reads. onCreate looks up this
     * tag after recreation, and commitAllowingStateLoss keeps the commit from throwing if state
     * has already been saved.
     */
    private void showOrderInfoFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("personCacheId", personCacheId);
        bundle.putString("storyClientId", storyClientId);
        bundle.putString("orderSheetId", orderSheetId);
        bundle.putInt("mode", 1);

        orderInfoFragment = new OrderInfoFragment();
        orderInfoFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.order_edit_fragment_container, orderInfoFragment, "OrderInfoFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every cached order sheet is dropped when this screen is destroyed, not only the one
        // being edited, unless it is only recreated for a configuration change.
        if (!isChangingConfigurations()) OrderSheet.deleteAllSheet();
    }


    @Override
    public void onClick(final View v) {
        // Both story branches call completeOrder the same way, so the fragment finishes the order
        // before initToolbar builds the dialog from the fragment's story.
        if (v.getId() == R.id.order_complete_button) {
            log(Log.DEBUG, "order_complete_button clicked");

            if (story != null) {
                orderInfoFragment.completeOrder();
            } else {
                orderInfoFragment.completeOrder();
            }

            initToolbar();
        } else if (v.getId() == R.id.order_cancel_button) {
            log(Log.DEBUG, "order_cancel_button clicked");
            // Cancel removes only this screen's order sheet and finishes without setting a result,
            // so the caller sees RESULT_CANCELED.
            OrderSheet.deleteSheet(orderSheetId);
            finish();
        }
    }

    /**
     * Shows the dialog that follows an order. The stored preference, false when never set, picks
     * between a dialog that offers to send the order as a message and one that only confirms. Both
     * read orderInfoFragment.story, so that fragment must hold a story by the time this runs.
     */
    public void initToolbar() {

        boolean orderStorySms = PreferenceHelper.getBooleanPref("value_shop_order_message_using", false);

        if (orderStorySms) {

            // The same order description is appended to two strings: message is shown as the
            // dialog content, and title is what createmessaging receives on the positive button.
            final String orderMessageDesc = Story.parseShopOrderMessage(orderInfoFragment.story.getOrder(),
                    orderInfoFragment.story.getRecipients(), orderInfoFragment.story.getSenders(), orderInfoFragment.story.getNote(), true);

            // 스토리 전환 세팅 true 인 경우 SMS 전송하기 팝업
            final String message = this.getString(R.string.order_sms_send_desc_message) + orderMessageDesc;

            final String title = this.getString(R.string.order_sms_send_title) + orderMessageDesc;

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this.orderInfoFragment.getContext());
            dialog.title(R.string.order_sms_send_confirm);
            dialog.content(message);
            dialog.positiveColor(this.getResources().getColor(android.R.color.holo_red_dark));
            dialog.positiveText(R.string.order_sms_send_commit);
            dialog.negativeText(R.string.order_sms_no_send_commit);
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    // If the fragment, its story and its person are all present, the message goes
                    // to a one-person list and the screen returns RESULT_OK. Otherwise it just
                    // finishes with no result. The sheet is deleted in both cases, after finish
                    // has been requested.
                    if (OrderEditActivity.this.orderInfoFragment != null && orderInfoFragment.story != null && orderInfoFragment.person != null) {
                        ArrayList list = new ArrayList(Arrays.asList(new Person[]{orderInfoFragment.person}));

                        Story.createmessaging(list, title, null, -1L);

                        orderInfoFragment.getActivity().setResult(Activity.RESULT_OK);
                        orderInfoFragment.getActivity().finish();
                    } else {
                        OrderEditActivity.this.finish();
                    }

                    OrderSheet.deleteSheet(orderSheetId);
                }
            });
            // Declining the message still ends the order: the sheet is deleted and the screen
            // closes without RESULT_OK.
            dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    OrderSheet.deleteSheet(orderSheetId);
                    finish();
                }
            });
            dialog.show();
        } else {

            final String orderMessageDesc = Story.parseShopOrderMessage(orderInfoFragment.story.getOrder(),
                    orderInfoFragment.story.getRecipients(), orderInfoFragment.story.getSenders(), orderInfoFragment.story.getNote(), true);

            final String message = this.getString(R.string.order_sms_send_desc_message) + orderMessageDesc;

            final String title = this.getString(R.string.order_sms_send_title) + orderMessageDesc;

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this.orderInfoFragment.getContext());
            dialog.title(R.string.order_story_add_confirm);
            dialog.content(message);
            dialog.positiveColor(this.getResources().getColor(android.R.color.holo_red_dark));
            dialog.positiveText(R.string.order_sms_no_send_commit);
            // With messaging off, the dialog has a single button, labelled with the no-send text.
            // It deletes the sheet and closes the screen without setting a result.
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    OrderSheet.deleteSheet(orderSheetId);
                    finish();
                }
            });
            dialog.show();
        }
    }

}
