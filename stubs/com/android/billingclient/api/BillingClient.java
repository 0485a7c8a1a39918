// Stand-in for Google Play Billing (not served by any registry here): no store, always unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // Purchases that queryPurchases lists: none, unless a test's own call gave some.
    private static List<Purchase> compras = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: purchases made elsewhere, as the store would list them. */
    public static void definirComprasDeTeste(List<Purchase> comprasDeTeste) {
        compras = comprasDeTeste;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set, whereas the real builder throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // Answers come later on the main looper, as a real service's do.
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports OK; the real client reports the service's state and may call
                // onBillingServiceDisconnected, which this stub never calls.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(compras));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> detalhes = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // Each SKU gets details made from its name alone, whereas the real client fetches them
            // from the store and leaves out unknown SKUs.
            detalhes.add(new SkuDetails(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), detalhes);
            }
        });
    }

    // There is no store to pay in: the flow ends unpaid, with no purchase.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult resultado = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(resultado, null);
            }
        });
        return resultado;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
