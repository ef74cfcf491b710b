/*
 * Drives the live class player screen end to end under Robolectric. Each test opens the Dashboard,
 * goes through the Live tab's session list and taps one of its four rows, then checks what the
 * player screen shows for that row's state. The screen's data comes from the shared TestBackend
 * JSON and from the database reference in db. The tests read and write db directly to feed chat
 * messages and to check attendance and message status. Tests that edit the backend's JSON or the
 * database rely on tearDown or a finally block to put the data back, so the next test starts from
 * the same state.
 */
package com.lorrafen.android.activity;

import android.app.Application;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.fragment.HomeFragment;
import com.lorrafen.android.modal.chat.Message;
import com.lorrafen.android.network.AppUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveExoPlayerVideoActivityTest {
    /**
     * Root of the database the screen reads and writes; the tests push messages through it, read
     * attendance and status, and clear nodes afterwards.
     */
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    /**
     * Set by open; tearDown uses it to shut the player screen down unless the test already did.
     */
    private ActivityController<LiveExoPlayerVideoActivity> controller;

    @Before
    public void setUp() {
        // Clears ExoPlayer's cached decoder information so each test's player looks decoders up
        // afresh.
        MediaCodecUtil.clearDecoderInfoCache();
        TestBackend.start();
        // Resets the static fragment reference before a new Dashboard is built in this test.
        HomeFragment.fragment = null;
        // Signs in as user 1 named Asha; the chat test expects this name on the user's own message
        // row.
        AppData.save(RuntimeEnvironment.getApplication(), "LOGIN_DATA", "{\"id\":\"1\",\"name\":\"Asha\",\"mobile\":\"9000000001\"}");
    }

    @After
    public void tearDown() {
        // Skips the lifecycle calls when a test has already destroyed the screen, as
        // startedClassPlaysTheStreamWithChat does at its end.
        if (!controller.get().isDestroyed())
            controller.pause().stop().destroy();
        // Runs the main looper's pending tasks from the shutdown before the database nodes are
        // cleared.
        shadowOf(getMainLooper()).idle();
        // Deletes all chat messages and attendance so the next test's counts start from nothing.
        db.child("live-messages").setValue(null);
        db.child("live-attendence").setValue(null);
        // Puts the pending class back to "pending", undoing the switch to "ended" that
        // pendingClassShowsTheDateAndAsksAgainEveryFiveSeconds makes in the shared backend data.
        liveEvent("1002").addProperty("status", "pending");
    }

    /**
     * Returns the live_event object of one video in the backend's JSON; editing it changes what
     * the backend serves on the next request.
     */
    private static JsonObject liveEvent(String videoId) {
        return TestBackend.start().data.getAsJsonObject("vimeo").getAsJsonObject(videoId)
                .getAsJsonObject("video").getAsJsonObject("live_event");
    }

    /** Opens the Dashboard's Live tab and taps one of its classes (0: pending .. 3: recorded). */
    private LiveExoPlayerVideoActivity open(int index) {
        Application app = RuntimeEnvironment.getApplication();
        // Taps the Dashboard's Live tile; the intent it starts is used on the next line to build
        // the session list.
        Robolectric.buildActivity(DashboardActivity.class).setup().get().findViewById(R.id.live_session_layout).performClick();
        LiveSessionActivity list = Robolectric.buildActivity(LiveSessionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits until all four classes are listed, because tapping a row that is not laid out yet
        // would fail.
        TestBackend.waitFor(() -> rows.getChildCount() == 4);
        rows.getChildAt(index).performClick();
        // Builds the player screen from the intent the tapped row started, and keeps its
        // controller for tearDown.
        controller = Robolectric.buildActivity(LiveExoPlayerVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static String playing(LiveExoPlayerVideoActivity live) {
        // URI of the media item the player holds, compared with the URLs the backend serves.
        return live.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * Reads a database node once and returns a one-element array holding its value; the element
     * stays null if no value arrives while the main looper is idled.
     */
    private static Object[] read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling the main looper delivers the listener's callback before the array is returned.
        shadowOf(getMainLooper()).idle();
        return value;
    }

    /**
     * Types the text, taps send and runs the main looper so the send has been handled before the
     * caller checks the list.
     */
    private static void send(LiveExoPlayerVideoActivity live, String text) {
        live.ed_msg.setText(text);
        live.findViewById(R.id.img_send_msg).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startedClassPlaysTheStreamWithChat() {
        // Row 1 is the class whose live event has started.
        LiveExoPlayerVideoActivity live = open(1);
        TestBackend.waitFor(() -> live.simpleExoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(AppUrl.BASE_URL + "media/live/index.m3u8", playing(live));
        assertEquals(Player.STATE_READY, live.simpleExoPlayer.getPlaybackState());
        assertEquals(View.VISIBLE, live.below_layout.getVisibility());
        assertEquals(View.VISIBLE, live.live_count_layout.getVisibility());
        // The viewer count label is randomInt plus one; with randomInt 40 the label reads "41".
        assertEquals(String.valueOf(1 + live.randomInt), live.txt_live_count.getText().toString());
        // After a pause and a resume, the class's attendance node must still hold 1; Firebase
        // returns whole numbers as Long, hence 1L.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(1L, read(db.child("live-attendence/1212"))[0]);
        // Full screen hides the area below the player, and back brings it back.
        live.findViewById(R.id.fullscreen_btn).performClick();
        assertEquals(View.GONE, live.below_layout.getVisibility());
        live.onBackPressed();
        assertEquals(View.VISIBLE, live.below_layout.getVisibility());

        // Surrounding spaces are trimmed before the message is sent, and the input box is emptied
        // afterwards.
        send(live, "  What is rule 3?  ");
        assertEquals("", live.ed_msg.getText().toString());
        // A message of spaces only is not sent, so the list keeps its one item.
        send(live, "   ");
        assertEquals(1, live.adapter.getItemCount());
        Message other = new Message();
        other.setName("Ravi");
        other.setMessage("Please repeat.");
        other.setStatus("1");
        // A timestamp one second after now places this message after the user's own message in the
        // list.
        other.setTimestamp(System.currentTimeMillis() + 1000);
        db.child("live-messages/1212").push().setValue(other);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, live.adapter.getItemCount());
        // Row 0 is the user's own message, shown with the login name and the trimmed text.
        View row = live.recyclerView.getChildAt(0);
        assertEquals("Asha", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("What is rule 3?", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        assertEquals("Please repeat.", live.messageArrayList.get(1).getMessage());
        String key = live.messageArrayList.get(0).getKey();

        // Without SPECIAL_USER a tap on a row opens no dialog; with it, the dialog's first item
        // sets that message's status to "-1" in the database.
        row.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppData.save(RuntimeEnvironment.getApplication(), "SPECIAL_USER", true);
        row.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("-1", read(db.child("live-messages/1212/" + key + "/status"))[0]);

        // a closed class hears no more messages
        controller.pause().stop().destroy();
        // Once the screen is destroyed, a new message must not reach the list, which stays at two.
        db.child("live-messages/1212").push().setValue(other);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, live.messageArrayList.size());
    }

    @Test
    public void pendingClassShowsTheDateAndAsksAgainEveryFiveSeconds() {
        // Row 0 is the class whose live event is still pending.
        LiveExoPlayerVideoActivity live = open(0);
        TestBackend.waitFor(() -> live.txt_msg.getVisibility() == View.VISIBLE);
        assertEquals("Live session will start on 2030-05-17 18:30:00", live.txt_msg.getText().toString());
        assertEquals(View.GONE, live.below_layout.getVisibility());

        // Switches the served status to "ended"; the screen only sees this on its next request.
        liveEvent("1002").addProperty("status", "ended");
        // At 4.9 seconds no new request has gone out, so the date message stays; the extra 100 ms
        // reaches the five-second mark and triggers one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("Live session will start on 2030-05-17 18:30:00", live.txt_msg.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        TestBackend.waitFor(() -> live.txt_msg.getText().toString().contains("ended"));
        assertEquals("Live session has been ended. Video will be available in an Hour.", live.txt_msg.getText().toString());
    }

    @Test
    public void endedClassShowsItsMessage() {
        // Row 2 is the class whose live event has ended.
        LiveExoPlayerVideoActivity live = open(2);
        TestBackend.waitFor(() -> live.txt_msg.getVisibility() == View.VISIBLE);
        assertEquals("Live session has been ended. Video will be available in an Hour.", live.txt_msg.getText().toString());
        assertEquals(View.GONE, live.below_layout.getVisibility());
    }

    @Test
    public void noLiveEventPlaysTheTracksWithQualityAndSpeedMenus() {
        // Row 3 has no live event and plays the recorded 240 file first.
        LiveExoPlayerVideoActivity live = open(3);
        TestBackend.waitFor(() -> live.simpleExoPlayer.getCurrentMediaItem() != null);
        assertEquals(AppUrl.BASE_URL + "media/lesson_240.mp4", playing(live));
        assertEquals(View.GONE, live.below_layout.getVisibility());
        assertEquals(View.GONE, live.live_count_layout.getVisibility());

        live.findViewById(R.id.player_settings).performClick();
        PopupMenu quality = ShadowPopupMenu.getLatestPopupMenu();
        // The quality menu shows 360p and hides 720p for this video; choosing 360p switches the
        // media item to the 360 file.
        assertEquals(true, quality.getMenu().findItem(R.id.video_360).isVisible());
        assertEquals(false, quality.getMenu().findItem(R.id.video_720).isVisible());
        shadowOf(quality).getOnMenuItemClickListener().onMenuItemClick(quality.getMenu().findItem(R.id.video_360));
        assertEquals(AppUrl.BASE_URL + "media/lesson_360.mp4", playing(live));

        live.findViewById(R.id.play_speed).performClick();
        PopupMenu speed = ShadowPopupMenu.getLatestPopupMenu();
        // The speed_5 item sets the playback speed to 1.25.
        shadowOf(speed).getOnMenuItemClickListener().onMenuItemClick(speed.getMenu().findItem(R.id.speed_5));
        assertEquals(1.25f, live.simpleExoPlayer.getPlaybackParameters().speed, 0.001f);
    }

    @Test
    public void recordedClassWithout240pPlaysItsFirstTrack() {
        // Progressive tracks of video 1001, the video row 3 plays.
        JsonArray tracks = TestBackend.start().data.getAsJsonObject("vimeo").getAsJsonObject("1001").getAsJsonObject("request")
                .getAsJsonObject("files").getAsJsonArray("progressive");
        // Removes the track at index 1, so the screen plays the first listed track, the 360 file.
        JsonElement low = tracks.remove(1);
        try {
            LiveExoPlayerVideoActivity live = open(3);
            TestBackend.waitFor(() -> live.simpleExoPlayer.getCurrentMediaItem() != null);
            assertEquals(AppUrl.BASE_URL + "media/lesson_360.mp4", playing(live));
        } finally {
            // Appends the removed track back to the shared array so later tests find it again.
            tracks.add(low);
        }
    }
}
