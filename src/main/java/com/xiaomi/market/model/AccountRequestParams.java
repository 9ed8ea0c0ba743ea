/*
 * Builds the encrypted copy of a request's parameters for AccountConnection: each non-empty value
 * is AES-encrypted with the given security key and stored under its unchanged key, in the source
 * map's sorted key order.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import com.xiaomi.market.util.CryptoUtils;

import java.util.Iterator;
import java.util.TreeMap;

class AccountRequestParams extends RequestParams
{
    final AccountConnection accountConnection;
    
    public AccountRequestParams(AccountConnection accountconnection, RequestParams requestparams, String security)
    {
        // Passing false keeps this copy from registering itself as the connection's requestParams.
        super(accountconnection, false);
        accountConnection = accountconnection;
        if (requestparams.isEmpty())
        {
            return;
        } else
        {
            TreeMap treemap = requestparams.getParams();
            Iterator iterator = treemap.keySet().iterator();
            do
            {
                if (iterator.hasNext())
                {
                    String key = (String)iterator.next();
                    String value = (String)treemap.get(key);
                    if (!TextUtils.isEmpty(value))
                    {
                        String encrypted = CryptoUtils.aesEncrypt(value, security);
                        // Values that are empty, or whose encryption yields an empty result, are
                        // dropped rather than sent blank.
                        if (!TextUtils.isEmpty(encrypted))
                        {
                            put(key, encrypted);
                        }
                    }
                } else
                {
                    return;
                }
            } while (true);
        }
    }
}
