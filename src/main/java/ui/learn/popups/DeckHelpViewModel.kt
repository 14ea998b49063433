/*
 * Loads the event list through the retrofit helper and starts the load as soon as the view model
 * is created.
 */
package ui.learn.popups

import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.Event

class DeckHelpViewModel : DataViewModel<List<Event>>() {
    init {
        load()
    }

    override suspend fun fetchData(forceCall: Boolean) = retrofit { api.getEvents() }
}
