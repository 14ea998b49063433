/*
 * Glide bitmap transformation that rounds a bitmap's corners by a Material corner size measured
 * against a rectangle supplied when the transform runs. Equality, hash and disk cache key all
 * depend on the shape, not on the rectangle provider.
 */
package app.audio

import android.graphics.Bitmap
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.roundToInt

class ClipTransformation(
    private val shape: CornerSize,
    private val cropProvider: () -> RectF
) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID)

        // Only for RelativeCornerSize and AbsoluteCornerSize does the size enter the digest, as
        // the full bits of its float value.
        if (shape is RelativeCornerSize) {
            messageDigest.update(ByteBuffer.allocate(4).putFloat(shape.relativePercent).array())
        } else if (shape is AbsoluteCornerSize) {
            messageDigest.update(ByteBuffer.allocate(4).putFloat(shape.cornerSize).array())
        }
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The rectangle is fetched on every transform, and the resulting radius is rounded, e.g.
        // 12.5 becomes 13.
        val clip = shape.getCornerSize(cropProvider())
        return TransformationUtils.roundedCorners(pool, toTransform, clip.roundToInt())
    }

    override fun equals(other: Any?): Boolean {
        // Only the shape is compared, so two instances with different providers count as equal for
        // Glide's caching.
        return if (other is ClipTransformation) shape == other.shape
        else false
    }

    override fun hashCode(): Int {
        // Seeds the hash with a fixed string's hash, then adds 31 times the shape's hash.
        var result = "tc.g".hashCode()
        result = 31 * shape.hashCode() + result
        return result
    }

    companion object {
        /**
         * Class name bytes, which open every disk cache key.
         */
        private val ID = ClipTransformation::class.java.name.toByteArray(Key.CHARSET)
    }
}
