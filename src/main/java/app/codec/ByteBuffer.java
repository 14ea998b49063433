/*
 * Keeps one storage object whose kind depends on how the instance was built: a long array for type
 * 2, a ResultConfig for type 3, a pooled char array for type 4 text, or an 8-byte holder for
 * reading variable-length longs. Most methods cast buffer to the kind they expect, so callers must
 * use only the methods that match the constructor. Text appends go through ensureCapacity, which
 * grows the char array. recycle returns the char array to BufferPool, and the type-4 constructor
 * takes arrays back out of it.
 */
package app.codec;

import android.support.v4.media.a_2;
import java.util.Arrays;

import bytes.ByteArrayHolder;
import input.BufferedSourceReader;
import result.Result;
import result.ResultConfig;
import text.BufferPool;
import text.EscapeTable;

public final class ByteBuffer {
    /**
     * The runtime kind is set by the constructor; a method expecting another kind fails with
     * ClassCastException.
     */
    public Object buffer;
    /**
     * Count of used slots: longs stored, chars written, or bytes consumed by readVarLong.
     */
    public int size;
    public int type = 0;


    /**
     * Keeps type 0, so toString falls back to Object's form.
     */
    public ByteBuffer(Chunk chunk, int size) {
        this.buffer = chunk;
        this.size = size;
    }

    /**
     * Presized long storage for appendLong and getLong.
     */
    public ByteBuffer(int capacity) {
        this.type = 2;
        var array = new long[capacity];
        this.buffer = array;
    }

    /**
     * When full the array doubles, e.g. a 4-slot array holding 4 values becomes 8 slots before v
     * goes into index 4.
     */
    public void appendLong(long v) {
        if(this.size == ((long[])this.buffer).length) {
            this.buffer = Arrays.copyOf(((long[])this.buffer), this.size * 2);
        }

        ((long[])this.buffer)[this.size++] = v;
    }

    /**
     * Writes decimal digits, e.g. -42 appends the chars '-', '4', '2'.
     */
    public void appendNumber(long v) {
        var number = String.valueOf(v);
        appendString(number);
    }

    /**
     * Grows first so getChars has room to write at index size.
     */
    public void appendString(String string) {
        var offset = string.length();
        ensureExtra(offset);
        string.getChars(0, string.length(), (char[])this.buffer, this.size);
        this.size += offset;
    }

    public void appendQuoted(int fromIndex, int position, String s) {
        // escapes s from fromIndex on into the buffer at position, then closes it with a quote
        int length = s.length();
        for(int i = fromIndex; i < length; i++) {
            // Reserves slots position and position+1, enough for a plain char or a backslash pair;
            // longer table escapes check again below.
            ensureCapacity(position + 2);
            char ch = s.charAt(i);
            byte[] markers = EscapeTable.markers;
            // Chars past the end of the marker table are copied unchanged.
            if(ch < markers.length) {
                byte marker = markers[ch];
                // Marker 0 means no escape, 1 means use the full string from EscapeTable.escapes,
                // and any other value is the char written after a backslash.
                if(marker != 0) {
                    if(marker == 1) {
                        String escaped = EscapeTable.escapes[ch];
                        ensureCapacity(escaped.length() + position);
                        escaped.getChars(0, escaped.length(), (char[])this.buffer, position);
                        position += escaped.length();
                        this.size = position;
                    } else {
                        char[] chars = (char[])this.buffer;
                        chars[position] = '\\';
                        chars[position + 1] = (char)marker;
                        position += 2;
                        this.size = position;
                    }
                } else {
                    ((char[])this.buffer)[position++] = ch;
                }
            } else {
                ((char[])this.buffer)[position++] = ch;
            }
        }

        // size ends just past the closing quote, which also covers plain chars that did not update
        // size inside the loop.
        ensureCapacity(position + 1);
        ((char[])this.buffer)[position] = '\"';
        this.size = position + 1;
    }

    public void ensureExtra(int extra) {
        this.ensureCapacity(this.size + extra);
    }

    public void ensureCapacity(int necessary) {
        var bufferSize = ((char[])buffer).length;
        // Grows when necessary is not below the length, which keeps a spare slot. The new length
        // is the larger of necessary and twice size, e.g. size 100 and necessary 130 on a 128
        // array gives 200.
        if(bufferSize <= necessary) {
            var current = (char[])this.buffer;
            int min = size * 2;
            var toCopy = necessary < min ? min : necessary;
            char[] copyOfBuffer = Arrays.copyOf(current, toCopy);
            this.buffer = copyOfBuffer;
        }
    }

    public long getLong(int idx) {
        // Checked against size, not the array length, so unused slots cannot be read.
        if(idx >= 0 && idx < size) {
            return ((long[])this.buffer)[idx];
        } else {
            // 46 only presizes the builder; the result reads like "Invalid index 5, size is 3".
            var message = MessageFormat.formatMessage(46, "Invalid index ", idx, ", size is ", size);
            throw new IndexOutOfBoundsException(message);
        }
    }

    public long readVarLong(BufferedSourceReader reader) {
        // Reads the lead byte into slot 0 of the holder.
        reader.readFully(((ByteArrayHolder)buffer).data, 0, 1);
        var type = ((ByteArrayHolder)buffer).data[0] & 255;
        // A zero lead byte stands for Long.MIN_VALUE with no more bytes, and size is left
        // unchanged.
        if(type == 0){
            return Long.MIN_VALUE;
        } else {
            int i = 0;
            int mask = 128;

            long value;
            // the highest set bit of the first byte tells how many more bytes follow
            while(true) {
                // Scans down from bit 7 until it finds a set bit, e.g. lead 0x23 stops at mask 32
                // with i = 2, so two more bytes follow.
                value = type & mask;
                if(value != 0) {
                    break;
                }

                mask >>= 1;
                i++;
            }

            // Clears that marker bit; the remaining bits become the high part of the value, 3 in
            // the 0x23 example.
            int offset = type & ~mask;
            // i is at most 7, so the bytes fit after the lead in the 8-byte holder.
            reader.readFully(((ByteArrayHolder)buffer).data, 1, i);


            var count = i;
            value = offset;
            // Big-endian: offset 3 followed by bytes 0x01 and 0x02 gives (3<<16)+(1<<8)+2.
            for(i = 0; i < count; ++i) {
                value = (value << 8) + (((ByteArrayHolder)buffer).data[i + 1] & 255);
            }

            // After the loop i equals count, so size grows by every byte consumed, including the
            // lead byte.
            this.size = size + (i + 1);
            return (long)value;
        }

    }

    public void recycle() {
        char[] chars = (char[])this.buffer;
        Object lock = BufferPool.INSTANCE;
        // Locking on the pool instance guards totalChars and arrays, which the type-4 constructor
        // also changes.
        synchronized(lock) {
            // The array is kept only while the pool total stays under maxTotalChars; otherwise it
            // is dropped.
            if(BufferPool.totalChars + chars.length < BufferPool.maxTotalChars) {
                BufferPool.totalChars += chars.length;
                BufferPool.arrays.add(chars);
            }

        }
    }

    public Result toResult() {
        return new Result(
            size,
            ((ResultConfig) buffer)
        );
    }

    @Override
    public String toString() {
        // Only type 4 renders its chars, from index 0 up to size.
        switch (type) {
            case 0:
                return super.toString();
            case 4:
                return new String((char[]) buffer, 0, size);
        }

        return super.toString();
    }

    public ByteBuffer(int type, a_2 classifier) {
        this.type = type;
        switch (type) {
            case 2:
                var array = new long[32];
                this.buffer = array;
                return;
            case 3:
                buffer = ResultConfig.DEFAULT;
                return;
            case 4:
                char[] chars = null;
                synchronized (BufferPool.INSTANCE) {
                    // Subtracts the taken array's length, matching what recycle adds.
                    var popped = (char[]) (BufferPool.arrays.isEmpty() ? null : BufferPool.arrays.take());
                    if (popped != null) {
                        BufferPool.totalChars -= popped.length;
                        chars = popped;
                    }
                }

                // Uses a fresh 128-char array when the pool is empty.
                if (chars == null) {
                    buffer = new char[128];
                } else {
                    buffer = chars;
                }

                return;

            // Any other type gets an 8-byte holder for readVarLong.
            default:
                buffer = new ByteArrayHolder(8);
        }
    }
}
