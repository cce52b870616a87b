package app.queue2;

import java.io.ByteArrayOutputStream;

/**
 * Callers of toByteArray() share the live array rather than a snapshot.
 */
public class ExposedByteArrayStream extends ByteArrayOutputStream {

    public ExposedByteArrayStream() {
        super();
    }

    // returns the internal buffer itself instead of a copy
    @Override
    public synchronized byte[] toByteArray () {
        // Only the first size() bytes are valid, and a later write that grows the stream replaces
        // this array.
        return buf;
    }
}
