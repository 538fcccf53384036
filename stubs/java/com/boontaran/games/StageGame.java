package com.boontaran.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Replacement for the com.boontaran games library's StageGame, written from how this game calls it:
 * a libGDX Screen of the app size with three stages drawn in turn, a fixed background, the world
 * (whose camera a level moves) and a fixed overlay for the HUD and dialogs. Input goes to the
 * overlay, then the world, then keyDown/keyUp here. A screen reports to its owner through call().
 */
public class StageGame extends InputAdapter implements Screen {

	public interface Callback {
		void call(int code);
	}

	private static float appWidth = 800;
	private static float appHeight = 480;

	public static void setAppSize(float width, float height) {
		appWidth = width;
		appHeight = height;
	}

	protected final OrthographicCamera camera = new OrthographicCamera();
	protected final Stage stage;
	private final SpriteBatch batch = new SpriteBatch();
	private final Stage background;
	private final Stage overlay;
	private final InputMultiplexer input;
	private final Array<String> delayCodes = new Array<String>();
	private final Array<Float> delayTimes = new Array<Float>();
	private Callback callback;

	public StageGame() {
		camera.position.set(appWidth / 2, appHeight / 2, 0);
		stage = new Stage(new StretchViewport(appWidth, appHeight, camera), batch);
		background = new Stage(new StretchViewport(appWidth, appHeight), batch);
		overlay = new Stage(new StretchViewport(appWidth, appHeight), batch);
		input = new InputMultiplexer(overlay, stage, this);
	}

	public float getWidth() {
		return appWidth;
	}

	public float getHeight() {
		return appHeight;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	protected void call(int code) {
		if (callback != null) callback.call(code);
	}

	public void addChild(Actor actor) {
		stage.addActor(actor);
	}

	public void removeChild(Actor actor) {
		actor.remove();
	}

	public void addOverlayChild(Actor actor) {
		overlay.addActor(actor);
	}

	public void removeOverlayChild(Actor actor) {
		actor.remove();
	}

	/** Adds a fixed actor behind the world, fitted to the screen as fillScreen does. */
	public void addBackground(Actor actor, boolean keepRatio, boolean center) {
		background.addActor(actor);
		fillScreen(actor, keepRatio, center);
	}

	/**
	 * Sizes the actor to cover the screen: keepRatio scales it evenly until both sides are covered,
	 * otherwise it is stretched to the screen; center puts the middle of it on the middle of the
	 * screen, otherwise its corner stays at 0,0.
	 */
	public void fillScreen(Actor actor, boolean keepRatio, boolean center) {
		if (keepRatio) {
			float scale = Math.max(appWidth / actor.getWidth(), appHeight / actor.getHeight());
			actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
		} else {
			actor.setSize(appWidth, appHeight);
		}
		actor.setPosition(0, 0);
		if (center) centerActorXY(actor);
	}

	public void centerActorX(Actor actor) {
		actor.setX((appWidth - actor.getWidth()) / 2);
	}

	public void centerActorXY(Actor actor) {
		centerActorX(actor);
		actor.setY((appHeight - actor.getHeight()) / 2);
	}

	/** onDelayCall(code) runs from update() once the delay, in seconds, has passed. */
	public void delayCall(String code, float delay) {
		delayCodes.add(code);
		delayTimes.add(delay);
	}

	protected void onDelayCall(String code) {
	}

	protected void update(float delta) {
		for (int i = delayTimes.size - 1; i >= 0; i--) {
			float left = delayTimes.get(i) - delta;
			if (left > 0) {
				delayTimes.set(i, left);
			} else {
				delayTimes.removeIndex(i);
				onDelayCall(delayCodes.removeIndex(i));
			}
		}
	}

	@Override
	public void render(float delta) {
		update(delta);
		background.act(delta);
		stage.act(delta);
		overlay.act(delta);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		background.draw();
		stage.draw();
		overlay.draw();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void resize(int width, int height) {
		background.getViewport().update(width, height, true);
		stage.getViewport().update(width, height, false);
		overlay.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		background.dispose();
		stage.dispose();
		overlay.dispose();
		batch.dispose();
	}
}
