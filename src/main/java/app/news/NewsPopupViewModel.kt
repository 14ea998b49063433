package app.news

import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.News

class NewsPopupViewModel : DataViewModel() {
    /**
     * Loading starts as soon as the view model is created.
     */
    init {
        reload()
    }

    override suspend fun fetchData(force: Boolean): List<News> = retrofit { api.getNews() }
}
