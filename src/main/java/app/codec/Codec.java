/*
 * Declares one abstract hook through which subclasses receive each Record.
 */
package app.codec;

public abstract class Codec {
    public abstract void consume(Record record);
}
