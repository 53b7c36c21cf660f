/*
 * Shows the premium subscription offer built from the product details cached in BillingState. When
 * the view is created, it makes sure a billing client exists and is connecting, then fills the
 * disclaimer from the offer's free and paid pricing phases, or shows an error and leaves when
 * there is no usable offer. The subscribe button either starts the Play Billing purchase flow with
 * the chosen offer token or, once a purchase is recorded, just returns to the catalog.
 */
package app.program.amingtowch.view.premium

import a3.parseAmount
import a9.PurchaseListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.program.amingtowch.databinding.FragmentPremiumOfferBinding
import bf.BillingConnectionListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import f.ActivityHelper
import h.BillingState
import triplicata.textures.R

/**
 * PremiumOfferFragment is a [Fragment] that is responsible for showing the user the premium
 * subscription offer and allows them to purchase it.
 */
class PremiumOfferFragment : Fragment() {
    /**
     * Inflated lazily on first access, which is onCreateView, so the same binding backs the root
     * view and every later lookup.
     */
    private val binding by lazy { FragmentPremiumOfferBinding.inflate(layoutInflater) }

    /**
     * Removes this screen from the back stack, including itself, before going to the catalog, so
     * pressing back does not return to the offer.
     */
    private fun openMain() {
        findNavController().popBackStack(R.id.premiumOfferFragment, true)
        findNavController().navigate(R.id.fragmentCatalog)
    }

    private fun productNotFound() {
        Toast.makeText(
            requireContext(),
            getString(R.string.premium_offer_error),
            Toast.LENGTH_SHORT
        ).show()
        openMain()
    }

    /**
     * Uses the first subscription offer that has at least one pricing phase; if there is no such
     * offer or no paid phase, it falls back to productNotFound.
     */
    private fun setPremiumInfo(productDetails: ProductDetails) {
        val offerDetails = productDetails.subscriptionOfferDetails?.firstOrNull {
            it.pricingPhases.pricingPhaseList.isNotEmpty()
        }

        // The same lookup is made twice: the true flag gives the phase used for the free period
        // text, and the false flag gives the phase whose price and period are charged.
        val freeOfferPhase = BillingState.findPricingPhase(offerDetails, true)
        val pricingPeriod = BillingState.findPricingPhase(offerDetails, false)

        if (offerDetails != null && pricingPeriod != null) {
            // A missing free phase, or a billing period that parseAmount cannot read, leaves this
            // as an empty string.
            val discountPeriod = freeOfferPhase?.run {
                parseAmount(billingPeriod)?.let { quantity ->
                    val period = billingPeriod.last().toString()
                    val resources = requireContext().resources
                    when (period) {
                        "M" -> resources.getQuantityString(
                            R.plurals.period_months,
                            quantity,
                            quantity
                        )

                        "W" -> resources.getQuantityString(
                            R.plurals.period_weeks,
                            quantity,
                            quantity
                        )

                        else -> resources.getQuantityString(
                            R.plurals.period_days,
                            quantity,
                            quantity
                        )
                    }
                }
            } ?: ""

            // For example, if parseAmount returns 1 for a period ending in M, the text is the
            // single month word; if it returns 3 for a period ending in W, it is the weeks plural
            // for 3.
            val subscriptionPeriod =
                parseAmount(pricingPeriod.billingPeriod)?.let { amount ->
                    val period = pricingPeriod.billingPeriod.last().toString()
                    val context = requireContext()
                    if (amount == 1) when (period) {
                        "M" -> context.getString(R.string.month)
                        "W" -> context.getString(R.string.week)
                        else -> context.getString(R.string.day)
                    } else context.run {
                        when (period) {
                            "M" -> resources.getQuantityString(
                                R.plurals.period_months,
                                amount,
                                amount
                            )

                            "W" -> resources.getQuantityString(
                                R.plurals.period_weeks,
                                amount,
                                amount
                            )

                            else -> resources.getQuantityString(R.plurals.period_days, amount, amount)
                        }
                    }
                } ?: ""

            // The disclaimer format string takes three arguments in order: the free period, the
            // formatted price and the paid period.
            binding.premiumOfferDisclaimer.text = getString(
                R.string.premium_offer_disc,
                discountPeriod,
                pricingPeriod.formattedPrice,
                subscriptionPeriod
            )

            binding.premiumOfferSubscribe.setOnClickListener {
                // When the purchase is already recorded, the button only leaves the offer and
                // starts no new billing flow.
                if (BillingState.isPurchased) {
                    openMain()
                } else {
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                            listOf(
                                BillingFlowParams.ProductDetailsParams
                                    .newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerDetails.offerToken)
                                    .build()
                            )
                        )
                        .build()
                    // If no billing client is set, the click does nothing.
                    BillingState.billingClient?.launchBillingFlow(requireActivity(), billingFlowParams)
                }
            }
        } else productNotFound()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        // Runs only while BillingState reports no connection, so returning to this screen does not
        // start another connection once one is up.
        if (!BillingState.isConnected) {
            // Reuses BillingState's client first, then the holder's client; only when both are
            // null is a new client built with PurchaseListener, and that new client is stored back
            // in the holder.
            val client = if (BillingState.billingClient == null) {
                BillingState.clientHolder.client
                    ?: BillingClient.newBuilder(context)
                        .setListener(PurchaseListener)
                        .enablePendingPurchases()
                        .build()
                    .also {  BillingState.clientHolder.client = it }
            } else BillingState.billingClient

            BillingState.billingClient =
                client

            BillingState.billingClient?.startConnection(BillingConnectionListener())
        }

        binding.premiumOfferName.text =
            getString(R.string.premium_offer_name, getString(R.string.app_name))

        binding.premiumOfferDismiss.setOnClickListener {
            // Calls ActivityHelper.dismiss with the activity and then leaves for the catalog, in
            // that order.
            ActivityHelper.dismiss(requireActivity())
            openMain()
        }

        // With no cached product details, the error toast is shown and navigation goes to the
        // catalog straight away.
        BillingState.productDetails?.run(::setPremiumInfo) ?: productNotFound()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }
}
