/*
 * Lists every language, marks the one in AppPrefs as selected, and applies a new choice across the
 * app. The adapter is built lazily once the view has a width, because the item width is derived
 * from it.
 */
package com.synoza.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.edit
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.LanguageClickHandler
import app.session.AppPrefs
import app.settings.LanguageAdapter
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import language.Language
import utils.BundleUtils
import videoplayer.LanguageChangeTask
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class LanguagesView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var recyclerView: RecyclerView

    /**
     * Passed straight to LinearLayoutManager, where 0 is HORIZONTAL and 1 is VERTICAL, so the
     * default gives a horizontal list.
     */
    private var layoutMode = 0

    private var languageChangeListener: (() -> Unit)? = null

    /**
     * With a width of 420 and padding of 10 on each side, horizontal mode gives round(400 / 4) =
     * 100 per item, and vertical mode gives the full 400.
     */
    private val languageAdapterLazy: Lazy<LanguageAdapter> =
        lazy {
            val availableWidth = width - paddingStart - paddingEnd
            // In horizontal mode each item takes a quarter of the width.
            val itemWidth = if (layoutMode == LinearLayoutManager.HORIZONTAL)
                (availableWidth / 4f).roundToInt()
            else
                availableWidth
            LanguageAdapter(
                buildLanguageItems(),
                itemWidth,
                LanguageClickHandler(this)
            )
        }

    private val languageAdapter
        get() = languageAdapterLazy.value

    fun buildLanguageItems() = Language.ALL.map {
        LanguageAdapter.Item(
            it,
            if (isInEditMode) false else it == AppPrefs.language
        )
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_languages, this)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerLanguages)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.recyclerLanguages))
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.LanguagesView, 0, 0)
        layoutMode = typedArray.getInt(0, 0)
        recyclerView.layoutManager = LinearLayoutManager(context, layoutMode, false)
        typedArray.recycle()
        // Reading the adapter before layout would fix the item width from a zero width, so
        // otherwise a one-shot listener attaches it on the first layout.
        if (isLaidOut && !isLayoutRequested) {
            recyclerView.itemAnimator = null
            recyclerView.adapter = languageAdapter
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    recyclerView.itemAnimator = null
                    recyclerView.adapter = languageAdapter
                }
            })
        }
    }

    fun refreshLanguages() {
        languageAdapter.submitList(buildLanguageItems())
    }

    fun setOnChangeLanguage(listener: (() -> Unit)?) {
        languageChangeListener = listener
    }

    companion object {
        /**
         * Without a MainActivity context the preference, locale and fragment steps are skipped,
         * but the list is still rebuilt and the listener is still called.
         */
        fun onLanguageSelected(view: LanguagesView, item: LanguageAdapter.Item) {
            val activity = view.context as? MainActivity
            if (activity != null) {
                val language = item.language
                AppPrefs.languageCache = language
                AppPrefs.prefs.edit { putString("language", language.code) }
                BundleUtils.updateLocale(activity)
                BundleUtils.updateLocale(activity.applicationContext)
                val binding = activity.binding
                // Cover the screen with a snapshot while the fragment is rebuilt.
                binding.imageBlur.setImageBitmap(
                    binding.navHostFragment.drawToBitmap()
                )
                binding.imageBlur.visibility = View.VISIBLE
                // Detaching the last fragment and reattaching it in a later message on this
                // thread's looper recreates its view under the new locale, while the snapshot
                // hides the change.
                val last = activity.navHostFragment.childFragmentManager.fragments.last()
                val transaction = activity.navHostFragment.childFragmentManager.beginTransaction()
                transaction.detach(last)
                transaction.commit()
                Handler().post { activity.navHostFragment.childFragmentManager.beginTransaction().attach(last).commit() }
                activity.lifecycleScope.launch(block = LanguageChangeTask(activity))
            }
            // In the MainActivity case AppPrefs already holds the new language here, so it becomes
            // the selected item.
            view.languageAdapter.submitList(view.buildLanguageItems())
            view.languageChangeListener?.invoke()
        }
    }
}
