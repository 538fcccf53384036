/*
 * Runs the game with TinkuTruck.testLevel set, which opens a TestLevel at once from a map in the
 * app's files directory. The test copies level 2's map there, plays it to completion and checks
 * that Done finishes the activity.
 */
package com.bravivik.tinkutruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravivik.truckclimb.Game;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestLevelTest {
    @Test
    public void startsStraightIntoTheLocalMapAndDoneQuits() throws Exception {
        File local = RuntimeEnvironment.getApplication().getFilesDir();
        String map = new String(Files.readAllBytes(Paths.get("src/main/assets/tiles/level2/level.tmx")), "UTF-8");
        // The image is copied next to the map, so the map's relative path to it is rewritten to
        // match.
        Files.write(new File(local, "level.tmx").toPath(), map.replace("../ground.png", "ground.png").getBytes("UTF-8"));
        Files.copy(Paths.get("src/main/assets/tiles/ground.png"), new File(local, "ground.png").toPath());
        TinkuTruck.testLevel = true;
        try {
            Game g = new Game();
            TestLevel level = (TestLevel) g.screen();
            g.feed();
            // The width comes from the copied map.
            assertEquals(58 * 32, (int) Game.field(level, "levelWidth"));
            assertTrue(g.drive());
            g.play(5);
            assertEquals(Level.LEVEL_COMPLETED, level.state);
            g.tap(400, 70); // Done, while the world still steps
            // This frame lets the Done tap take effect and close the activity.
            g.frame();
            assertTrue(g.activity.isFinishing());
        } finally {
            // Reset in finally because statics outlive a test, so a failure here cannot start
            // later tests in the test level.
            TinkuTruck.testLevel = false;
        }
    }
}
