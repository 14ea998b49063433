package app.offers

import androidx.fragment.app.setFragmentResult
import com.synoza.ui.offers.OffersListScreen
import util.AndroidCompat

internal fun OffersListScreen.navigateEnter() {
    // Posts an empty result under REQUEST_KEY_CALLBACK, then leaves this screen.
    setFragmentResult(
        "REQUEST_KEY_CALLBACK",
        AndroidCompat.newBundle()
    )
    navController().navigateUp()
}
