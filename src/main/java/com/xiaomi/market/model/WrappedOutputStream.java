/*
 * Abstract OutputStream decorator that forwards every write, flush and close to a required inner
 * stream and keeps the owning Connection for subclasses, which supply reset.
 */
package com.xiaomi.market.model;

import java.io.IOException;
import java.io.OutputStream;

public abstract class WrappedOutputStream extends OutputStream {

    final Connection connection;
    protected OutputStream out;
    
    public WrappedOutputStream(Connection connection, OutputStream out) {
        this.connection = connection;
        // A null target is rejected at construction, so the forwarding methods can call out
        // directly.
        if (out == null) {
            throw new IllegalArgumentException("outputstream is null");
        }
        this.out = out;
    }
    
    public abstract void reset();

    /**
     * Closing the wrapper closes the inner stream too.
     */
    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        out.write(buffer, offset, count);
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
    }    
}
