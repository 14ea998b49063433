/*
 * Base fragment that writes a log line at construction and at most lifecycle callbacks. Each line
 * is tagged LogLifecycleFragment and carries the concrete subclass name, so the logs of different
 * screens can be told apart. Every logging override except onViewCreated calls super first, so its
 * line is written after the framework step has run. onCreate and onCreateView only delegate and
 * write no line, so creation shows in the logs only through init, onAttach and onViewCreated.
 */
package app.ui.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import logging.logWithTag

abstract class LogLifecycleFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {

    /**
     * Runs in the constructor, where the runtime class is already the subclass, so its name
     * appears in the line.
     */
    init {
        logWithTag("init.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logWithTag("onAttach.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Logs without calling super; a subclass that overrides this and calls super gets this line
     * too.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logWithTag("onViewCreated.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        logWithTag("onViewStateRestored.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onStart() {
        super.onStart()
        logWithTag("onStart.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onResume() {
        super.onResume()
        logWithTag("onResume.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onPause() {
        super.onPause()
        logWithTag("onPause.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onStop() {
        super.onStop()
        logWithTag("onStop.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logWithTag("onSaveInstanceState.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logWithTag("onDestroyView.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        logWithTag("onDestroy.${this::class.simpleName}", "LogLifecycleFragment")
    }

    override fun onDetach() {
        super.onDetach()
        logWithTag("onDetach.${this::class.simpleName}", "LogLifecycleFragment")
    }

}
