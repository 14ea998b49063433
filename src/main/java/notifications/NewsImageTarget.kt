/*
 * Receives a bitmap that Glide loads at the given width and height, and shows the news
 * notification with it. If loading fails, the service still shows the same notification without an
 * image, so a failed download doesn't drop the news.
 */
package notifications

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.synoza.models.News
import com.synoza.service.MyFirebaseMessagingService

class NewsImageTarget(
    private val service: MyFirebaseMessagingService,
    private val news: News,
    width: Int,
    height: Int
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        service.showNewsNotification(news, resource)
    }
    
    override fun onLoadCleared(placeholder: Drawable?) {
        // Nothing to clean
    }
    
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Show notification without image
        service.showNewsNotification(news, null)
    }
}
