/*
 * Plays whole levels through the Game driver and checks the results through private fields read
 * with Game.field. It covers building, feeding the luggage, driving with pedals and keys, the
 * camera and parallax following the truck, the star count, each way to fail, pausing by key or by
 * the app, and restarting. Most tests call startLevel or openLevel, so each one begins at the
 * Intro with a new Game.
 */
package com.bravivik.tinkutruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.Array;
import com.boontaran.games.tiled.TileLayer;
import com.bravivik.truckclimb.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    /**
     * Reads the first Label among the actor's children and returns null if there is none; the
     * actor must be a Group.
     */
    private static String text(Actor actor) {
        for (Actor child : ((Group) actor).getChildren()) {
            if (child instanceof Label) return ((Label) child).getText().toString();
        }
        return null;
    }

    /** The parallax strip spans the screen where the camera is. */
    private static boolean stripCovers(Group paralax, OrthographicCamera camera) {
        // Left edge of the view, for example 0 for a camera at x 400 with an 800-wide viewport;
        // the strip must then reach from at most 0 to at least 800.
        float left = camera.position.x - camera.viewportWidth / 2;
        return paralax.getX() <= left && paralax.getX() + paralax.getWidth() >= left + camera.viewportWidth;
    }

    /** Moves the truck and its wheels by dx, dy pixels and turns its body to angle (radians). */
    private static void move(Level level, float dx, float dy, float angle) {
        // All three bodies move together so the wheel joints keep their places on the body; pixel
        // offsets become world units by dividing by 30, so dy 60 is 2 units. The angle is set, not
        // added, on each body.
        Player player = Game.field(level, "player");
        for (Body b : new Body[] {player.body, player.frontWheel, player.rearWheel}) {
            b.setTransform(b.getPosition().x + dx / 30, b.getPosition().y + dy / 30, angle);
        }
    }

    @Test
    public void levelOneBuildsFeedsDrivesAndCompletes() throws Exception {
        Game g = new Game();
        g.openLevel(1);
        Level1 level = (Level1) g.screen();
        // The please-wait actor is on the stage while the level builds, and 0.3 s of play is
        // enough for the build to remove it.
        assertNotNull(level.pleaseWait.getStage());
        g.play(0.3f);
        assertNull(level.pleaseWait.getStage());
        Stage stage = Game.field(level, "stage");
        assertTrue(stage.getActors().select(a -> a instanceof TileLayer).iterator().hasNext());
        // In level 1 the reset field is still null once the level is built.
        assertNull(Game.field(level, "reset"));
        assertEquals("Deliver 2 items", text(Game.field(level, "instruction")));

        g.untilPlay();
        Array<Body> luggages = Game.field(level, "luggages");
        assertEquals(0, luggages.size);
        // After 1.1 s in play one item has been fed, and the counter reads 1/2, the 2 matching the
        // instruction's minimum.
        g.play(1.1f);
        assertEquals(1, luggages.size);
        assertEquals("1/2", text(Game.field(level, "counterLuggage")));
        g.feed();
        // Once feeding is over, five items sit on the bed, the timer has run for more than a
        // second and the go-on prompt is on screen.
        assertEquals(5, luggages.size);
        CounterTime counterTime = Game.field(level, "counterTime");
        assertTrue(counterTime.getTime() > 1);
        Actor goOn = Game.field(level, "goOn");
        assertNotNull(goOn.getParent());

        OrthographicCamera camera = Game.field(level, "camera");
        Group paralax = Game.field(level, "paralax");
        // Positions before the drive; afterwards the camera has moved more than 300 pixels and the
        // strip more than 100, and the strip still covers the view.
        float cameraX = camera.position.x;
        float paralaxX = paralax.getX();
        assertTrue(stripCovers(paralax, camera));
        assertTrue(g.drive());
        assertEquals(Level.REACH_FINISH, level.state);
        assertTrue(camera.position.x > cameraX + 300);
        assertTrue(paralax.getX() > paralaxX + 100);
        assertTrue(stripCovers(paralax, camera));
        World world = Game.field(level, "world");
        int bodies = world.getBodyCount();
        // Reaching the finish swaps the level music for music3.
        assertTrue(g.music("music3.ogg").isPlaying());
        assertFalse(g.music("music2.ogg").isPlaying());

        g.play(4);
        assertEquals(Level.LEVEL_COMPLETED, level.state);
        // When the level completes, the world holds fewer bodies by exactly the number of items
        // delivered.
        assertEquals("the luggage went into the building", bodies - luggages.size, world.getBodyCount());
        LevelCompletedDialog dialog = Game.field(level, "levelCompletedDialog");
        assertNotNull(dialog.getStage());
        int stars = Game.field(dialog, "numStars");
        assertTrue(stars >= 2);
        assertEquals("5", ((Label) Game.field(dialog, "baggageLabel")).getText().toString());
        // Cleared so the last assertion shows that leaving the dialog asks for an ad.
        TinkuTruck.isAdsShowed = false;
        // The dialog's button at this point saves the stars and returns to LevelSelect, where
        // level 2's icon has now opened.
        g.tap(400, 70);
        assertEquals(stars, TinkuTruck.data.getStars(1));
        assertTrue(g.screen() instanceof LevelSelect);
        Array<LevelIcon> icons = Game.field(g.screen(), "icons");
        assertTrue(icons.get(1).isTouchable());
        assertTrue("ON_GAME_OVER shows an ad", TinkuTruck.isAdsShowed);
    }

    @Test
    public void thePedalsAndTheAKeyDriveBothWays() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        Player player = Game.field(level, "player");
        float x = player.getX();
        g.touch(MotionEvent.ACTION_DOWN, 735, 40);
        g.play(1);
        assertTrue(player.getX() > x + 50);
        g.touch(MotionEvent.ACTION_UP, 735, 40);
        g.play(1);
        x = player.getX();
        // Without the wait, the released forward pedal would still count as pressed, and the two
        // pedals together would hold the wheels.
        Thread.sleep(150); // a released button looks pressed for 0.1 s of real time
        g.touch(MotionEvent.ACTION_DOWN, 65, 40);
        g.play(1);
        g.touch(MotionEvent.ACTION_UP, 65, 40);
        assertTrue(player.getX() < x - 20);
        x = player.getX();
        // A goes backward like the left pedal: at least 20 pixels in half a second.
        g.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        g.play(0.5f);
        assertTrue(player.getX() < x - 20);
    }

    @Test
    public void everyLevelDeliversEnoughHoldingD() throws Exception {
        Game g = new Game();
        // Levels open in order, since each completed level unlocks the next; after the dialog's
        // button, Escape goes from LevelSelect back to the Intro, where openLevel starts the next
        // round.
        for (int id = 1; id <= 10; id++) {
            g.openLevel(id);
            Level level = (Level) g.screen();
            assertEquals(id, level.levelId);
            g.feed();
            assertTrue("level " + id, g.drive());
            g.play(5);
            assertEquals("level " + id, Level.LEVEL_COMPLETED, level.state);
            g.tap(400, 70);
            g.press(KeyEvent.KEYCODE_ESCAPE);
        }
    }

    @Test
    public void starsCountTimeAndNinetyPercentOfTheLuggage() throws Exception {
        new Game();
        // The cases show a base of 1 star, one more when the time is under the maximum (30 of 30
        // misses it), and one more when at least 90% of the luggage is delivered: 4 of 5 is 80%
        // and misses, 9 of 10 is 90% and counts.
        int[][] cases = {
            // seconds, max bonus time, luggage delivered, luggage fed, stars
            {10, 30, 5, 5, 3}, {30, 30, 5, 5, 2}, {10, 30, 4, 5, 2}, {40, 30, 4, 5, 1}, {10, 30, 9, 10, 3},
        };
        for (int[] c : cases) {
            LevelCompletedDialog dialog = new LevelCompletedDialog(800, 480, 1);
            dialog.setTime(c[0], c[1]);
            dialog.setLuggage(c[2], c[3]);
            dialog.show();
            assertEquals((int) Game.field(dialog, "numStars"), c[4]);
        }
    }

    @Test
    public void flippingOverFailsAndRetryRestartsTheLevel() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        // Lifting the truck 60 pixels and turning it by pi sets it upside down; two seconds later
        // the level has failed and the truck is a wreck.
        move(level, 0, 60, (float) Math.PI);
        g.play(2);
        assertEquals(Level.LEVEL_FAILED, level.state);
        assertTrue(((Player) Game.field(level, "player")).isHasDestroyed());
        assertNotNull(((Actor) Game.field(level, "levelFailedDialog")).getStage());
        assertFalse(g.music("music2.ogg").isPlaying());
        // The failed dialog's retry opens a new level 1, and the level music starts again.
        g.tap(400, 151);
        assertNotSame(level, g.screen());
        assertEquals(1, ((Level) g.screen()).levelId);
        assertTrue(g.music("music2.ogg").isPlaying());
    }

    @Test
    public void fallingOffTheMapFailsAndQuitReturnsToLevelSelect() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        // 400 pixels down puts the truck below the map, which fails the level within six frames;
        // the dialog's lower button quits to LevelSelect.
        move(level, 0, -400, 0);
        g.play(0.1f);
        assertEquals(Level.LEVEL_FAILED, level.state);
        g.tap(400, 45);
        assertTrue(g.screen() instanceof LevelSelect);
    }

    @Test
    public void droppingBelowTheMinimumOnceTheTimerRunsFails() throws Exception {
        Game g = new Game();
        g.openLevel(1);
        Level level = (Level) g.screen();
        g.feed();
        Array<Body> luggages = Game.field(level, "luggages");
        // Moves every item 10 world units to the right, off the bed, after the timer has started.
        for (Body body : luggages) body.setTransform(body.getPosition().x + 10, body.getPosition().y, 0);
        g.play(2);
        assertEquals(Level.LEVEL_FAILED, level.state);
        TextArea message = Game.field(Game.field(level, "levelFailedDialog"), "description");
        assertEquals("At least 2 items are required to be delivered", message.getText());
        // The whole message must fit in the text area's visible lines.
        assertTrue(message.getLines() <= message.getLinesShowing());
    }

    @Test
    public void reachingTheFinishWithTooFewFailsAndRetryLeavesMusic3() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        int levelWidth = Game.field(level, "levelWidth");
        // Placed 400 pixels before the end of the map with no luggage on board, so the truck
        // reaches the finish with too few items.
        move(level, levelWidth - 400, 10, 0);
        g.play(1);
        assertEquals(Level.LEVEL_FAILED, level.state);
        TextArea message = Game.field(Game.field(level, "levelFailedDialog"), "description");
        assertEquals("You didn't deliver 2 items", message.getText());
        assertTrue(g.music("music3.ogg").isPlaying());
        // Retry leaves music3 and starts music2 for the new level.
        g.tap(400, 151);
        assertFalse(g.music("music3.ogg").isPlaying());
        assertTrue(g.music("music2.ogg").isPlaying());
    }

    @Test
    public void escapeShowsThePauseDialogWhoseResumeAndQuitWork() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        g.press(KeyEvent.KEYCODE_ESCAPE);
        assertEquals(Level.PAUSED, level.state);
        PauseDialog dialog = Game.field(level, "pauseDialog");
        assertTrue(dialog.isShowed());
        assertFalse(g.music("music2.ogg").isPlaying());
        // In the pause dialog the same spot resumes play and the music.
        g.tap(400, 151);
        assertEquals(Level.PLAY, level.state);
        assertTrue(g.music("music2.ogg").isPlaying());
        g.play(1);
        // Back opens the pause dialog too, and its lower button quits to LevelSelect.
        g.press(KeyEvent.KEYCODE_BACK);
        g.tap(400, 45);
        assertTrue(g.screen() instanceof LevelSelect);
    }

    @Test
    public void pPausesWithoutTheDialogAndResumes() throws Exception {
        Game g = new Game();
        g.openLevel(1);
        g.press(KeyEvent.KEYCODE_P); // not built yet: nothing to pause or resume
        g.untilPlay();
        Level level = (Level) g.screen();
        g.press(KeyEvent.KEYCODE_P);
        assertEquals(Level.PAUSED, level.state);
        assertNull(((Actor) Game.field(level, "pauseDialog")).getStage());
        g.press(KeyEvent.KEYCODE_P);
        assertEquals(Level.PLAY, level.state);
        // Sends the truck to the finish with no luggage on board so the level fails there.
        move(level, (int) Game.field(level, "levelWidth") - 400, 10, 0);
        g.play(1);
        g.press(KeyEvent.KEYCODE_P); // failed at the finish: P resumes nothing
        assertEquals(Level.LEVEL_FAILED, level.state);
    }

    @Test
    public void rAndTheResetButtonRestart() throws Exception {
        Game g = new Game();
        // One star on level 1 unlocks level 2, so openLevel(2) can tap its icon.
        TinkuTruck.data.setStars(1, 1);
        Level level = g.startLevel(2);
        g.press(KeyEvent.KEYCODE_R);
        Level restarted = (Level) g.screen();
        assertNotSame(level, restarted);
        g.untilPlay();
        // The reset button restarts again, into a second new level 2.
        g.tap(400, 39);
        assertNotSame(restarted, g.screen());
        assertEquals(2, ((Level) g.screen()).levelId);
    }

    @Test
    public void goingToTheBackgroundPausesALevelInPlay() throws Exception {
        Game g = new Game();
        Level level = g.startLevel(1);
        g.pauseApp();
        // A pause from the app going to the background shows the pause dialog and keeps the same
        // level after resuming, unlike the pause behind an ad in AdsTest.
        assertEquals(Level.PAUSED, level.state);
        g.controller.resume();
        g.frame();
        assertSame(level, g.screen());
        assertTrue(((PauseDialog) Game.field(level, "pauseDialog")).isShowed());
    }
}
