/*
 * Combines the main-thread coroutine dispatcher base with Delay support, for subclasses to
 * implement.
 */
package app.dispatch2

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

internal abstract class MainDispatcherBase : MainCoroutineDispatcher(), Delay
