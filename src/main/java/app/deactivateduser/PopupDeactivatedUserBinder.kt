/*
 * Wraps the generated PopupDeactivatedUserBinding.bind as a function value, so it can be passed as
 * a view-binding factory.
 */
package app.deactivateduser

import android.view.View
import com.synoza.databinding.PopupDeactivatedUserBinding

object PopupDeactivatedUserBinder : (View) -> PopupDeactivatedUserBinding {
    override fun invoke(view: View): PopupDeactivatedUserBinding = PopupDeactivatedUserBinding.bind(view)
}
