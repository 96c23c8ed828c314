// Stand-in for the Facebook SDK's InAppPurchaseUtils: the product types.
package com.facebook.appevents.iap;

public final class InAppPurchaseUtils {
    public enum IAPProductType {
        INAPP, SUBS
    }
}
