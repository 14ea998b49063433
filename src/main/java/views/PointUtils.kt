package views

import android.graphics.Point
import kotlin.math.hypot

object PointUtils {
    /** The distance between two points, in pixels. */
    fun distance(a: Point, b: Point): Float = hypot((a.x - b.x).toFloat(), (a.y - b.y).toFloat())
}
