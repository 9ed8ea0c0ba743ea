package com.xiaomi.market.model;

/**
 * Thrown by a Connection hook to end the request with the given error.
 */
public class ConnectionException extends Exception {
    final Connection connection;
    final Connection.NetworkError error;

    public ConnectionException(Connection connection, Connection.NetworkError error) {
        super(String.valueOf(error));
        this.connection = connection;
        this.error = error;
    }
}
