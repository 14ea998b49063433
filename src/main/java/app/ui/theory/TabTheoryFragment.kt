package app.ui.theory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.isVisible
import app.ui.base.BaseLearnFragment
import app.ui.dialogs.PdfDialog
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R

/**
 * The theory tab: the deck's HTML (ARG_HTML) in a web view and, when the deck has a PDF
 * (ARG_PDF_URL), a button that opens it in PdfDialog, which downloads it to the cache and renders
 * its pages.
 */
class TabTheoryFragment : BaseLearnFragment<Unit>(R.layout.fragment_tab_theory) {

    override val screenName = "LearnTheoryTab"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The learn screen switches to this tab once the transition starts.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val html = requireArguments().getString("ARG_HTML").orEmpty()
        val pdfUrl = requireArguments().getString("ARG_PDF_URL")

        val webView = view.findViewById<WebView>(R.id.webView)
        webView.isVisible = html.isNotEmpty()
        if (html.isNotEmpty()) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }

        val pdfButton = view.findViewById<MaterialButton>(R.id.extraTheoryButton)
        pdfButton.isVisible = pdfUrl != null
        pdfButton.setOnClickListener {
            PdfDialog(requireContext(), viewLifecycleOwner, pdfUrl!!)
        }
        showContent()
        startPostponedEnterTransition()
    }

    override fun clearViews() {}
}
