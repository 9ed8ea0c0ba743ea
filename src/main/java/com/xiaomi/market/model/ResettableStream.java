/*
 * Wraps a Connection's ByteArrayOutputStream. reset casts the wrapped stream back to that buffer
 * and discards every byte written so far.
 */
package com.xiaomi.market.model;

import java.io.ByteArrayOutputStream;

public class ResettableStream extends WrappedOutputStream {
    final Connection connection;

    public ResettableStream(Connection connection, ByteArrayOutputStream out) {
        super(connection, out);
        this.connection = connection;
    }

    @Override
    public void reset() {
        ((ByteArrayOutputStream) out).reset();
    }
}
