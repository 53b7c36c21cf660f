/*
 * Inflates the premium offer layout unattached and finds its two texts and two buttons once, at
 * construction, so callers use the fields instead of lookups.
 */
package app.program.amingtowch.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import triplicata.textures.R

/**
 * The view binding of layout fragment_premium_offer, written out as view binding would generate it.
 */
class FragmentPremiumOfferBinding private constructor(val root: View) {
    val premiumOfferName: TextView = root.findViewById(R.id.premiumOfferName)
    val premiumOfferDisclaimer: TextView = root.findViewById(R.id.premiumOfferDisclaimer)
    val premiumOfferSubscribe: Button = root.findViewById(R.id.premiumOfferSubscribe)
    val premiumOfferDismiss: Button = root.findViewById(R.id.premiumOfferDismiss)

    companion object {
        // The private constructor makes inflate the only way in; the root comes back with no
        // parent, for the caller to place.
        fun inflate(inflater: LayoutInflater): FragmentPremiumOfferBinding =
            FragmentPremiumOfferBinding(inflater.inflate(R.layout.fragment_premium_offer, null, false))
    }
}
