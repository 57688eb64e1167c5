/*
 * Wraps a byte array in an immutable value. Factories copy their input or encode a string into a
 * fresh array, and accessors either copy out, write into a caller's array or buffer, or expose a
 * read-only view. Instances compare by content and cache their hash code. Two nested builders
 * produce instances from written bytes: b collects stream output of any length, while a_2 fills a
 * fixed-size array through a CodedOutputStream and wraps that array directly.
 */
package com.crashlytics.android.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

// Immutable sequence of bytes.
final class e {
    /**
     * Stored exactly as given by the private constructor, so each caller of that constructor
     * passes a freshly made array that nothing else writes.
     */
    private final byte[] b;
    // Cached hash code, 0 until first computed.
    private volatile int c = 0;
    /**
     * Shared empty instance, returned when an empty list is concatenated.
     */
    public static final e a;

    private e(final byte[] bytes) {
        this.b = bytes;
    }

    public byte a(final int index) {
        return this.b[index];
    }

    public int a() {
        return this.b.length;
    }

    public boolean b() {
        return this.b.length == 0;
    }

    /**
     * Copies length bytes starting at offset, so later changes to the caller's array don't affect
     * the instance; an out-of-range offset or length makes System.arraycopy throw.
     */
    public static e a(final byte[] array, final int offset, final int length) {
        final byte[] copy = new byte[length];
        System.arraycopy(array, offset, copy, 0, length);
        return new e(copy);
    }

    public static e a(final byte[] array) {
        return a(array, 0, array.length);
    }

    /**
     * Reads exactly length bytes and advances the buffer's position by that much; ByteBuffer.get
     * throws BufferUnderflowException if fewer remain.
     */
    public static e a(final ByteBuffer byteBuffer, final int length) {
        final byte[] copy = new byte[length];
        byteBuffer.get(copy);
        return new e(copy);
    }

    public static e a(final ByteBuffer byteBuffer) {
        // Takes everything between position and limit, leaving the buffer with nothing remaining.
        return a(byteBuffer, byteBuffer.remaining());
    }

    public static e a(final String s, final String charsetName) throws UnsupportedEncodingException {
        return new e(s.getBytes(charsetName));
    }

    public static e a(final String s) {
        try {
            return new e(s.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UTF-8 not supported.", ex);
        }
    }

    // Concatenates all parts into one instance.
    public static e a(final List<e> list) {
        // An empty list gives the shared empty instance, and a one-element list returns that
        // element itself, with no copy needed since instances are immutable.
        if (list.size() == 0) {
            return e.a;
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        // The first pass sums the lengths so the result is allocated once; the second copies each
        // part at a running offset, e.g. parts of 3 and 2 bytes land at 0 and 3 in a 5-byte array.
        int total = 0;
        final Iterator<e> iterator = list.iterator();
        while (iterator.hasNext()) {
            total += iterator.next().a();
        }
        final byte[] result = new byte[total];
        int position = 0;
        final Iterator<e> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            final e item = iterator2.next();
            System.arraycopy(item.b, 0, result, position, item.a());
            position += item.a();
        }
        return new e(result);
    }

    public void a(final byte[] array, final int offset) {
        // Copies the whole contents into array starting at offset; the target needs room for a()
        // bytes past offset.
        System.arraycopy(this.b, 0, array, offset, this.b.length);
    }

    public void a(final byte[] array, final int sourceOffset, final int targetOffset, final int length) {
        System.arraycopy(this.b, sourceOffset, array, targetOffset, length);
    }

    public void b(final ByteBuffer byteBuffer) {
        byteBuffer.put(this.b, 0, this.b.length);
    }

    public byte[] c() {
        // Returns a copy so callers can change it without affecting this instance.
        final int length = this.b.length;
        final byte[] copy = new byte[length];
        System.arraycopy(this.b, 0, copy, 0, length);
        return copy;
    }

    public ByteBuffer d() {
        // Shares the internal array without copying, but read-only, so the value can't be changed
        // through it.
        return ByteBuffer.wrap(this.b).asReadOnlyBuffer();
    }

    public String b(final String charsetName) throws UnsupportedEncodingException {
        return new String(this.b, charsetName);
    }

    public String e() {
        try {
            return new String(this.b, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UTF-8 not supported?", ex);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof e)) {
            return false;
        }
        final e other = (e)o;
        final byte[] bytes = this.b;
        final int length = bytes.length;
        final byte[] bytes2 = other.b;
        if (length != bytes2.length) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            if (bytes[i] != bytes2[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with the length, then folds in each byte times 31, e.g. bytes {1, 2} give 2, then
        // 2*31+1 = 63, then 63*31+2 = 1955. A result of 0 becomes 1 so that 0 keeps meaning not
        // yet computed; the empty array would hash to 0 and so caches 1. Concurrent first calls
        // only compute the same value twice.
        int hash = this.c;
        if (hash == 0) {
            final byte[] bytes = this.b;
            final int length = bytes.length;
            int n = hash = length;
            for (int i = 0; i < length; ++i) {
                n = n * 31 + bytes[i];
            }
            if ((hash = n) == 0) {
                hash = 1;
            }
            this.c = hash;
        }
        return hash;
    }

    public InputStream f() {
        return new ByteArrayInputStream(this.b);
    }

    public static b b(final int initialCapacity) {
        return new b(new ByteArrayOutputStream(initialCapacity));
    }

    public static b g() {
        return b(32);
    }

    static a_2 c(final int size) {
        return new a_2(size);
    }

    static {
        a = new e(new byte[0]);
    }

    // Output stream whose written bytes can be taken as an instance of the outer class.
    static final class b extends FilterOutputStream
    {
        private final ByteArrayOutputStream a;

        private b(final ByteArrayOutputStream out) {
            super(out);
            this.a = out;
        }

        public e a() {
            // ByteArrayOutputStream.toByteArray returns a fresh copy, so bytes written after this
            // call don't alter the returned instance.
            return new e(this.a.toByteArray());
        }
    }

    // Fixed-size buffer filled through a CodedOutputStream.
    static final class a_2
    {
        private final byte[] b;
        private final CodedOutputStream a;

        private a_2(final int size) {
            this.b = new byte[size];
            this.a = CodedOutputStream.a(this.b);
        }

        public e a() {
            // Wraps the buffer array itself rather than a copy, after calling b() on the stream,
            // so the instance always has the size given at construction, however many bytes were
            // written.
            this.a.b();
            return new e(this.b);
        }

        public CodedOutputStream b() {
            return this.a;
        }
    }
}
