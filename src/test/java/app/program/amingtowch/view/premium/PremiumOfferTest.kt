/*
 * Tests the premium offer and the billing listeners against FakeBillingClient. Without prepared
 * state no store answers, so the offer shows an error toast and gives way to the catalog; offer
 * plants a connected client and product details in BillingState before start so the offer screen
 * stays. Other tests check the disclaimer built from the pricing phases, that Subscribe launches a
 * billing flow unless already purchased, and how the listeners update BillingState.
 */
package app.program.amingtowch.view.premium

import a9.PurchaseListener
import android.widget.TextView
import androidx.navigation.findNavController
import app.program.amingtowch.Host
import app.program.amingtowch.MainActivity
import bf.BillingConnectionListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.FakeBillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.productDetails
import h.BillingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import triplicata.textures.R

@RunWith(RobolectricTestRunner::class)
class PremiumOfferTest {
    private lateinit var client: FakeBillingClient

    @Before
    fun setUp() {
        Host.reset()
        // A fresh client per test keeps launched and acknowledged empty at the start.
        client = FakeBillingClient()
    }

    @After
    fun tearDown() = Host.end()

    /** Starts the app with the store's answer given by the test, as a connected client would leave it. */
    private fun offer(details: ProductDetails): MainActivity {
        // Set before start, so the offer finds them when it opens.
        BillingState.isConnected = true
        BillingState.billingClient = client
        BillingState.productDetails = details
        return Host.start().get()
    }

    private fun MainActivity.destination() = findNavController(R.id.navHostFragment).currentDestination?.id

    private fun MainActivity.disclaimer() = findViewById<TextView>(R.id.premiumOfferDisclaimer).text.toString()

    @Test
    fun withoutStoreTheErrorShowsAndTheCatalogOpens() {
        val activity = Host.start().get()

        assertEquals(activity.getString(R.string.premium_offer_error), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.fragmentCatalog, activity.destination())
        // Both client fields end up holding the same reference.
        assertSame(BillingState.clientHolder.client, BillingState.billingClient)
        assertFalse(BillingState.isConnected)
    }

    @Test
    fun offerShowsTermsSubscribesAndDismisses() {
        val activity = offer(productDetails("P1W", "P1M"))

        assertEquals(R.id.premiumOfferFragment, activity.destination())
        assertEquals("Textures Premium", activity.findViewById<TextView>(R.id.premiumOfferName).text.toString())
        // The free phase P1W reads as 1 week, and the paid P1M at $4.99 as per month.
        assertEquals("1 week free, then $4.99 per month", activity.disclaimer())
        activity.findViewById<TextView>(R.id.premiumOfferSubscribe).performClick()
        assertEquals(1, client.launched.size)
        activity.findViewById<TextView>(R.id.premiumOfferDismiss).performClick()
        Host.idle()
        assertEquals(R.id.fragmentCatalog, activity.destination())
    }

    @Test
    fun offerTermsForEachPeriodAndWithoutAFreePhase() {
        // Amounts over 1 take plural units, the paid one included; with no free phase the free
        // part is empty, leaving just the space before free.
        assertEquals("3 days free, then $4.99 per 3 months", offer(productDetails("P3D", "P3M")).disclaimer())
        assertEquals("2 months free, then $4.99 per 2 weeks", offer(productDetails("P2M", "P2W")).disclaimer())
        assertEquals(" free, then $4.99 per day", offer(productDetails(null, "P1D")).disclaimer())
    }

    @Test
    fun purchasedSubscribeOpensTheCatalog() {
        // Set before start, so Subscribe goes straight to the catalog without launching a flow.
        BillingState.isPurchased = true
        val activity = offer(productDetails("P1W", "P1M"))

        activity.findViewById<TextView>(R.id.premiumOfferSubscribe).performClick()
        Host.idle()

        assertEquals(R.id.fragmentCatalog, activity.destination())
        assertTrue(client.launched.isEmpty())
    }

    /**
     * Builds a Purchase from its JSON form with an empty signature; the token carries the state
     * number, so purchases with equal states share a token.
     */
    private fun purchase(state: Int, acknowledged: Boolean) =
        Purchase("""{"purchaseToken":"token-$state","purchaseState":$state,"acknowledged":$acknowledged}""", "")

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    @Test
    fun purchaseListenerMarksBoughtAndAcknowledges() {
        BillingState.billingClient = client

        // This purchase is not in the PURCHASED state, so nothing changes.
        PurchaseListener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(4, false)))
        assertFalse(BillingState.isPurchased)

        // Both purchases share token-1; only the unacknowledged one is acknowledged, so the token
        // is recorded once.
        PurchaseListener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(1, false), purchase(1, true)))
        assertTrue(BillingState.isPurchased)
        assertEquals(listOf("token-1"), client.acknowledged)
    }

    @Test
    fun connectionListenerLoadsDetailsAndOwnedSubscription() {
        val details = productDetails("P1W", "P1M")
        BillingState.billingClient = FakeBillingClient(listOf(details), listOf(purchase(1, true)))
        val listener = BillingConnectionListener()

        // A failed setup leaves every field untouched.
        listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE))
        assertFalse(BillingState.isConnected)
        assertNull(BillingState.productDetails)

        // The client answers both queries synchronously, so the state is set when the call
        // returns.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
        assertTrue(BillingState.isConnected)
        assertSame(details, BillingState.productDetails)
        assertTrue(BillingState.isPurchased)

        listener.onBillingServiceDisconnected()
        assertFalse(BillingState.isConnected)
    }
}
