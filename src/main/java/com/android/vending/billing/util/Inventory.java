package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.List;

/** The owned purchases that a query of the billing service found and verified. */
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    /**
     * Package-private, so only this package adds purchases; insertion order is kept, first page
     * first.
     */
    void addPurchase(Purchase p) { mPurchases.add(p); }

    /** A copy of the owned purchases; empty, never null, when there are none. */
    public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchases); }
}
