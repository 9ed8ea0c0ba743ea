/*
 * Drives the account screens with Robolectric, reading outcomes from activity results, field
 * errors, dialogs, toasts and the shadow SmsManager. A login with no authenticator goes from the
 * manager through WelcomeActivity to LoginActivity, and the result is handed back by hand and
 * checked to survive a new manager. The other tests recreate screens as a rotation would, fail a
 * login and retry it, follow the forgot-password link, and register by email or by phone over SMS.
 * AccountApi.register and AccountApi.login are called directly to set up an account or confirm one
 * exists.
 */
package com.xiaomi.xmsf.account.ui;

import static com.xiaomi.market.TestMarketApp.freshManager;
import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.xmsf.account.LoginResultListener;
import com.xiaomi.xmsf.account.MarketLoginManager;
import com.xiaomi.xmsf.account.utils.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Idling after setup() lets work posted during creation run before the test reads views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LoginActivity loginForm(String user, String password) {
        // extra_service_url "appmarket" is the same service name registerByEmail later passes to
        // AccountApi.login.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("extra_service_url", "appmarket"));
        ((EditText) login.findViewById(R.id.et_account_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_account_password)).setText(password);
        return login;
    }

    @Test
    public void loginWithoutAuthenticatorIsKeptAcrossRestart() throws Exception {
        MarketLoginManager manager = freshManager();
        AccountApi.register("ann@example.com", "secret1");
        final String[] heard = new String[1];
        manager.login(null, new LoginResultListener() {
            public void onLogin(String userId, String serviceToken, String security) { heard[0] = userId; }
            public void onLoginFailed(int errCode) {}
        });
        // With no authenticator, login starts WelcomeActivity from the application context, so the
        // intent is read from the application's shadow.
        Intent welcomeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WelcomeActivity welcome = start(WelcomeActivity.class, welcomeIntent);
        welcome.findViewById(R.id.btn_login).performClick();
        // The welcome screen starts LoginActivity for a result; Robolectric does not deliver it on
        // its own, hence receiveResult below.
        Intent loginIntent = shadowOf(welcome).getNextStartedActivityForResult().intent;
        final LoginActivity login = start(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.et_account_name)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.et_account_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Delivering the login's result to the welcome screen is what reaches the listener and
        // sets state 3.
        shadowOf(welcome).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("ann@example.com", heard[0]);
        assertEquals(3, manager.getLoginState());

        // A new manager reads only saved data, yet logs in silently with the same token and
        // security.
        MarketLoginManager restarted = freshManager();
        restarted.loginSilently(null);
        assertEquals(3, restarted.getLoginState());
        assertEquals(manager.getServiceToken(), restarted.getServiceToken());
        assertEquals(manager.getSecurity(), restarted.getSecurity());
    }

    @Test
    public void screensRecreatedByRotationKeepOneWorkingForm() {
        final int[] failure = {-1};
        freshManager().login(null, new LoginResultListener() {
            public void onLogin(String userId, String serviceToken, String security) {}
            public void onLoginFailed(int errCode) { failure[0] = errCode; }
        });
        Intent welcomeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // recreate() rebuilds the welcome screen as a rotation would. failure staying -1 shows the
        // recreation reports no failed login, and the new instance still starts the login screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, failure[0]);
        welcome.findViewById(R.id.btn_login).performClick();
        assertNotNull(shadowOf(welcome).getNextStartedActivityForResult());

        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, the content view holds exactly one child, so the form is not added a
        // second time.
        assertEquals(1, ((ViewGroup) register.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void emptyFieldThenWrongPasswordShowsFailureWithRetry() throws Exception {
        // An empty password is rejected by a field error, and the login fragment stays in place
        // with no request made.
        final LoginActivity login = loginForm("bob@example.com", "");
        login.findViewById(R.id.btn_login).performClick();
        EditText password = (EditText) login.findViewById(R.id.et_account_password);
        assertEquals(login.getString(R.string.micloud_error_empty_pwd), password.getError().toString());
        assertTrue(login.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoginFragment);

        password.setText("wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // loginResult is set in the background. Idling then lets the failure view with R.id.reason
        // be drawn.
        waitFor(() -> login.loginResult != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, login.loginResult.error);
        assertEquals("bob@example.com", login.loginResult.username);
        assertEquals(login.getString(R.string.micloud_error_wrong_pwd), text(login, R.id.reason));

        // Retry clears loginResult at once and submits again, and the same wrong password fails
        // with error 1.
        login.findViewById(R.id.btn_retry).performClick();
        assertNull(login.loginResult);
        waitFor(() -> login.loginResult != null);
        assertEquals(1, login.loginResult.error);
    }

    @Test
    public void forgotPasswordOpensTheBrowser() {
        LoginActivity login = loginForm("", "");
        // Only the action and path are checked; the host of the opened page is not.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("/pass/forgetPassword", browser.getData().getPath());
    }

    private static RegisterAccountActivity registerPage(int typeId, String input) {
        // Starts with a null intent. Each page picks a registration type, fills the input and
        // presses Next, and idling shows the following page.
        RegisterAccountActivity register = start(RegisterAccountActivity.class, null);
        register.findViewById(typeId).performClick();
        EditText field = (EditText) register.findViewById(R.id.input_field);
        field.setText(input);
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        return register;
    }

    @Test
    public void registerByEmail() throws Exception {
        final RegisterAccountActivity register = registerPage(R.id.reg_by_email, "cy@example.com");
        EditText password = (EditText) register.findViewById(R.id.password_input);
        password.setText("abc");
        // "abc" fails the password check with a field error, so no account is made.
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals(register.getString(R.string.micloud_error_illegal_pwd), password.getError().toString());

        // "goodpass1" passes. The success page with R.id.email appears, and AccountApi.login
        // afterwards confirms the account exists.
        password.setText("goodpass1");
        register.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> register.findViewById(R.id.email) != null);
        assertEquals("cy@example.com", text(register, R.id.email));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertNotNull(AccountApi.login("cy@example.com", "goodpass1", "appmarket"));
    }

    /** Sends the registration SMS of the phone page; the radio answers with the given code. */
    private static RegisterAccountActivity sendRegistrationSms(String phone, int radioResult) throws Exception {
        RegisterAccountActivity register = registerPage(R.id.reg_by_phone, phone);
        register.findViewById(R.id.btn_submit).performClick();
        // Submitting the phone page asks for confirmation first; only the positive button sends
        // the SMS, which must contain the phone number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertTrue(sms.getLastSentTextMessageParams().getText().contains(phone));
        // Sending the sent-PendingIntent with a result code plays the radio's report of the send.
        sms.getLastSentTextMessageParams().getSentIntent().send(radioResult);
        // Clearing the last message keeps a later waitFor from seeing this one.
        sms.clearLastSentTextMessageParams();
        return register;
    }

    @Test
    public void registerByPhone() throws Exception {
        // RESULT_OK shows the waiting status, after which the screen finishes with RESULT_OK.
        final RegisterAccountActivity register = sendRegistrationSms("5550123", Activity.RESULT_OK);
        waitFor(() -> register.findViewById(R.id.status_text) != null);
        assertEquals(register.getString(R.string.micloud_sms_waiting), text(register, R.id.status_text));
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void smsFailureShowsTheError() throws Exception {
        // A generic radio failure ends in a toast with R.string.micloud_error_sms_failed.
        sendRegistrationSms("5550124", SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.micloud_error_sms_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
