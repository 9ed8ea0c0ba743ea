package com.xiaomi.xmsf.account.exception;

/**
 * The exception indicates that an access was denied.
 *
 */
public class AccessDeniedException extends Exception {

    /**
     * The message is passed unchanged to Exception and is what getMessage() returns.
     */
    public AccessDeniedException(String message) {
        super(message);
    }

}
