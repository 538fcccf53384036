/*
 * Starts the game under Robolectric and checks the first screen it reaches: an Intro whose stage
 * holds four actors, the last two being image buttons, with font1 given a larger line height than
 * font4 and music1.ogg playing.
 */
package com.bravivik.truckclimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.bravivik.tinkutruck.Intro;
import com.bravivik.tinkutruck.TinkuTruck;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadsEveryAssetThenShowsIntroWithMusic1() throws Exception {
        Game g = new Game();
        assertTrue(g.screen() instanceof Intro);
        Stage stage = Game.field(g.screen(), "stage");
        assertEquals(4, stage.getActors().size); // background, title, play, like
        // Indices 2 and 3 follow the actor order listed above, so the play and like buttons must
        // be added after the background and title.
        assertTrue(stage.getActors().get(2) instanceof ImageButton);
        assertTrue(stage.getActors().get(3) instanceof ImageButton);
        assertTrue(TinkuTruck.font1.getLineHeight() > TinkuTruck.font4.getLineHeight());
        assertTrue(g.music("music1.ogg").isPlaying());
    }
}
