// Stand-in of the store's billing service interface (stubs/), which can't be had here. Only the
// calls the app makes; Stub hands the service over within this process, with no marshalling.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    /** 0 when the api version and item type ("inapp" or "subs") are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE and BUY_INTENT, the store's purchase screen; oldSkus, when given, are replaced. */
    Bundle getBuyIntent(int apiVersion, String packageName, List<String> oldSkus, String sku, String type,
                        String developerPayload) throws RemoteException;

    /** RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST of the owned items. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, unlike generated AIDL code, which returns a proxy.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
