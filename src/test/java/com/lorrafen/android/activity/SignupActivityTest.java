/*
 * Covers sign-up under Robolectric, from the splash and welcome screens through the form checks,
 * the state and city chooser, the backend's answer and the OTP dialog, up to the Dashboard. The
 * helpers advance the main looper's clock, since snackbars and delayed screen starts only appear
 * after idling. They also read started activities from the application's queue, one intent per
 * call. The chooser runs as a real activity, and its result intent is handed back to the form, so
 * the form's own result handling is exercised.
 */
package com.lorrafen.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.fragment.OtpVerifyFragment;
import com.lorrafen.android.util.otp.SmsBroadcastReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Host's part: Play services reads its version tag once and keeps it for the whole run; read it
        // here, as its own thread may read it only after the test's end, when the app's package is gone.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    }

    /**
     * Takes the next started activity intent from the application's queue, or null when none has
     * started since the last call.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads the text of the view with that id; the view must exist in the activity and be a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Two seconds of looper time let the delayed tasks started by the click run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks the view and reads the snackbar it shows, once the one before has gone. */
    static String snackbarOf(Activity a, int id) {
        // The idle time comes before the click, so the snackbar_text view read below belongs to
        // this click and not to the previous one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(a, id);
        return text(a, com.google.android.material.R.id.snackbar_text);
    }

    private static String register(Activity a) {
        return snackbarOf(a, R.id.txt_register);
    }

    private SignupActivity openSignup() {
        // Opens sign-up the way a user does, through the welcome screen's sign-up link.
        Robolectric.buildActivity(WelcomeStartedActivity.class).setup().get().findViewById(R.id.txt_signup).performClick();
        return Robolectric.buildActivity(SignupActivity.class, next()).setup().get();
    }

    private static void fill(Activity a, String name, String email, String mobile, String password, String confirm) {
        ((EditText) a.findViewById(R.id.ed_name)).setText(name);
        ((EditText) a.findViewById(R.id.ed_email)).setText(email);
        ((EditText) a.findViewById(R.id.ed_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.ed_password)).setText(password);
        ((EditText) a.findViewById(R.id.ed_c_password)).setText(confirm);
    }

    /** Clicks the field, picks the state and then the city at the positions in the chooser and hands back its result. */
    static void choose(Activity host, int field, int state, int city) {
        click(host, field);
        // The intent the field's click started; it is reused below to match the result to its
        // request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChooseStateCityActivity chooser = Robolectric.buildActivity(ChooseStateCityActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(R.id.list);
        // First waits for the state list, then, after the state click, for the city list that
        // replaces it.
        TestBackend.waitFor(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(state);
        TestBackend.waitFor(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(city);
        // Picking a city must close the chooser.
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result to the form as if the user had returned to it.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void signUpFromStartToDashboard() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // For a user with no login data, the splash screen's two-second delay ends by starting the
        // welcome screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(WelcomeStartedActivity.class, next()).setup().get().findViewById(R.id.txt_signup).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next()).setup().get();

        fill(signup, "Ravi Kumar", "ravi@example.com", "9000000001", "secret12", "secret12");
        // State position 1 and then city position 0 give Karnataka and Mysuru in the backend's
        // list.
        choose(signup, R.id.ed_state, 1, 0);
        assertEquals("Karnataka", text(signup, R.id.ed_state));
        assertEquals("Mysuru", text(signup, R.id.ed_city));
        signup.findViewById(R.id.txt_register).performClick();
        // Registration has been accepted once the OTP dialog fragment exists and has its view.
        TestBackend.waitFor(() -> signup.fragment != null && signup.fragment.getView() != null);

        // The saved login data carries the entered details and, under user, the OTP the backend
        // issued.
        JSONObject user = new JSONObject(AppData.getString(app, "LOGIN_DATA"));
        assertEquals("Ravi Kumar", user.getString("name"));
        assertEquals("Mysuru", user.getString("city"));
        String otp = user.getJSONObject("user").getString("otp");
        OtpVerifyFragment dialog = signup.fragment;

        // a wrong code is refused
        ((EditText) dialog.getView().findViewById(R.id.ed_otp)).setText(otp.equals("111111") ? "222222" : "111111");
        dialog.getView().findViewById(R.id.txt_verify).performClick();
        assertEquals("Invalid OTP", ((TextView) dialog.getView().findViewById(R.id.txt_err)).getText().toString());
        // A refused code starts no screen and leaves login_status false.
        assertNull(next());
        assertFalse(AppData.getBoolean(app, "login_status"));

        // the SMS fills the code, which signs in
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // A SUCCESS status plus a message text that carries the code, in the form of an SMS
        // Retriever broadcast.
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + otp + " is your Lorrafen OTP. FA+9qCX9VSu");
        // Once the main looper runs, the registered receiver copies the code into the OTP field.
        app.sendBroadcast(sms);
        shadowOf(getMainLooper()).idle();
        assertEquals(otp, ((EditText) dialog.getView().findViewById(R.id.ed_otp)).getText().toString());
        dialog.getView().findViewById(R.id.txt_verify).performClick();
        // Verifying sets login_status, starts the Dashboard and finishes the sign-up screen.
        assertTrue(AppData.getBoolean(app, "login_status"));
        assertEquals(DashboardActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(signup.isFinishing());
    }

    @Test
    public void validationMessagesInOrder() {
        SignupActivity signup = openSignup();
        // Each fill corrects the field the previous message named, so each register call reaches
        // the next check in turn: name, e-mail, mobile, password, length, confirmation, state,
        // city, network.
        assertEquals("Name cannot be empty", register(signup));
        fill(signup, "Ravi", "ravi@", "", "", "");
        assertEquals("Enter a valid e-mail", register(signup));
        fill(signup, "Ravi", "ravi@example.com", "98765", "", "");
        // "98765" has 5 digits, short of the 10 required.
        assertEquals("Enter a valid 10-digit mobile number", register(signup));
        fill(signup, "Ravi", "ravi@example.com", "9000000009", "", "");
        assertEquals("Password cannot be empty", register(signup));
        fill(signup, "Ravi", "ravi@example.com", "9000000009", "abc", "abc");
        // "abc" has 3 characters, below the minimum of 6.
        assertEquals("Password must have at least 6 characters", register(signup));
        fill(signup, "Ravi", "ravi@example.com", "9000000009", "secret12", "secret13");
        assertEquals("Confirm password does not match", register(signup));
        fill(signup, "Ravi", "ravi@example.com", "9000000009", "secret12", "secret12");
        assertEquals("Select state", register(signup));
        // a chooser answer without a city leaves the city unchosen
        click(signup, R.id.ed_city);
        // The result carries only selected_state and no city key.
        shadowOf(signup).receiveResult(next(), Activity.RESULT_OK,
                new Intent().putExtra("selected_state", "{\"id\":\"1\",\"name\":\"Maharashtra\"}"));
        assertEquals("Select city", register(signup));
        // choose fills both state and city, so the network is the only check left.
        choose(signup, R.id.ed_state, 0, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as disconnected so the form stops before sending.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals("No internet connection", register(signup));

        // The login link starts LoginActivity.
        click(signup, R.id.txt_login_here);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void serverErrorsShownUnderFields() {
        SignupActivity signup = openSignup();
        // An e-mail and mobile the backend already holds; the e-mail is written in upper case.
        fill(signup, "Asha", "ASHA@example.com", "9876543210", "secret12", "secret12");
        // The chooser is opened from the city field here, with state 0 and city 1.
        choose(signup, R.id.ed_city, 0, 1);
        signup.findViewById(R.id.txt_register).performClick();
        // Waits until the backend's field errors appear under the fields.
        TestBackend.waitFor(() -> signup.txt_err_mobile.isShown());
        assertEquals("The email has already been taken.", text(signup, R.id.txt_err_email));
        assertEquals("The mobile has already been taken.", text(signup, R.id.txt_err_mobile));
        // A rejected sign-up opens no OTP dialog.
        assertNull(signup.fragment);
    }

    @Test
    public void closedScreenNoLongerListensForTheSms() {
        Robolectric.buildActivity(WelcomeStartedActivity.class).setup().get().findViewById(R.id.txt_signup).performClick();
        // Creates the sign-up screen and destroys it at once.
        Robolectric.buildActivity(SignupActivity.class, next()).setup().destroy();
        // After destroy, no SMS receiver may remain registered with the application.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof SmsBroadcastReceiver);
        }
    }
}
