package app.talnevex

import android.view.View
import androidx.lifecycle.a
import androidx.lifecycle.lifecycleScope
import app.api.retrofit
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.views.ExceptionLoadingView
import kotlinx.coroutines.launch

/**
 * On success it fills the list and enables the box and button. On ApiException it shows an error
 * view with a retry. Other exceptions are not caught here.
 */
suspend fun StartTrainingDialog.loadBranches() {
    try {
        branches = screenFragment.loadWithProgress(
            startDelay = animationDuration,
            apiCall = { retrofit { screenFragment.userRepo.getTrainingsBranches() } },
            onStart = { findViewById<CircularProgressIndicator>(R.id.progressBar).visibility = View.VISIBLE },
            onFinish = { findViewById<CircularProgressIndicator>(R.id.progressBar).visibility = View.GONE }
        )
        screenFragment.a {
            animateContentIn()
            findViewById<MaterialCheckBox>(R.id.checkAllBranches).isEnabled = true
            findViewById<MaterialButton>(R.id.buttonStart).isEnabled = true
            // The list is filled only after the load succeeds, so branches is set before any row
            // can be tapped.
            branchAdapter.updateItems(branches, screenFragment.viewLifecycleOwner.lifecycleScope)
        }
    } catch (e: ApiException) {
        screenFragment.showApiException(e, false)
        screenFragment.a {
            animateContentIn()
            findViewById<ExceptionLoadingView>(R.id.exceptionView).visibility = View.VISIBLE
            // Retry hides the error view and starts a fresh load. It replaces loadJob so dismissal
            // cancels the latest attempt.
            findViewById<ExceptionLoadingView>(R.id.exceptionView).updateState(e.copy(retry = {
                animateContentIn()
                findViewById<ExceptionLoadingView>(R.id.exceptionView).visibility = View.GONE
                loadJob = screenFragment.launch { loadBranches() }
            }), message = screenFragment.getString(R.string.error_exception), true)
        }
    }
}
