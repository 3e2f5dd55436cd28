// Stand-in for Play billing's IInAppBillingService (AIDL v3/v5): no Play Store here, so it answers unpaid: nothing owned, no product details, no purchase flow.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IInAppBillingService extends IInterface {
    int BILLING_RESPONSE_RESULT_OK = 0;
    int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                     String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** A local service as itself; any other binder gets the unpaid answers (no store to talk to). */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            // Unlike an AIDL-generated stub, whose proxy forwards each call through the binder,
            // Unpaid never uses the binder and answers every call itself.
            return new Unpaid(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The store's answers for an account that has bought nothing. */
    class Unpaid implements IInAppBillingService {
        private final IBinder binder;

        Unpaid(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // Play lists the details of each SKU in skusBundle; this list is always empty,
            // whatever was asked.
            result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            // Play returns a BUY_INTENT PendingIntent here; this stub always reports billing
            // unavailable.
            result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return result;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                                String type, String developerPayload) {
            // oldSkus is ignored, so a replacement ends like any buy: billing unavailable.
            return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
        }
    }
}
