/*
 * Tests of ordering for a person: the catalogue list (ProductListActivity), the order form
 * (OrderEditActivity), the shop order settings, and the stories and tags a completed order leaves.
 * Most tests begin with the local signUp, which stops any people sync, resets the process state
 * and waits for a fresh e-mail account. They then set the server's answer with TestEnv.data,
 * usually CATALOGUE. An order form is opened for a new OrderSheet holding one item, with the
 * person and the sheet passed by cache id in the intent. builtForm waits until the form shows its
 * total, and complete presses the button in the activity's bottom bar. The story and tag checks
 * read the stored data back from Realm or through fetchByPrimaryKey.
 */
package io.android.textory.app.activity.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.settings.StoryOrderSettingActivity;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.app.activity.person.SelectPersonTest;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.order.OrderSheet;
import io.android.textory.model.order.StoryOrderItem;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * One category "c1" with Apple at 1500 and Pear at 2000 per box. The shop named "Corner" has
     * an order message that fills #SHOPNAME#, #ITEM# and #TOTAL#, which is why the SMS test looks
     * for "Corner", "Apple" and "3000" in the sent text.
     */
    private static final String CATALOGUE = "{\"salesCategories\":[{\"categoryId\":\"c1\",\"categoryName\":\"Fruit\",\"isDeleted\":false}],"
            + "\"salesProducts\":[{\"productName\":\"Apple\",\"categoryId\":\"c1\",\"price\":1500,\"currency\":\"won\",\"isDeleted\":false,\"itemUnit\":\"box\"},"
            + "{\"productName\":\"Pear\",\"categoryId\":\"c1\",\"price\":2000,\"currency\":\"won\",\"isDeleted\":false,\"itemUnit\":\"box\"}],"
            + "\"shop\":{\"shopName\":\"Corner\",\"order\":{\"title\":\"Order\",\"message\":\"Thanks from #SHOPNAME#: #ITEM# #TOTAL#\",\"using\":true}}}";

    /**
     * Unlike PeopleTabTest.signUp, this signs up straight through TextoryAccountManager and does
     * not go through the settings screen. stopSync comes first, so a sync still running from an
     * earlier test cannot act on the new process state.
     */
    private static void signUp() {
        PeopleTabTest.stopSync();
        TestEnv.freshProcess();
        TestEnv.server();
        final boolean[] done = {false};
        // nanoTime gives each call an address it has not used before. The error callback throws,
        // so a refused sign-up fails the test instead of leaving the wait to time out.
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.application, "order" + System.nanoTime() + "@test.example", "Choi", "secret123",
                account -> done[0] = true, error -> { throw new AssertionError(error); });
        // done is a one-element array so the callback lambda can set it. The wait polls it until
        // the sign-up has called back.
        assertTrue(TestEnv.waitFor(() -> done[0]));
    }

    /**
     * Only the person's cache id is passed; the list loads the catalogue itself from the server's
     * answer.
     */
    private static ProductListActivity openCatalogue(Person person) {
        Intent intent = new Intent(RuntimeEnvironment.application, ProductListActivity.class).putExtra("extra_person_cache_id", person.getId());
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
    }

    /** The order form's screen for a new order sheet holding the item. */
    private static ActivityController<OrderEditActivity> orderForm(Person person, StoryOrderItem item) {
        // The sheet is created, read back by its id, given the item and written back with
        // updateSheet, so the form that reads the sheet by id sees the item.
        String sheetId = OrderSheet.createOrderSheet();
        OrderSheet sheet = OrderSheet.fetchById(sheetId);
        sheet.addItems(item);
        OrderSheet.updateSheet(sheet);
        Intent intent = new Intent(RuntimeEnvironment.application, OrderEditActivity.class)
                .putExtra("extra_person_cache_id", person.getId()).putExtra("extra_order_sheet_cache_id", sheetId);
        // Returns the controller rather than the activity, so the rotation test can call
        // recreate() on it.
        return Robolectric.buildActivity(OrderEditActivity.class, intent).setup();
    }

    /** The form, once it is built: it is built row by row in the background and shows its total once all rows are in. */
    private static OrderEditActivity builtForm(OrderEditActivity activity, String total) {
        // The null check is needed because the total field only exists once the rows are built.
        // startsWith lets text after the number, such as a unit, still match.
        assertTrue(TestEnv.waitFor(() -> activity.findViewById(R.id.person_info_item_edit_text_3) != null
                && ((TextView) activity.findViewById(R.id.person_info_item_edit_text_3)).getText().toString().startsWith(total)));
        return activity;
    }

    private static OrderEditActivity openOrderForm(Person person, StoryOrderItem item, String total) {
        return builtForm(orderForm(person, item).get(), total);
    }

    /** Presses the form's own complete button (the activity's bar below the form). */
    private static void complete(OrderEditActivity activity) {
        // The bar is found as child 2 of the parent of the fragment container. This lookup breaks
        // if that layout's child order changes.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.order_edit_fragment_container).getParent()).getChildAt(2);
        bar.findViewById(R.id.order_complete_button).performClick();
    }

    /**
     * Exact 1080x1800 specs followed by layout make a ListView or decor view create its rows, so
     * getChildAt works.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1800);
    }

    /** The shop's catalogue from the server is listed; +/- counts go into a new order sheet, then the order form. */
    @Test
    public void catalogueCountsGoIntoOrderSheet() {
        signUp();
        TestEnv.data(CATALOGUE);
        Person person = PeopleTabTest.save("Kim", "01012345678", false);
        ProductListActivity activity = openCatalogue(person);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // A count of 1 means one page, matching the catalogue's single category "Fruit".
        assertTrue(TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1));
        // The decor view is laid out first so the pager creates its page. The page's ListView is
        // then laid out so its rows exist.
        layout(activity.getWindow().getDecorView());
        ListView list = (ListView) pager.getChildAt(0);
        layout(list);
        assertEquals("Apple", ((TextView) list.getChildAt(0).findViewById(R.id.person_info_item_edit_text)).getText().toString());
        View apple = list.getChildAt(0);
        View pear = list.getChildAt(1);
        // Apple gets three adds and one minus, so its count is 2; Pear gets one add. That makes a
        // total count of 3 and a price of 2×1500 + 1×2000 = 5000.
        apple.findViewById(R.id.order_item_add_button).performClick();
        apple.findViewById(R.id.order_item_add_button).performClick();
        apple.findViewById(R.id.order_item_add_button).performClick();
        apple.findViewById(R.id.order_item_minus_button).performClick();
        pear.findViewById(R.id.order_item_add_button).performClick();
        assertEquals("3", ((TextView) activity.findViewById(R.id.textView_total_count_02)).getText().toString());
        assertEquals("5000", ((TextView) activity.findViewById(R.id.textView_total_price)).getText().toString());

        // Completing closes the list and starts the order form. The sheet id travels in the
        // started intent and is read back below.
        activity.findViewById(R.id.order_complete_button).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        OrderSheet sheet = OrderSheet.fetchById(next.getStringExtra("extra_order_sheet_cache_id"));
        assertNotNull(sheet);
        // The counts are looked up by product name, so the order of the sheet's items does not
        // matter.
        long apples = 0, pears = 0;
        for (StoryOrderItem item : sheet.getItems()) {
            if (item.realmGet$mName().equals("Apple")) apples = item.realmGet$mCount();
            if (item.realmGet$mName().equals("Pear")) pears = item.realmGet$mCount();
        }
        assertEquals(2, apples);
        assertEquals(1, pears);
    }

    /** Checks: an empty catalogue closes the list with a message; an order of nothing is refused. */
    @Test
    public void emptyCatalogueClosesAndEmptyOrderIsRefused() {
        signUp();
        // An answer of "{}" has no categories, so the list finishes itself with the not-found
        // toast.
        TestEnv.data("{}");
        Person person = PeopleTabTest.save("Yoon", "01022223333", false);
        ProductListActivity empty = openCatalogue(person);
        assertTrue(TestEnv.waitFor(empty::isFinishing));
        assertEquals(empty.getString(R.string.content_order_item_not_found), ShadowToast.getTextOfLatestToast());

        // The same person gets a second list, this time with a real catalogue but no counts
        // entered.
        TestEnv.data(CATALOGUE);
        ProductListActivity activity = openCatalogue(person);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(TestEnv.waitFor(() -> pager.getAdapter() != null));
        // With every count at 0, complete shows error_1, leaves the list open and starts nothing.
        activity.findViewById(R.id.order_complete_button).performClick();
        assertEquals(activity.getString(R.string.content_order_error_1), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A catalogue the server refuses (no sign-in) closes the list with the error message. */
    @Test
    public void refusedCatalogueClosesWithError() {
        // No sign-up here, only a fresh process, so the catalogue request has no session behind
        // it.
        TestEnv.freshProcess();
        Person person = PeopleTabTest.save("Seo", "01066667777", false);
        ProductListActivity activity = openCatalogue(person);
        assertTrue(TestEnv.waitFor(activity::isFinishing));
        assertEquals(activity.getString(R.string.content_order_item_error), ShadowToast.getTextOfLatestToast());
    }

    /** Completing the order form saves an open order story and, as the shop asks, queues the order text as an SMS. */
    @Test
    public void orderFormSavedAsStoryAndSentBySms() {
        signUp();
        TestEnv.data(CATALOGUE);
        // The preference is forced false first, so the wait after the form opens proves the form
        // stored the shop's "using": true from the server.
        PreferenceHelper.setBooleanPref("value_shop_order_message_using", false);
        Person person = PeopleTabTest.save("Park", "01098765432", false);
        // Apple 2 × 1500 gives the total 3000 that the form must show.
        OrderEditActivity activity = openOrderForm(person, new StoryOrderItem("Apple", 2, 1500), "3000");
        assertTrue(TestEnv.waitFor(() -> PreferenceHelper.getBooleanPref("value_shop_order_message_using", false)));
        complete(activity);

        // storyClientId is the client id of the story the completed form saved; the story is
        // looked up by it.
        Story order = Story.fetchByClientId(activity.orderInfoFragment.storyClientId);
        assertNotNull(order);
        assertEquals("OPEN", order.getStatus());
        assertEquals(1, order.getOrder().getItems().size());
        assertEquals("Apple", order.getOrder().getItems().get(0).realmGet$mName());
        assertEquals(2, order.getOrder().getItems().get(0).realmGet$mCount());
        assertEquals(3000, order.getOrder().realmGet$mTotal());

        // The latest dialog is the SMS confirmation. Its positive button sends the text and closes
        // the form.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.order_sms_send_confirm), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        // The query keeps the person's stories whose mType is 1, and exactly one is expected: the
        // queued order text.
        RealmResults<Story> messages = realm.where(Story.class).equalTo("mPersonKey", person.getPrimaryKey()).equalTo("mType", 1).findAll();
        assertEquals(1, messages.size());
        String text = messages.get(0).getContent();
        assertTrue(text, text.contains("Corner") && text.contains("Apple") && text.contains("3000"));
        realm.close();
    }

    /** Turning the phone while an order is open keeps its sheet and shows one form, which completes the order. */
    @Test
    public void orderFormKeepsItsSheetWhenTurned() {
        signUp();
        TestEnv.data(CATALOGUE);
        Person person = PeopleTabTest.save("Yoon", "01012121212", false);
        // The controller is kept so the same form can be recreated. Both the first form and the
        // recreated one must show the total 3000.
        ActivityController<OrderEditActivity> controller = orderForm(person, new StoryOrderItem("Apple", 2, 1500));
        builtForm(controller.get(), "3000");
        OrderEditActivity activity = builtForm(controller.recreate().get(), "3000");
        // One child in the container means the recreated screen shows a single form rather than a
        // restored one plus a new one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.order_edit_fragment_container)).getChildCount());
        complete(activity);
        Story order = Story.fetchByClientId(activity.orderInfoFragment.storyClientId);
        assertEquals(3000, order.getOrder().realmGet$mTotal());
    }

    /** An order item made for the account is stored under a new id. */
    @Test
    public void orderItemIsStored() {
        signUp();
        // createStoryOrderItem returns true when the item is stored, and reading it back by name
        // gives its count, 3.
        assertTrue(StoryOrderItem.createStoryOrderItem("c1", "Plum", 3, 900));
        assertEquals(3, StoryOrderItem.fetchByName("Plum").mCount);
    }

    /** With only the order-tag switch of the shop settings on, a completed order tags its person. */
    @Test
    public void orderTagSwitchTagsThePerson() {
        signUp();
        TestEnv.data(CATALOGUE);
        StoryOrderSettingActivity settings = Robolectric.buildActivity(StoryOrderSettingActivity.class).setup().get();
        // The shop name "Corner" appears once the settings screen has loaded the shop from the
        // server; the switch is clicked only after that.
        assertTrue(TestEnv.waitFor(() -> "Corner".contentEquals(((TextView) settings.findViewById(R.id.story_order_setting_shop_name)).getText())));
        // story_order_setting_switch_2 is the order-tag switch, the only switch this test turns
        // on.
        settings.findViewById(R.id.story_order_setting_switch_2).performClick();
        Person person = PeopleTabTest.save("Lee", "01077778888", false);
        complete(openOrderForm(person, new StoryOrderItem("Pear", 1, 2000), "2000"));
        String tag = settings.getString(R.string.order_tag);
        // The person is fetched again on each poll so the tag list is the stored one. The check
        // passes once any group's title equals the order_tag string.
        assertTrue(TestEnv.waitFor(() -> {
            for (RawContactGroup g : Person.fetchByPrimaryKey(person.getPrimaryKey()).getRawContact().getGroupList()) if (tag.equals(g.getGroupTitle())) return true;
            return false;
        }));
    }

    /** Once the story sync has uploaded an order, its story is still in its person's story list. */
    @Test
    public void orderStoryStaysWithItsPersonAfterSync() {
        // PeopleTabTest.signUp is used here because the people sync the main screen starts must be
        // running for this test.
        PeopleTabTest.signUp();
        TestEnv.data(CATALOGUE);
        Person person = PeopleTabTest.save("Han", "01055550000", false);
        // the main screen starts the people sync, which gives the person its server id
        Robolectric.buildActivity(MainActivity.class).setup();
        // The story sync needs the person's server id, so this waits until the sync has assigned
        // it.
        assertTrue(TestEnv.waitFor(() -> Person.fetchByPrimaryKey(person.getPrimaryKey()).getPersonId() != null));
        OrderEditActivity activity = openOrderForm(person, new StoryOrderItem("Apple", 1, 1500), "1500");
        complete(activity);
        String clientId = activity.orderInfoFragment.storyClientId;

        // the upload waits half a second for more changes
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A story id set on the story means the upload has finished.
        assertTrue(TestEnv.waitFor(() -> Story.fetchByClientId(clientId).getStoryId() != null));
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        // The count is filtered on both the person key and the client id. A count of exactly 1
        // shows the story is still linked to the person and was not stored twice.
        assertEquals(1, realm.where(Story.class).equalTo("mPersonKey", person.getPrimaryKey()).equalTo("mClientId", clientId).count());
        realm.close();
    }

    /** With the order tag switched on, a completed order adds the tag and keeps the person's other tags. */
    @Test
    public void orderTagKeepsThePersonsTags() {
        signUp();
        TestEnv.data(CATALOGUE);
        // This switches the order tag on directly instead of going through the settings screen.
        CommonUtils.setShopSetting2(true);
        RawContactGroup vip = RawContactGroup.create(null, "VIP");
        RawContactGroup.updateTag(vip);
        // The person is saved already tagged with "VIP", so the test can check that the order tag
        // is added next to it.
        Person person = SelectPersonTest.save("Lim", "01044445555", vip, true);
        complete(openOrderForm(person, new StoryOrderItem("Apple", 1, 1500), "1500"));
        String orderTag = RuntimeEnvironment.application.getString(R.string.order_tag);
        assertTrue(TestEnv.waitFor(() -> tagTitles(person).contains(orderTag)));
        assertTrue(tagTitles(person).contains("VIP"));
    }

    /**
     * Reads the titles from getContactTagList of a freshly fetched person. The other tag test
     * reads getGroupList instead.
     */
    private static java.util.List<String> tagTitles(Person person) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (RawContactGroup tag : Person.fetchByPrimaryKey(person.getPrimaryKey()).getRawContact().getContactTagList()) titles.add(tag.getGroupTitle());
        return titles;
    }
}
