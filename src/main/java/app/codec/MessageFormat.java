/*
 * Joins two text fragments and two integers in alternating order into one string, using the given
 * capacity to presize the builder.
 */
package app.codec;

public final class MessageFormat {
    public static String formatMessage(int capacity, String expected, int catIdx, String content, int bytes) {
        String template = new StringBuilder(capacity)
                .append(expected)
                .append(catIdx)
                .append(content)
                .append(bytes)
                .toString();
        return template;
    }
}
