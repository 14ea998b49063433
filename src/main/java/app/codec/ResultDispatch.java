/*
 * Builds a ViewBindings value from key, start and the first chunk and passes it to
 * lastWasNegative.o, then gives the second chunk to the sink.
 */
package app.codec;

import androidx.appcompat.widget.y_2;
import view.ViewBindings;

public final class ResultDispatch {
    public static void dispatchResult(
        int key,
        int start,
        Chunk chunk,
        y_2 lastWasNegative,
        Sink sink,
        Chunk chunk2) {
        lastWasNegative.o(ViewBindings.create(key, start, chunk));
        sink.accept(chunk2);
    }
}
