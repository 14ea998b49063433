package app.letters

import com.synoza.models.learn.exercises.Exercise6Data

// The trace exercise's answer under the names ArabicLetter reads.

/** The strokes to trace, in order; each a list of [x, y] fractions of the letter image. */
internal val Exercise6Data.Answer.tracks get() = lines
/** The outline points to touch, as [x, y] fractions of the image. */
internal val Exercise6Data.Answer.outline get() = points
/** The stroke width as a fraction of the view's width. */
internal val Exercise6Data.Answer.ratio get() = lineWidth
