/*
 * Splash fragment that waits one second and then opens either the e-mail check or the main screen.
 * It does nothing if the hosting MainActivity has already handled its launch intent.
 */
package com.synoza.ui

import android.os.Bundle
import android.view.View
import com.synoza.App
import com.synoza.fassaha.R
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.delay
import app.ui.screen.LogLifecycleFragment
import app.session.AppPrefs

class LaunchScreen : LogLifecycleFragment(R.layout.screen_launch) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast throws if any other activity hosts the fragment.
        val activity = this.activity as MainActivity

        // nothing to do here when the activity has handled its intent
        if(activity.handleIntent(activity.intent)) return

        // without a token or a chosen subject, go to the e-mail check
        if(App.instance.getAuthToken().isEmpty() || AppPrefs.subjectId == -1){
            // The block starts or resumes only while the fragment is at least STARTED, so a
            // backgrounded app navigates once it is visible again.
            lifecycleScope.launchWhenStarted {
                delay(1000)
                findNavController().navigate(R.id.action_launchScreen_to_checkEmailScreen, null)
            }
            return
        }

        // otherwise open the main screen once the view is attached
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // If the view is not attached when the delay ends, navigation waits for the next
            // attach.
            if (view.isAttachedToWindow) {
                findNavController().navigate(R.id.action_global_mainScreen, null)
            } else {
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // Removed before navigating, so this listener navigates at most once.
                        view.removeOnAttachStateChangeListener(this)
                        findNavController().navigate(R.id.action_global_mainScreen, null)
                    }

                    // Detaching needs no action; the listener keeps waiting for an attach.
                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }

        }
    }

}
