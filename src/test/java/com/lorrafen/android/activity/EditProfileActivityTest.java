/*
 * Tests editing a profile from the dashboard, including a photo upload, and the order of the edit
 * form's checks, against TestBackend. signIn writes LOGIN_DATA and a login flag. pickPhoto copies
 * the app icon into the cache, answers the activity's GET_CONTENT request with that file, and
 * returns the copy the activity keeps in its images list. The form helpers click, choose, text and
 * snackbarOf come from SignupActivityTest. Passing tests end with the saved LOGIN_DATA, a
 * broadcast and the served upload all matching the edits.
 */
package com.lorrafen.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonParser;
import com.lorrafen.android.Host;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.fragment.HomeFragment;
import com.lorrafen.android.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.BackendServer;

import static android.os.Looper.getMainLooper;
import static com.lorrafen.android.activity.SignupActivityTest.choose;
import static com.lorrafen.android.activity.SignupActivityTest.click;
import static com.lorrafen.android.activity.SignupActivityTest.snackbarOf;
import static com.lorrafen.android.activity.SignupActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        Host.createProviders();
        // Cleared so the dashboard built from the splash screen does not reuse a fragment from an
        // earlier test.
        HomeFragment.fragment = null;
    }

    private void signIn(String loginData) {
        AppData.save(app, "LOGIN_DATA", loginData);
        // The login flag is set next to the data so that the splash screen goes on to the
        // dashboard.
        AppData.save(app, "login_status", true);
    }

    /** Picks the app icon (96 x 96) in the system picker and returns the copy the picker made. */
    private File pickPhoto(EditProfileActivity edit) throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        // The 96 x 96 app icon gives a known bitmap height to wait for and known bytes to compare
        // after the upload.
        Files.copy(Paths.get("src/main/res/drawable/app_icon.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(edit, R.id.change_layout);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the pick request with a file URI, as a system picker would return it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return new File(edit.images.get(0).getPath());
    }

    @Test
    public void editProfileFromDashboard() throws Exception {
        // Adds the user to the backend's JSON data while holding the server's lock, so the profile
        // update has a record to change.
        synchronized (server) {
            server.data.getAsJsonArray("users").add(JsonParser.parseString("{\"id\":\"51\",\"name\":\"Meera\","
                    + "\"email\":\"meera@example.com\",\"mobile\":\"9000000051\",\"state_id\":\"1\",\"city_id\":\"11\"}"));
        }
        // The login data carries both state and city names and ids, and its image points at the
        // backend's cover.png.
        signIn("{\"id\":\"51\",\"name\":\"Meera\",\"email\":\"meera@example.com\",\"mobile\":\"9000000051\",\"state\":\"Maharashtra\","
                + "\"city\":\"Pune\",\"state_id\":\"1\",\"city_id\":\"11\",\"image\":\"" + server.getUrl() + "media/cover.png\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the looper 2 s so that the splash screen has started the dashboard, whose intent
        // is taken next.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // Finds the item titled Constant.My_Profile and runs its action, which starts
        // EditProfileActivity.
        for (int i = 0; i < menu.size(); i++) {
            if (Constant.My_Profile.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Meera", text(edit, R.id.ed_name));
        assertEquals("meera@example.com", text(edit, R.id.ed_email));
        assertEquals("9000000051", text(edit, R.id.ed_mobile));
        assertEquals("Maharashtra", text(edit, R.id.ed_state));
        assertEquals("Pune", text(edit, R.id.ed_city));

        ((EditText) edit.findViewById(R.id.ed_name)).setText("Meera Nair");
        // Chooses state index 2 and city index 0 through the shared helper, which gives Jaipur and
        // later saves state_id 3 and city_id 31.
        choose(edit, R.id.ed_city, 2, 0);
        assertEquals("Jaipur", text(edit, R.id.ed_city));
        File photo = pickPhoto(edit);
        ImageView image = edit.findViewById(R.id.img_profile);
        // The picked image loads in the background, so the test waits until a bitmap 96 px high is
        // shown.
        TestBackend.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 96);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        List<Intent> updates = new ArrayList<>();
        // Records every UPDATE_PROFILE broadcast, so the test can require exactly one after the
        // submit.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(Constant.UPDATE_PROFILE));
        click(edit, R.id.txt_submit);
        TestBackend.waitFor(() -> !updates.isEmpty());
        assertEquals(1, updates.size());
        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
        // After the submit, LOGIN_DATA holds the edited name and the new city with its ids.
        JSONObject saved = new JSONObject(AppData.getString(app, "LOGIN_DATA"));
        assertEquals("Meera Nair", saved.getString("name"));
        assertEquals("Jaipur", saved.getString("city"));
        assertEquals("31", saved.getString("city_id"));
        assertEquals("3", saved.getString("state_id"));
        // the uploaded photo is served back at the saved address
        String url = saved.getString("image");
        assertTrue(url, url.startsWith(server.getUrl() + "uploads/"));
        // Downloads the saved image address and compares its bytes with the photo copy that was
        // uploaded.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
    }

    @Test
    public void validationOrderAndFailedUpload() throws Exception {
        // The login has an empty name, an invalid e-mail and no state or city. The snackbars then
        // show the checks in order: name, e-mail, state, city.
        signIn("{\"id\":\"52\",\"name\":\"\",\"email\":\"meera@\",\"mobile\":\"9000000052\"}");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Name cannot be empty", snackbarOf(edit, R.id.txt_submit));
        ((EditText) edit.findViewById(R.id.ed_name)).setText("Meera");
        assertEquals("Enter a valid e-mail", snackbarOf(edit, R.id.txt_submit));
        ((EditText) edit.findViewById(R.id.ed_email)).setText("meera@example.com");
        assertEquals("Select state", snackbarOf(edit, R.id.txt_submit));
        // a chooser answer without a city leaves the city unchosen
        click(edit, R.id.ed_state);
        shadowOf(edit).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selected_state", "{\"id\":\"1\",\"name\":\"Maharashtra\"}"));
        assertEquals("Select city", snackbarOf(edit, R.id.txt_submit));

        // the photo is gone before the upload reads it: the upload fails
        choose(edit, R.id.ed_city, 0, 0);
        // delete must return true so the upload really finds no file. The submit then ends in the
        // generic error toast.
        assertTrue(pickPhoto(edit).delete());
        click(edit, R.id.txt_submit);
        TestBackend.waitFor(() -> "Something went wrong. Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong. Try again.", ShadowToast.getTextOfLatestToast());
    }
}
