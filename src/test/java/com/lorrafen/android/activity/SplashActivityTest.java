/*
 * Checks where the splash screen sends the user after its two-second delay. A signed-in user goes
 * to the Dashboard and anyone else to the welcome screen. When the database's server_status node
 * says the server is down, the user goes to the server-down screen, which shows the message stored
 * there.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.lorrafen.android.R;
import com.lorrafen.android.database.AppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs the splash screen's delay on the main looper and returns the intent of the screen it
     * started.
     */
    private Intent startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void serverUp() {
        // Deletes server_status after each test so a down flag does not carry over to the next
        // test.
        FirebaseDatabase.getInstance().getReference().child("server_status").setValue(null);
    }

    @Test
    public void signedInUserOpensDashboard() {
        AppData.save(RuntimeEnvironment.getApplication(), "login_status", true);
        assertEquals(DashboardActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void newUserOpensWelcome() {
        assertEquals(WelcomeStartedActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void downStatusOpensServerDownWithMessage() {
        // is_down true with a message; the server-down screen must show that message.
        Map<String, Object> status = new HashMap<>();
        status.put("is_down", true);
        status.put("message", "Back at 6 pm");
        FirebaseDatabase.getInstance().getReference().child("server_status").setValue(status);
        Intent intent = startSplash();
        assertEquals(ServerDownActivity.class.getName(), intent.getComponent().getClassName());
        ServerDownActivity down = Robolectric.buildActivity(ServerDownActivity.class, intent).setup().get();
        assertEquals("Back at 6 pm", ((TextView) down.findViewById(R.id.txt_msg)).getText().toString());
    }
}
