/*
 * Registers an account in the background with the username and password passed to execute, behind
 * a progress dialog the user cannot cancel. It then runs the success callback, or passes the error
 * code to the host's showError.
 */
package com.xiaomi.xmsf.account.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xiaomi.xmsf.account.exception.InvalidResponseException;
import com.xiaomi.xmsf.account.utils.AccountApi;

import java.io.IOException;

class RegisterTask extends AsyncTask<String, Void, Integer> {
    final AccountHost host;
    private ProgressDialog progressDialog;
    private Runnable onSuccess;

    RegisterTask(AccountHost host, Runnable onSuccess) {
        this.host = host;
        this.onSuccess = onSuccess;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return registerInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.host.getHostActivity());
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dismiss step is skipped when the dialog is null or no longer showing.
        if (!(this.progressDialog == null || !this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        if (result.intValue() == -1) {
            this.onSuccess.run();
        } else {
            this.host.showError(result);
        }
    }

    /**
     * Expects params[0] as the username and params[1] as the password; fewer than two params
     * throws ArrayIndexOutOfBoundsException. Codes are -1 for success, 1 for IOException and 2 for
     * InvalidResponseException. These differ from LoginTask's numbering, where 2 means a network
     * error.
     */
    protected Integer registerInBackground(String... params) {
        String username = params[0];
        String password = params[1];
        try {
            AccountApi.register(username, password);
            return Integer.valueOf(-1);
        } catch (IOException e) {
            e.printStackTrace();
            return Integer.valueOf(1);
        } catch (InvalidResponseException e) {
            e.printStackTrace();
            return Integer.valueOf(2);
        }
    }
}
