package animation

import app.settings.LanguageAdapter
import com.synoza.views.LanguagesView

/**
 * Forwards a chosen language item to LanguagesView.onLanguageSelected with the view given at
 * construction.
 */
class LanguageClickHandler(private val view: LanguagesView) :
    (LanguageAdapter.Item) -> Unit {
    override fun invoke(p0: LanguageAdapter.Item) {
        LanguagesView.onLanguageSelected(view, p0)
    }
}
