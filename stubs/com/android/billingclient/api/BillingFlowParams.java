// Stand-in for Google Play Billing (not served by any registry here): no store, always unpaid.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Ignores the SKU details; the real builder keeps them.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
