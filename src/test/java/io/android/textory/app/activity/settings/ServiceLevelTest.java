/*
 * Checks the plans screen, ServiceLevelActivity, against an in-process billing service registered
 * for the Play Store billing component, so the app's billing calls reach Store. Before each test,
 * every static boolean of PaymentManager is set back to false and a new account is signed up, so
 * no result of one test can decide another. One test lays out a personal plan from product data
 * handed to TestEnv.data. The other two tap the premium subscription button, then read what Store
 * recorded, the subscription flags, the saved service level and the toast and dialog shown.
 */
package io.android.textory.app.activity.settings;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.KickOffSteps;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.payment.PaymentManager;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service levels and the premium subscription through Play billing. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLevelTest {

    /** The store: answers as the billing stand-in does for an account that bought nothing, and counts purchase attempts. */
    static class Store extends IInAppBillingService.Stub {
        /**
         * Every call Store receives is forwarded to this interface and its answer returned, with
         * the changes made below; the proxy wraps a plain Binder.
         */
        final IInAppBillingService unpaid = IInAppBillingService.Stub.asInterface(new Binder());
        /**
         * The SKU of each getBuyIntent and getBuyIntentToReplaceSkus call, in call order, so its
         * size is the number of times the app tried to sell something.
         */
        final List<String> buyAttempts = new ArrayList<>();
        /**
         * Null unless a test sets it; once set, getPurchases reports this SKU as already owned.
         */
        String ownedSku;

        @Override
        public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) throws RemoteException {
            return unpaid.getSkuDetails(v, pkg, type, skus);
        }

        @Override
        public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) throws RemoteException {
            // Recorded before forwarding, so the attempt counts even when the answer leads to no
            // purchase.
            buyAttempts.add(sku);
            return unpaid.getBuyIntent(v, pkg, sku, type, payload);
        }

        @Override
        public Bundle getPurchases(int v, String pkg, String type, String token) throws RemoteException {
            // The three lists inside this answer are extended in place, and that same bundle is
            // returned.
            Bundle owned = unpaid.getPurchases(v, pkg, type, token);
            if (ownedSku != null) {
                // set by the test alone: the store reports a subscription bought earlier
                owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(ownedSku);
                // An entry is appended to all three lists so they stay parallel: index i of the
                // item, data and signature lists describes one purchase. purchaseState 0 marks it
                // as purchased, purchaseTime is the current time in milliseconds, and productId
                // repeats ownedSku.
                owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"packageName\":\"" + pkg + "\",\"productId\":\""
                        + ownedSku + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"tok\"}");
                owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("sig");
            }
            return owned;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int v, String pkg, List<String> old, String sku, String type, String payload) throws RemoteException {
            // Counted like a plain purchase, so an attempt to replace a plan also shows in
            // buyAttempts.
            buyAttempts.add(sku);
            return unpaid.getBuyIntentToReplaceSkus(v, pkg, old, sku, type, payload);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * buyAttempts and a null ownedSku.
     */
    private final Store store = new Store();

    /** A new process: no subscription flags from an earlier test, and the store bound here. */
    @Before
    public void freshProcess() throws Exception {
        TestEnv.freshProcess();
        // Every static boolean of PaymentManager, whatever its name, is set to false;
        // setAccessible lets private fields be written. Without this, a subscription flag set by
        // an earlier test in the same JVM could make the fresh account look subscribed.
        for (Field f : PaymentManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) {
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
        }
        // Robolectric hands Store to any bindService call for this component, so the app's billing
        // connection talks to Store.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        // A one-slot array lets the success lambda hand the account out. The nanoTime suffix makes
        // a new e-mail on every run, and any sign-up error fails the test at once.
        final TextoryAccount[] done = new TextoryAccount[1];
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), "plan" + System.nanoTime() + "@example.com",
                "Mina", "secret123", account -> done[0] = account, error -> { throw new AssertionError(error); });
        // The tests need the account in place before they open any screen, so setup waits for the
        // callback.
        assertTrue(TestEnv.waitFor(() -> done[0] != null));
    }

    private ServiceLevelActivity openPremiumPage() {
        ServiceLevelActivity screen = Robolectric.buildActivity(ServiceLevelActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.service_level_pager)).setCurrentItem(1);
        // Page 1 is the pager's second page; the wait gives that page time to inflate its
        // subscription button.
        TestEnv.waitFor(() -> screen.findViewById(R.id.pro_level_subscription_button) != null);
        return screen;
    }

    @After
    public void clearOperatorData() {
        // Gives TestEnv.data an empty object after every test, so the product list set by
        // personalPlanShowsOnlyTheRowsOfItsFeatures does not reach the next test.
        TestEnv.data("{}");
    }

    @Test
    public void personalPlanShowsOnlyTheRowsOfItsFeatures() {
        // One product whose featureList has two entries: rows 1 and 2 each get a feature, and row
        // 3 is the first row left without one.
        TestEnv.data("{\"products\":[{\"product_id\":\"p0\",\"product_code\":\"T00000\",\"product_name\":\"Personal\",\"description\":\"d\","
                + "\"ts_create\":\"2020-01-01T00:00:00.000Z\",\"prices\":[],\"service_pack\":null,\"options\":{\"name\":\"Personal\",\"featureList\":[\"500 people\",\"Stories\"]}}]}");
        ServiceLevelActivity screen = Robolectric.buildActivity(ServiceLevelActivity.class).setup().get();
        // Waits until row 2 shows the second feature, Stories, which shows the list was read and
        // bound in order.
        assertTrue(TestEnv.waitFor(() -> screen.findViewById(R.id.title2) != null
                && "Stories".equals(((TextView) screen.findViewById(R.id.title2)).getText().toString())));
        assertTrue(screen.findViewById(R.id.title1).isShown());
        assertFalse("an unused row is hidden with its title", screen.findViewById(R.id.title3).isShown());
    }

    @Test
    public void unpaidPurchaseDoesNotCompleteAndThePlanStaysOff() {
        ServiceLevelActivity screen = openPremiumPage();
        screen.findViewById(R.id.pro_level_subscription_button).performClick();
        // Runs the work the click posted to the main thread before anything is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Exactly one sell request was made, and with no purchase screen started nothing could be
        // paid.
        assertEquals("the store was asked to sell the premium plan", 1, store.buyAttempts.size());
        assertNull("no purchase screen", shadowOf(screen).getNextStartedActivityForResult());
        PaymentManager payments = PaymentManager.getInstance();
        // None of the four subscription flags may be on; freshProcess started them all at false.
        assertFalse(payments.isProOneMonthSubscription() || payments.isProOneYearSubscription()
                || payments.isBasicOneMonthSubscription() || payments.isBasicOneYearSubscription());
        // The saved level reads basic when unset, so any value but premium passes.
        assertFalse("premium".equals(PreferenceHelper.getStringPref("service_level", "basic")));
    }

    @Test
    public void ownedMonthlyPremiumIsRecognisedAndOffersTheYearlyPlan() {
        // The store now reports a monthly premium plan bought earlier, so the app should find it
        // rather than sell it again.
        store.ownedSku = "test_pro_one_month";
        ServiceLevelActivity screen = openPremiumPage();
        screen.findViewById(R.id.pro_level_subscription_button).performClick();

        // The owned SKU turns on the monthly premium flag, and the saved service level becomes
        // premium.
        assertTrue(PaymentManager.getInstance().isProOneMonthSubscription());
        assertEquals("premium", PreferenceHelper.getStringPref("service_level", "basic"));
        // No sell request at all, because the plan is already owned.
        assertTrue(store.buyAttempts.isEmpty());
        String toast = ShadowToast.getTextOfLatestToast();
        assertNotNull(toast);
        assertTrue(toast, toast.contains("PREMIUM"));
        // In place of a purchase, a MaterialDialog titled with title_change_subscription comes up.
        MaterialDialog change = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.title_change_subscription), change.getTitleView().getText().toString());
    }
}
