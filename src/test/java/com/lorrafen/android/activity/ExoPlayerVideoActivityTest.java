/*
 * Tests ExoPlayerVideoActivity opened with the intent that tapping a video on a subject screen
 * produces, using the CategorySubjectDetailActivityTest helpers, on a 1600dp-tall configuration.
 * The intent carries the whole video list as "data". The player starts on the tapped video and
 * shows the list in its container. foreground reads which drawable marks a row, and playing reads
 * the current media URI. One test covers switching videos, checkout, speed, fullscreen and back;
 * the other covers a video without a link.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.activity.checkout.CheckoutActivity;
import com.lorrafen.android.modal.VideoModal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExoPlayerVideoActivityTest {

    private static int foreground(ExoPlayerVideoActivity player, int row) {
        // A row's foreground resource is highlighed_video when it is the current video and empty
        // otherwise.
        return shadowOf(player.container.getChildAt(row).findViewById(R.id.parent_layout).getForeground()).getCreatedFromResId();
    }

    private static String playing(ExoPlayerVideoActivity player) {
        return player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void playsTheTappedVideoAndSwitchesFromItsList() {
        // Clears ExoPlayer's static decoder cache so decoder lookups run again in this test's
        // environment.
        MediaCodecUtil.clearDecoderInfoCache();
        CategorySubjectDetailActivityTest.signIn();
        CategorySubjectDetailActivity subject = CategorySubjectDetailActivityTest.openSubject("Quantitative Aptitude");
        // Tapping row 1 starts the player on list item 1, with the full list as the "data" extra.
        Intent intent = CategorySubjectDetailActivityTest.tap(subject, 1);
        ArrayList<VideoModal> list = (ArrayList<VideoModal>) intent.getSerializableExtra("data");
        ActivityController<ExoPlayerVideoActivity> controller = Robolectric.buildActivity(ExoPlayerVideoActivity.class, intent).setup();
        ExoPlayerVideoActivity player = controller.get();

        assertEquals(list.get(1).getVideo(), playing(player));
        TestBackend.waitFor(() -> player.simpleExoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.simpleExoPlayer.getPlaybackState());
        // Pausing the activity clears playWhenReady and resuming sets it again.
        controller.pause();
        assertFalse(player.simpleExoPlayer.getPlayWhenReady());
        controller.resume();
        assertTrue(player.simpleExoPlayer.getPlayWhenReady());
        assertEquals("Ratios, proportions and partnership. ", player.txt_desc.getText().toString());
        assertEquals(4, player.container.getChildCount());
        assertEquals(R.drawable.highlighed_video, foreground(player, 1));
        assertEquals(R.drawable.empty, foreground(player, 0));
        // Row 2 shows an arrow, and tapping it opens checkout instead of switching videos.
        assertEquals(View.VISIBLE, player.container.getChildAt(2).findViewById(R.id.img_arrow).getVisibility());

        // Tapping row 0 switches the media item, moves the highlight and replaces the description.
        player.container.getChildAt(0).findViewById(R.id.cardView).performClick();
        assertEquals(list.get(0).getVideo(), playing(player));
        assertEquals(R.drawable.highlighed_video, foreground(player, 0));
        assertEquals(R.drawable.empty, foreground(player, 1));
        assertEquals("Percent change, successive percentages. ", player.txt_desc.getText().toString());

        player.container.getChildAt(2).findViewById(R.id.cardView).performClick();
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // Opening checkout leaves the current video playing.
        assertEquals(list.get(0).getVideo(), playing(player));

        player.findViewById(R.id.play_speed).performClick();
        PopupMenu speed = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with speed_5, which sets 1.25x playback speed.
        shadowOf(speed).getOnMenuItemClickListener().onMenuItemClick(speed.getMenu().findItem(R.id.speed_5));
        assertEquals(1.25f, player.simpleExoPlayer.getPlaybackParameters().speed, 0.001f);

        // Fullscreen hides the lower panel and asks for landscape. The first back press restores
        // portrait without finishing, and only the second finishes the activity.
        player.findViewById(R.id.fullscreen_btn).performClick();
        assertEquals(View.GONE, player.below_layout.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.onBackPressed();
        assertEquals(View.VISIBLE, player.below_layout.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Walks the controller through pause, stop and destroy after the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoWithoutALinkIsReportedNotPlayed() {
        CategorySubjectDetailActivityTest.signIn();
        Intent intent = CategorySubjectDetailActivityTest.tap(CategorySubjectDetailActivityTest.openSubject("Quantitative Aptitude"), 0);
        ArrayList<VideoModal> list = (ArrayList<VideoModal>) intent.getSerializableExtra("data");
        // The player is started from row 0, and item 1's link is cleared in the list it receives.
        // Tapping that row then shows a toast instead of playing.
        list.get(1).setVideo(null);
        ExoPlayerVideoActivity player = Robolectric.buildActivity(ExoPlayerVideoActivity.class, intent.putExtra("data", list)).setup().get();
        player.container.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertEquals("Oops! Video not found.", ShadowToast.getTextOfLatestToast());
    }
}
