package com.xiaomi.xmsf.account.exception;

/**
 * The exception indicates that the account name or the password is wrong.
 *
 */
public class InvalidCredentialException extends Exception {

    public InvalidCredentialException(String message) {
        super(message);
    }

}
