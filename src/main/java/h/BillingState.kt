/*
 * Plain mutable fields, written by the billing listeners and by Host.reset; nothing here
 * synchronizes them or keeps billingClient and clientHolder.client in step.
 */
package h

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * The premium subscription's billing state for the whole process: the client, whether it is
 * connected, the subscription's details and whether the user owns it.
 */
object BillingState {
    /**
     * Holds a client reference of its own; setting one client field does not change the other.
     */
    class ClientHolder {
        var client: BillingClient? = null
    }

    var billingClient: BillingClient? = null
    val clientHolder = ClientHolder()
    var isConnected = false
    var isPurchased = false
    var productDetails: ProductDetails? = null

    /**
     * The offer's free phase (price 0) when free is true, else its first paid phase; null when the
     * offer has none.
     */
    fun findPricingPhase(
        offer: ProductDetails.SubscriptionOfferDetails?,
        free: Boolean
    ): ProductDetails.PricingPhase? =
        offer?.pricingPhases?.pricingPhaseList?.firstOrNull { (it.priceAmountMicros == 0L) == free }
}
