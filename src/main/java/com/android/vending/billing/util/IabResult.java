package com.android.vending.billing.util;

/**
 * The outcome of an in-app billing operation: a response code (0 is success, the billing
 * service's codes are positive and the helper's own are negative) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /**
     * Only 0 counts as success; any positive service code and any negative helper code is a
     * failure.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    public String getMessage() { return mMessage; }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
