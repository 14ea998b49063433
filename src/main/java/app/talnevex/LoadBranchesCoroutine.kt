/*
 * Loads the training branches for StartTrainingDialog, then fills the list or shows an error with
 * a retry. The progress bar is shown when loading starts and hidden on cancel. UI changes wait in
 * whenStarted until the fragment is at least started. A retry clears the error view and launches
 * this function again, storing the new job in loadJob so that dismissing the dialog cancels it.
 */
package app.talnevex

import android.view.View
import androidx.lifecycle.whenStarted
import androidx.lifecycle.lifecycleScope
import app.api.retrofit
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.views.ExceptionLoadingView
import ui.helpers.launchInFragmentViewScope

suspend fun StartTrainingDialog.loadBranches() {
    try {
        branches = screenFragment.loadWithProgressDeprecated(
            initialDelay = animationDuration,
            onProgressStart = { findViewById<CircularProgressIndicator>(R.id.progressBar).visibility = View.VISIBLE },
            onCancel = { findViewById<CircularProgressIndicator>(R.id.progressBar).visibility = View.GONE }
        ) { retrofit { screenFragment.userRepository.getTrainingsBranches() } }
        screenFragment.whenStarted {
            animateContentIn()
            // Enabled after branches is assigned; the handlers of both controls read that lateinit
            // list.
            findViewById<MaterialCheckBox>(R.id.checkAllBranches).isEnabled = true
            findViewById<MaterialButton>(R.id.buttonStart).isEnabled = true
            branchAdapter.updateItems(branches)
        }
    } catch (e: ApiException) {
        screenFragment.showApiException(e, false)
        screenFragment.whenStarted {
            animateContentIn()
            findViewById<ExceptionLoadingView>(R.id.exceptionView).visibility = View.VISIBLE
            findViewById<ExceptionLoadingView>(R.id.exceptionView).updateState(e.copy(retry = {
                animateContentIn()
                findViewById<ExceptionLoadingView>(R.id.exceptionView).visibility = View.GONE
                loadJob = screenFragment.launchInFragmentViewScope { loadBranches() }
            }), screenFragment.getString(R.string.error_exception), true)
        }
    }
}
