// Stand-in for Google Play Billing (not served by any registry here): no store, always unpaid.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
