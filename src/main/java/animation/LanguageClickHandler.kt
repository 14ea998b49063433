package animation

import app.settings.LanguageAdapter
import com.synoza.views.LanguagesView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards a chosen language item to onClickLanguage of the view given at construction.
 */
class LanguageClickHandler(private val view: LanguagesView) :
    (LanguageAdapter.Item) -> Unit,
    FunctionReferenceImpl(
        1,
        view,
        LanguagesView::class.java,
        "onClickLanguage",
        "onClickLanguage(Lcom/synoza/ui/settings/LanguageAdapter\$Item;)V", 0
    ) {
    override fun invoke(p0: LanguageAdapter.Item) {
        view.onClickLanguage(p0)
    }
}
