package com.xiaomi.xmsf.account.utils;

/**
 * Checks a new account's password before it is sent.
 */
public class PasswordValidator {

    /**
     * A password has 6 to 16 printable ASCII characters, spaces excluded.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,16}");
    }
}
