package com.bravivik.truckclimb;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.bravivik.tinkutruck.Level;
import com.bravivik.tinkutruck.TinkuTruck;
import com.bravivik.truckclimb.robo.GdxFrameDriver;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the real activity under Robolectric and plays it as a player would: frames, keys, taps. */
public class Game {
    public final ActivityController<TinkuTruckActivity> controller;
    public final TinkuTruckActivity activity;
    public final TinkuTruck game;
    public final GdxFrameDriver driver;

    public Game() throws InterruptedException {
        ShadowLog.stream = System.out;
        TinkuTruck.isAdsShowed = false; // statics outlive a test in Robolectric's sandbox
        // Robolectric's media player needs media info for each source; here every one is 1000 ms
        // long.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(TinkuTruckActivity.class).setup();
        activity = controller.get();
        game = (TinkuTruck) activity.getApplicationListener();
        // The tap coordinates used by the tests assume this 800 x 480 surface.
        driver = new GdxFrameDriver().surface(800, 480);
        // Waits up to 30 s for the first screen.
        driver.framesUntil(() -> game.getScreen() != null, 30_000);
    }

    public Screen screen() {
        return game.getScreen();
    }

    public void frame() {
        driver.frame();
    }

    /** Steps the current screen with a fixed delta, as many frames as the seconds take. */
    public void play(float seconds) {
        // Fixed delta of 1/60 s: 0.1 s is 6 frames and 1.1 s is 66.
        for (int i = 0; i < Math.round(seconds * 60); i++) screen().render(1 / 60f);
    }

    public void key(int action, int androidKey) {
        long now = SystemClock.uptimeMillis();
        view().dispatchKeyEvent(new KeyEvent(now, now, action, androidKey, 0));
        frame();
    }

    public void press(int androidKey) {
        key(KeyEvent.ACTION_DOWN, androidKey);
        key(KeyEvent.ACTION_UP, androidKey);
    }

    /** A touch at game coordinates (y up from the bottom of the 800x480 screen). */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Flips y, since Android counts from the top: y 40 becomes 440.
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 480 - y, 0));
        frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public View view() {
        return driver.graphics.getView();
    }

    /** From the Intro: Play, then the icon of the level (open once the levels before it have stars). */
    public void openLevel(int id) {
        play(1);
        tap(400, 70);
        // Icons sit 5 to a row, 130 px apart from x 140; the second row is 130 px lower. Icons
        // with odd ids are 20 px higher: level 1 is at (140, 290), level 4 at (530, 270).
        tap(140 + 130 * ((id - 1) % 5), 270 - 130 * ((id - 1) / 5) + ((id - 1) % 2 == 0 ? 20 : 0));
    }

    /** From the Intro into level id, played until it is in play. */
    public Level startLevel(int id) {
        openLevel(id);
        untilPlay();
        return (Level) screen();
    }

    /** The app goes to the background while a level is open; returns once the level has paused. */
    public void pauseApp() throws InterruptedException {
        controller.pause();
        // libGDX lets onPause return once the GL thread has taken the pause, before it runs it
        for (int i = 0; i < 200 && (int) field(screen(), "state") != 4; i++) Thread.sleep(10);
    }

    /** Plays the open level until it is in play. */
    public void untilPlay() {
        while ((int) field(screen(), "state") != 1) play(0.1f);
    }

    /** Plays the open level until every item has been fed and has come to rest. */
    public void feed() {
        untilPlay();
        while ((int) field(screen(), "numLuggageCount") > 0) play(0.1f);
        play(3);
    }

    /** Holds D until the level leaves play; false if it is still in play after 90 s. */
    public boolean drive() {
        // D is never released, so it stays held for the rest of the test.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D);
        // 900 rounds of 0.1 s make the 90 s limit.
        for (int i = 0; i < 900; i++) {
            if ((int) field(screen(), "state") != 1) return true;
            play(0.1f);
        }
        return false;
    }

    public Music music(String name) {
        return ((AssetManager) field(TinkuTruck.media, "assetManager")).get("musics/" + name, Music.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks up the superclasses, since a field may be declared in Level rather than in a
        // subclass.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
