package app.audio

import android.graphics.Bitmap
import android.graphics.RectF
import java.security.MessageDigest

class ClipTransformation(
    private val shape: t6.c_2,
    private val cropProvider: () -> RectF
) : y1.e_2() {
    override fun a(messageDigest: MessageDigest) {
        messageDigest.update(ID)

        // Only for t6.g_2 and t6.a_2 does field a enter the digest, cut to its low byte, so 300
        // and 44 hash alike.
        if (shape is t6.g_2) {
            messageDigest.update(shape.a.toInt().toByte())
        } else if (shape is t6.a_2) {
            messageDigest.update(shape.a.toInt().toByte())
        }
    }

    override fun c(pool: s1.c_2, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val clip = shape.a(cropProvider())
        return y1.y_2.f(pool, toTransform, l7.a_2.w(clip))
    }

    /**
     * Only shape decides equality; instances with different cropProvider still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ClipTransformation) shape == other.shape
        else false
    }

    override fun hashCode(): Int {
        var result = "tc.g".hashCode()
        result = 31 * shape.hashCode() + result
        return result
    }

    companion object {
        private val ID = ClipTransformation::class.java.name.toByteArray(p1.b_2.a)
    }
}
