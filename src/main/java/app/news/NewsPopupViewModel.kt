/*
 * Starts loading the news list on creation, fetching it from the API through retrofit.
 */
package app.news

import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.News

class NewsPopupViewModel : DataViewModel<List<News>>() {
    init {
        load()
    }

    override suspend fun fetchData(force: Boolean): List<News> = retrofit { api.getNews() }
}
