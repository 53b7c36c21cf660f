/*
 * Acknowledges each PURCHASED purchase not yet acknowledged, through BillingState's client, after
 * setting the shared purchased flag.
 */
package a9

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import h.BillingState

/**
 * Marks a bought subscription as purchased and acknowledges it.
 */
object PurchaseListener : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The billing result is not read; a null list changes nothing, and purchases in other
        // states are filtered out.
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { purchase ->
            BillingState.isPurchased = true
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // With no stored client nothing is sent, and the acknowledgement's response is
                // ignored.
                BillingState.billingClient?.acknowledgePurchase(params) {}
            }
        }
    }
}
