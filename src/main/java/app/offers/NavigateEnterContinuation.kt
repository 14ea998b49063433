/*
 * Posts an empty result under REQUEST_KEY_CALLBACK, then navigates up, leaving this screen.
 */
package app.offers

import androidx.fragment.app.setFragmentResult
import com.synoza.ui.offers.OffersListScreen
import android.os.Bundle

internal fun OffersListScreen.navigateEnter() {
    setFragmentResult(
        "REQUEST_KEY_CALLBACK",
        Bundle()
    )
    navController.navigateUp()
}
