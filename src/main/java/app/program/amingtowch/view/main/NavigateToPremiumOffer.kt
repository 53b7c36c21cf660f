/*
 * A callable object that, when invoked, navigates the given ModesFragment to the premium offer
 * screen.
 */
package app.program.amingtowch.view.main

import androidx.navigation.fragment.findNavController
import triplicata.textures.R

class NavigateToPremiumOffer(val fragment: ModesFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigate(R.id.premiumOfferFragment)
    }
}
