/*
 * Lives in the billing library's package so tests can reach its package-private parts:
 * productDetails writes one subscription offer as JSON, an optional free phase then a paid one,
 * and FakeBillingClient answers queries synchronously from its lists, records launches and
 * acknowledgements and always reports itself connected.
 */
package com.android.billingclient.api

import android.app.Activity

/** ProductDetails as the store would send them; its JSON constructor is package-private. */
fun productDetails(freePeriod: String?, paidPeriod: String): ProductDetails {
    // Phases differ only in period, price text and micros.
    fun phase(period: String, price: String, micros: Long) =
        """{"billingPeriod":"$period","formattedPrice":"$price","priceAmountMicros":$micros,"priceCurrencyCode":"USD","recurrenceMode":1,"billingCycleCount":1}"""
    // A null freePeriod leaves only the paid phase, as productDetails(null, "P1D") gives;
    // 4_990_000 micros is 4.99 in the currency.
    val phases = listOfNotNull(freePeriod?.let { phase(it, "Free", 0) }, phase(paidPeriod, "$4.99", 4_990_000))
    // The productId equals BillingConnectionListener.PREMIUM_PRODUCT_ID, and the single offer
    // holds all phases in order.
    return ProductDetails(
        """{"productId":"premium_subscription","type":"subs","title":"Premium","name":"Premium",""" +
            """"subscriptionOfferDetails":[{"basePlanId":"plan","offerIdToken":"offer-token","offerTags":[],""" +
            """"pricingPhases":[${phases.joinToString(",")}]}]}"""
    )
}

/**
 * One OK result shared by every call that returns one.
 */
private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

/** A client that a test hands to the app: it answers from the lists it is given and records calls. */
class FakeBillingClient(
    private val details: List<ProductDetails> = emptyList(),
    private val purchases: List<Purchase> = emptyList()
) : BillingClient() {
    // Tests read these to see what the app asked of the store.
    val launched = mutableListOf<BillingFlowParams>()
    val acknowledged = mutableListOf<String>()

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = ok.also { launched.add(params) }
    // The listener is never called, so no acknowledge response ever arrives.
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledged.add(params.purchaseToken)
    }
    // The listener runs on the caller's thread before the query returns; the query params are not
    // read.
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(ok, details)
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, purchases)

    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isReady() = true
    // Setup reports OK to the listener at once, during startConnection.
    override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
    override fun endConnection() {}
    // The remaining calls return OK or do nothing; their listeners are never called.
    override fun isFeatureSupported(feature: String) = ok
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = ok
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = ok
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) {}
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) {}
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) {}
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) {}
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) {}
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) {}
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) {}
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) {}
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) {}
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {}
}
