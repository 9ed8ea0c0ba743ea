package com.xiaomi.xmsf.account.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.util.Base64;

import com.xiaomi.xmsf.account.exception.AccessDeniedException;
import com.xiaomi.xmsf.account.exception.InvalidCredentialException;
import com.xiaomi.xmsf.account.exception.InvalidResponseException;
import com.xiaomi.xmsf.account.info.AccountCredentials;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Stand-in for the sign-in service (the maker's account server, which can't be had). It keeps
 * the accounts of this process: register keeps an e-mail account with its password, a sent
 * registration SMS keeps the phone's account; login hands out fresh credentials for a kept
 * account and its password.
 */
public class AccountApi {
    /** Where registration SMS go: a number reserved for fiction, standing for the service's. */
    static final String SMS_GATEWAY = "+15555550100";

    private static final HashMap<String, String> accounts = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void register(String email, String password)
            throws IOException, InvalidResponseException {
        accounts.put(email, password);
    }

    /**
     * The user id is the account name; the service token is random, security is Base64 of 16
     * random bytes (the AES key the market requests are sealed with).
     */
    public static synchronized AccountCredentials login(String username, String password, String serviceId)
            throws InvalidCredentialException, InvalidResponseException, IOException, AccessDeniedException {
        String kept = accounts.get(username);
        if (kept == null || !kept.equals(password)) {
            throw new InvalidCredentialException("wrong account name or password");
        }
        String serviceToken = randomBase64(24);
        String security = randomBase64(16);
        // The stand-in market server shares the accounts, so it can open the requests sealed with them.
        com.xiaomi.market.stub.MarketServer.addAccount(username, serviceToken, security);
        return new AccountCredentials(username, username, serviceToken, security);
    }

    /**
     * Sends the registration SMS (phone, IMEI and IMSI) to the service; sentIntent reports the
     * radio's result.
     */
    public static void sendSms(Context context, PendingIntent sentIntent, String imei, String imsi, String phone) {
        String text = "REG " + phone + " " + imei + " " + imsi;
        SmsManager.getDefault().sendTextMessage(SMS_GATEWAY, null, text, sentIntent, null);
        synchronized (AccountApi.class) {
            if (!accounts.containsKey(phone)) {
                accounts.put(phone, null);
            }
        }
    }

    /** True once the service keeps an account of that name. */
    public static synchronized boolean isActivated(String account) {
        return accounts.containsKey(account);
    }

    private static String randomBase64(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
