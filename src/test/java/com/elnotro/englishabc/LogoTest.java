/*
 * Checks the startup logo video that MainActivity plays over the game view and what the game is
 * told about it. Before each test a MediaPlayer is prepared on the video's URI with a 1000 ms
 * duration and no preparation delay, so the video's prepared, info and completion listeners can be
 * called by hand with it.
 */
package com.elnotro.englishabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

public class LogoTest extends AppTestCase {
    private ViewGroup player;
    private FullScreenVideoView video;
    private MediaPlayer mediaPlayer;

    @Before
    public void findLogo() throws Exception {
        // The first child of the content view is the player container; its child 0 is the video
        // and child 1 the splash image.
        player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        video = (FullScreenVideoView) player.getChildAt(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(activity, Uri.parse(shadowOf(video).getVideoURIString()));
        mediaPlayer.prepare();
    }

    @Test
    public void startPlaysLogoUnderSplashAndTellsGameWhenDone() throws Exception {
        assertTrue(logged("Umeng", "PushAgent onAppStart com.elnotro.englishabc"));
        ImageView splash = (ImageView) player.getChildAt(1);
        assertEquals(R.drawable.splashpic, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals("android.resource://com.elnotro.englishabc/" + R.raw.logo, shadowOf(video).getVideoURIString());

        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
        // The loop idles the main looper every 10 ms, for at most five seconds, until the video
        // reaches START.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(video).getCurrentVideoState() != ShadowVideoView.START && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // The first rendered frame removes the splash, leaving only the video.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(1, player.getChildCount());

        // Completion tells DeviceEventHandle the logo is done, with an empty message.
        shadowOf(video).getOnCompletionListener().onCompletion(mediaPlayer);
        assertTrue(sent("DeviceEventHandle", "ReceiveLogoInfoFinish", ""));
    }

    @Test
    public void welcomeVideoPlaysUntilLogoEndsThenOnlyTellsGame() {
        activity.ShowWelcomeVideo();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Once the logo has completed and HideWelcomeVideo has removed the video, a later
        // ShowWelcomeVideo only tells the game.
        shadowOf(video).getOnCompletionListener().onCompletion(mediaPlayer);
        activity.HideWelcomeVideo();
        assertEquals(-1, player.indexOfChild(video));
        // Clearing drops the finish message that completion already logged, so the check below can
        // only pass on ShowWelcomeVideo's own message.
        ShadowLog.clear();
        activity.ShowWelcomeVideo();
        assertTrue(sent("DeviceEventHandle", "ReceiveLogoInfoFinish", ""));
    }
}
