package com.android.vending.billing.util;

/**
 * Exception thrown when something goes wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult}.
 */
public class IabException extends Exception {
    /**
     * Never replaced after construction; every constructor routes through the two-argument form
     * that sets it.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        // A null cause is passed on to Exception, which accepts it.
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The message comes from the result, so r must not be null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
