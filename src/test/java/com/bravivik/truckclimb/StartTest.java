package com.bravivik.truckclimb;

import static org.junit.Assert.assertTrue;

import com.bravivik.tinkutruck.Intro;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadsEveryAssetThenShowsIntroWithMusic1() throws Exception {
        Game g = new Game();
        assertTrue(g.screen() instanceof Intro);
        assertTrue(g.music("music1.ogg").isPlaying());
    }
}
