/*
 * Checks how ads fit into the game: the adsTime countdown in TinkuTruck, how the activity handles
 * ON_SHOW_ADS and ON_GAME_OVER, and whether a level paused by the app going behind an ad returns
 * to play. Each test starts from a new Game, which clears the static isAdsShowed flag.
 */
package com.bravivik.tinkutruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.bravivik.truckclimb.Game;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Sends the app to the background and waits until the level has taken the pause, then resumes
     * it; the frame lets the resume run before the level's state is checked.
     */
    private static void pauseAndResumeApp(Game g) throws Exception {
        g.pauseApp();
        g.controller.resume();
        g.frame();
    }

    @Test
    public void every15SecondsTheGameAsksForAnAdAndTheActivityShowsAReadyOne() throws Exception {
        Game g = new Game();
        Field adsTime = TinkuTruck.class.getDeclaredField("adsTime");
        adsTime.setAccessible(true);
        g.frame();
        assertTrue(adsTime.getFloat(g.game) > 14);
        assertFalse(TinkuTruck.isAdsShowed);
        // Almost run out: any frame's delta takes the countdown past zero, so this frame asks for
        // an ad and starts the countdown again above 14 seconds.
        adsTime.setFloat(g.game, 0.0001f);
        g.frame();
        assertTrue(TinkuTruck.isAdsShowed);
        assertTrue(adsTime.getFloat(g.game) > 14);
    }

    @Test
    public void withNoAdReadyTheActivityOnlyLogsAndTheNextIsCachedWhenOneCloses() throws Exception {
        Game g = new Game();
        g.activity.sendMessage(TinkuTruck.ON_GAME_OVER);
        assertTrue(TinkuTruck.isAdsShowed);
        // Cleared so the flag can show whether ON_SHOW_ADS, sent right after an ad, shows another;
        // the assertion below expects it not to.
        TinkuTruck.isAdsShowed = false;
        g.activity.sendMessage(TinkuTruck.ON_SHOW_ADS);
        assertFalse(TinkuTruck.isAdsShowed);
        ShadowLooper.idleMainLooper(); // the ad closes
        assertTrue(AdBuddiz.isReadyToShowAd(g.activity));
    }

    @Test
    public void aLevelPausedByTheAppGoingBehindAnAdResumesAfterIt() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        g.activity.sendMessage(TinkuTruck.ON_SHOW_ADS);
        pauseAndResumeApp(g);
        // The pause came from the ad, so the level goes back to play without the pause dialog, and
        // resuming clears isAdsShowed.
        assertEquals(Level.PLAY, level.state);
        assertFalse(((PauseDialog) Game.field(level, "pauseDialog")).isShowed());
        assertFalse(TinkuTruck.isAdsShowed);
    }

    @Test
    public void afterAnAdALevelPausedWithoutTheDialogStaysPaused() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        g.press(KeyEvent.KEYCODE_P);
        g.activity.sendMessage(TinkuTruck.ON_SHOW_ADS);
        pauseAndResumeApp(g);
        assertEquals(Level.PAUSED, level.state);
    }

    @Test
    public void aRestartedLevelSentBehindAnAdBeforeItIsBuiltIsBuiltAfterIt() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        g.press(KeyEvent.KEYCODE_R);
        assertTrue(TinkuTruck.isAdsShowed);
        // The pause and resume come before the restarted level is built; untilPlay then shows that
        // the new level still reaches play.
        g.controller.pause();
        g.controller.resume();
        g.frame();
        assertNotSame(level, g.screen());
        g.untilPlay();
    }
}
