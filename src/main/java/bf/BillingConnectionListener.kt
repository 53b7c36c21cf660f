/*
 * After setup succeeds it marks BillingState connected and, through the stored client, loads the
 * premium subscription's details and whether any subscription purchase is PURCHASED; a disconnect
 * only clears the connected flag.
 */
package bf

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import h.BillingState

/**
 * Once billing is set up, loads the subscription's details and whether the user already owns it.
 */
class BillingConnectionListener : BillingClientStateListener {
    companion object {
        const val PREMIUM_PRODUCT_ID = "premium_subscription"
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any code but OK leaves every field as it was.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        BillingState.isConnected = true
        // Connected is set even with no stored client; then no query runs.
        val client = BillingState.billingClient ?: return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PREMIUM_PRODUCT_ID)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { _, details -> BillingState.productDetails = details.firstOrNull() }
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { _, purchases ->
            BillingState.isPurchased = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        }
    }

    override fun onBillingServiceDisconnected() {
        BillingState.isConnected = false
    }
}
