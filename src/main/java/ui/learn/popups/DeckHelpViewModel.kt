package ui.learn.popups

import app.api.retrofit
import app.data.DataViewModel

class DeckHelpViewModel : DataViewModel() {
    init {
        // Loading starts once per ViewModel instance, not per view creation.
        load()
    }

    override suspend fun fetchData(forceCall: Boolean) = retrofit { api.getEvents() }
}
