/*
 * Drives the menus: Intro to LevelSelect and back, Back quitting, the link opening a browser,
 * icons locked or opened by the saved stars, sign-in not offered, and the saved data keeping only
 * a better star count.
 */
package com.bravivik.truckclimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.bravivik.tinkutruck.Intro;
import com.bravivik.tinkutruck.Level1;
import com.bravivik.tinkutruck.LevelIcon;
import com.bravivik.tinkutruck.LevelSelect;
import com.bravivik.tinkutruck.TinkuTruck;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void introPlayOpensLevelSelect() throws Exception {
        Game g = new Game();
        g.play(1);
        g.tap(400, 70);
        assertTrue(g.screen() instanceof LevelSelect);
        // Leaving the Intro clears the game's intro field; music1 plays in the menus.
        assertNull(Game.field(g.game, "intro"));
        assertTrue(g.music("music1.ogg").isPlaying());
    }

    @Test
    public void introBackQuits() throws Exception {
        Game g = new Game();
        g.press(KeyEvent.KEYCODE_BACK);
        assertTrue(g.activity.isFinishing());
    }

    @Test
    public void introLikeOpensThePageInABrowser() throws Exception {
        Game g = new Game();
        // A tap near the top right of the Intro starts an ACTION_VIEW intent with an http address.
        g.tap(720, 435);
        Intent intent = shadowOf(g.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().startsWith("http"));
    }

    @Test
    public void levelSelectLocksEveryLevelButTheFirstWhenNothingIsSaved() throws Exception {
        Game g = new Game();
        g.play(1);
        g.tap(400, 70);
        Array<LevelIcon> icons = Game.field(g.screen(), "icons");
        for (LevelIcon icon : icons) {
            // With no saved stars, only level 1's icon takes touches.
            assertEquals(icon.id == 1 ? Touchable.enabled : Touchable.disabled, icon.getTouchable());
        }
    }

    @Test
    public void levelSelectShowsSavedStarsOpensTheNextAndStartsAnOpenLevel() throws Exception {
        Game g = new Game();
        // Saved before LevelSelect opens, so its icons read these counts.
        TinkuTruck.data.setStars(1, 3);
        TinkuTruck.data.setStars(2, 1);
        g.play(1);
        g.tap(400, 70);
        Array<LevelIcon> icons = Game.field(g.screen(), "icons");
        assertEquals(3, icons.get(0).getStars());
        assertEquals(1, icons.get(1).getStars());
        // Level 3 opens because level 2 has a star; level 4 stays locked because level 3 has none.
        assertEquals(Touchable.enabled, icons.get(2).getTouchable());
        assertEquals(Touchable.disabled, icons.get(3).getTouchable());

        // Worked through openLevel's formula: id 4 gives x 140 + 130 * 3 = 530 and y 270, since
        // odd offsets get no extra 20.
        g.tap(530, 270); // level 4, locked
        assertTrue(g.screen() instanceof LevelSelect);
        // Level 1 gives x 140 and y 270 + 20 = 290.
        g.tap(140, 290); // level 1
        assertTrue(g.screen() instanceof Level1);
        // Starting a level clears the levelSelect field and swaps music1 for music2.
        assertNull(Game.field(g.game, "levelSelect"));
        assertTrue(g.music("music2.ogg").isPlaying());
        assertFalse(g.music("music1.ogg").isPlaying());
    }

    @Test
    public void levelSelectEscapeReturnsToIntro() throws Exception {
        Game g = new Game();
        g.play(1);
        g.tap(400, 70);
        g.press(KeyEvent.KEYCODE_ESCAPE);
        assertTrue(g.screen() instanceof Intro);
    }

    @Test
    public void signInIsNotOfferedAndAskingForItDoesNothing() throws Exception {
        Game g = new Game();
        // The activity creates no sign-in client, so the message and the later pause and stop
        // start no activity.
        assertNull(Game.field(g.activity, "client"));
        g.activity.sendMessage(TinkuTruck.ON_GOOGLE_SIGN_IN);
        g.controller.pause().stop();
        assertNull(shadowOf(g.activity).getNextStartedActivity());
    }

    @Test
    public void dataKeepsOnlyABetterStarCount() throws Exception {
        new Game();
        // A lower count does not replace a saved higher one, while a higher count does.
        TinkuTruck.data.setStars(5, 2);
        TinkuTruck.data.setStars(5, 1);
        assertEquals(2, TinkuTruck.data.getStars(5));
        TinkuTruck.data.setStars(5, 3);
        assertEquals(3, TinkuTruck.data.getStars(5));
    }
}
