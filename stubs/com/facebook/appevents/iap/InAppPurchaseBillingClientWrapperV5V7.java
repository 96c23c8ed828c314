// Stand-in for the Facebook SDK's billing client wrapper (Play Billing 5-7); billing is not
// rebuilt and nothing was bought: b finds no purchase and runs the completion.
package com.facebook.appevents.iap;

import java.util.List;

public class InAppPurchaseBillingClientWrapperV5V7 {
    public static void b(InAppPurchaseBillingClientWrapperV5V7 wrapper, Runnable completion,
                         InAppPurchaseUtils.IAPProductType type, List productIds) {
        completion.run();
    }
}
