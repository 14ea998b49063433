/*
 * Holds a Provider of Chunk instances as a public final field.
 */
package app.codec;

import inject.Provider;

public final class QueueSource implements LifecycleOwnerUtils {
    public final Provider<Chunk> source;

    public QueueSource(Provider<Chunk> provider) {
        this.source = provider;
    }
}
