package com.android.vending.billing;

/**
 * The interface of Google Play's billing service (in-app billing version 3), written by hand as
 * the AIDL tool would make it, with only the four calls that IabHelper uses.
 */
public interface IInAppBillingService extends android.os.IInterface {
    /** Local-side stub: a service implements the calls by extending it. */
    public static abstract class Stub extends android.os.Binder implements IInAppBillingService {
        private static final java.lang.String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts a binder to the interface. There is no remote proxy (and no onTransact): only an
         * in-process binder is answered, and any other binder, or null, gives null.
         */
        public static IInAppBillingService asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) return (IInAppBillingService) iin;
            // An AIDL-generated stub would wrap a remote binder in a Proxy here instead of
            // returning null.
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    int isBillingSupported(int apiVersion, java.lang.String packageName, java.lang.String type)
            throws android.os.RemoteException;

    android.os.Bundle getBuyIntent(int apiVersion, java.lang.String packageName, java.lang.String sku,
            java.lang.String type, java.lang.String developerPayload) throws android.os.RemoteException;

    android.os.Bundle getPurchases(int apiVersion, java.lang.String packageName, java.lang.String type,
            java.lang.String continuationToken) throws android.os.RemoteException;

    int consumePurchase(int apiVersion, java.lang.String packageName, java.lang.String purchaseToken)
            throws android.os.RemoteException;
}
