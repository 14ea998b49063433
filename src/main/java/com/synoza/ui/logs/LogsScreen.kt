/*
 * Lists the files in FileLogger.logDir with their sizes, lets the user view, send or delete each
 * one, and shows a log's text in an overlay panel. The adapter is built lazily from one directory
 * listing when initViews attaches it, and every row action comes back through onClickItem. The
 * overlay layoutLog is shared state: showLog fills it and animates it in, hideLog hides it, and
 * back navigation closes it before leaving the screen.
 */
package com.synoza.ui.logs

import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.animateHide
import app.ui.screen.ScreenFragment
import com.synoza.fassaha.R
import ui.helpers.launchInFragmentViewScope
import app.session.FileLogger
import logs.LogItem
import logs.LogsAdapter
import logs.sendLog
import logs.viewLog
import java.io.File

class LogsScreen : ScreenFragment<Unit>(R.layout.screen_logs) {
    /**
     * Holds views of the current layout, so it is emptied when the view is destroyed to avoid
     * handing out views from a dead layout.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    override val screenName: String? = "LogsScreen"

    /**
     * The listing runs once, on first access in initViews; after that the list changes only
     * through deleteLog.
     */
    private val adapter: LogsAdapter by lazy {
        LogsAdapter(
            logFiles(),
            ::onClickItem
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear() // Clear cache when layout is destroyed
    }

    // Cached findViewById; views that are not found are not cached
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        // Returns null when the fragment has no view, so the !! at call sites would throw if these
        // helpers ran outside the view's lifetime.
        return (viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

    private fun initViews() {
        findViewCached<ImageButton>(R.id.buttonBack)!!.setOnClickListener { navigateBackOrFinish() }
        findViewCached<ImageButton>(R.id.buttonCloseLog)!!.setOnClickListener { hideLog() }

        val recyclerView = findViewCached<RecyclerView>(R.id.recyclerLogs)
        recyclerView!!.adapter = adapter

        updateEmptyState()
    }

    private fun updateEmptyState() {
        // Runs after setup and after each deletion, so the placeholder appears once the last log
        // is removed.
        if (adapter.itemCount == 0) {
            findViewCached<TextView>(R.id.textNoLogs)!!.visibility = View.VISIBLE
        }
    }

    fun hideLog() {
        val layoutLog = findViewCached<LinearLayout>(R.id.layoutLog)
        layoutLog!!.animateHide {
            findViewCached<TextView>(R.id.textLog)!!.text = ""
        }
    }

    fun showLog(title: String, log: String) {
        findViewCached<TextView>(R.id.textLogTitle)!!.text = title
        findViewCached<TextView>(R.id.textLog)!!.text = log
        findViewCached<LinearLayout>(R.id.layoutLog)!!.apply {
            visibility = View.VISIBLE
            alpha = 0f
            scaleY = 0.5f
            // Starting from alpha 0 and half height, it grows to full size over 300 ms, and the
            // overshoot tension of 1.5 makes scaleY briefly pass 1 before settling.
            animate().setDuration(300).setInterpolator(OvershootInterpolator(1.5f)).alpha(1f).scaleY(1f)
        }
    }

    private fun logFiles(): List<LogItem> = FileLogger.logDir.let { folder ->
        try {
            // If list() yields null, for example when the directory is missing, the map throws and
            // the catch returns an empty list after showing the error.
            folder.list().map { filename ->
                LogItem(filename, File(folder, filename).length())
            }
        } catch (e: Exception) {
            showLog(getString(R.string.common_error), e.message ?: "")
            listOf()
        }
    }

    private fun onClickItem(log: LogItem, action: LogAction) {
        when (action) {
            // Viewing and sending run in coroutines tied to the view's lifecycle, while deletion
            // runs at once on the caller's thread.
            LogAction.VIEW -> launchInFragmentViewScope { viewLog(this@LogsScreen, log) }
            LogAction.SEND -> launchInFragmentViewScope { sendLog(this@LogsScreen, log) }
            LogAction.DELETE -> deleteLog(log)
        }
    }

    fun deleteLog(log: LogItem) {
        try {
            // The boolean result of delete() is ignored, so the row is removed from the list even
            // if the file stays on disk.
            File(FileLogger.logDir, log.filename).delete()
            // Passes a copy of the items without this log, matched by equality, and
            // updateEmptyState is passed as the lambda to run with the update.
            adapter.updateItemsDeprecated(adapter.items.toMutableList().apply {
                remove(log)
            }, viewLifecycleOwner.lifecycleScope) { updateEmptyState() }
        } catch (e: Exception) {
            showLog(getString(R.string.common_error), e.message ?: "")
        }
    }

    override fun navigateBackOrFinish() {
        // Any visibility other than GONE, including INVISIBLE, counts as an open log.
        val isLogVisible = findViewCached<LinearLayout>(R.id.layoutLog)!!.visibility != View.GONE
        if (isLogVisible) {
            hideLog()
        } else {
            super.navigateBackOrFinish()
        }
    }
}
