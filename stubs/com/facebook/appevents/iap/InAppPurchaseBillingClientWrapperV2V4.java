// Stand-in for the Facebook SDK's billing client wrapper (Play Billing 2-4); billing is not
// rebuilt and nothing was bought: c finds no purchase and runs the completion.
package com.facebook.appevents.iap;

import java.util.List;

public class InAppPurchaseBillingClientWrapperV2V4 {
    public static void c(InAppPurchaseBillingClientWrapperV2V4 wrapper, Runnable completion,
                         InAppPurchaseUtils.IAPProductType type, List productIds) {
        completion.run();
    }
}
