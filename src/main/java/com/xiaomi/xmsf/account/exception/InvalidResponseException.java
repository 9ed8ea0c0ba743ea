package com.xiaomi.xmsf.account.exception;

/**
 * The exception indicates that the account server gave an answer that could not be understood.
 *
 */
public class InvalidResponseException extends Exception {

    public InvalidResponseException(String message) {
        super(message);
    }

}
