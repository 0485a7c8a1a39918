// Stand-in for Google Play Billing (not served by any registry here): no store, always unpaid.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
