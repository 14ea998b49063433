package com.synoza.ui

import android.os.Bundle
import android.view.View
import com.synoza.App
import com.synoza.fassaha.R
import e.b_2
import j5.a_2
import kotlinx.coroutines.delay
import app.ui.screen.LogLifecycleFragment
import app.session.AppPrefs

class LaunchScreen : LogLifecycleFragment(R.layout.screen_launch) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if this fragment is hosted by any other activity.
        val activity = this.activity as MainActivity

        // nothing to do here when the activity has handled its intent
        if(activity.handleIntent(activity.intent)) return

        // without a token or a chosen subject, go to the e-mail check
        if(App.getInstance().authToken.isEmpty() || AppPrefs.getSubjectId() == -1){
            b_2.e(this).j{
                // Each path waits 1000 ms before navigating.
                delay(1000)
                a_2.b(this@LaunchScreen).e(R.id.action_launchScreen_to_checkEmailScreen, null)
            }
            return
        }

        // otherwise open the main screen once the view is attached
        b_2.e(this).j{
            delay(1000)
            if (view.isAttachedToWindow) {
                a_2.b(this@LaunchScreen).e(R.id.action_global_mainScreen, null)
            } else {
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // Removed first, so the listener navigates only on the first attach.
                        view.removeOnAttachStateChangeListener(this)
                        a_2.b(this@LaunchScreen).e(R.id.action_global_mainScreen, null)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }

        }
    }

}
