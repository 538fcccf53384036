/*
 * Title screen stage. The background fills the screen, and the title slides from x 200 to 20. The
 * play button rises from below the screen after a 0.4 s delay, and a like button sits in the
 * top-right corner. Button clicks and the back or escape key are passed on through call with the
 * ON_ codes.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;

public class Intro extends StageGame{
	/**
	 * Codes passed to call to tell which control the player used.
	 */
	public static final int ON_BACK = 0;
	public static final int ON_PLAY = 1;
	public static final int ON_FB_LIKE = 2;
	public static final int ON_GOOGLE_IN = 3;
	public static final int ON_GOOGLE_OUT = 4;
	
	public Intro(){
		
		// add background
		Image bg = new Image(TinkuTruck.atlas.findRegion("outgame/intro_bg"));
		addChild(bg);
		fillScreen(bg,true,false);
		
		// add title
		Image title = new Image(TinkuTruck.atlas.findRegion("outgame/title"));
		addChild(title);
		title.setX(200);
		// The title's top edge sits at the stage's top edge; only its x is animated.
		title.setY(getHeight() - title.getHeight());
		title.addAction(Actions.moveTo(20,title.getY(),0.4f,Interpolation.fade));
		
		// add play button
		ImageButton play = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("outgame/play_btn")),new TextureRegionDrawable(TinkuTruck.atlas.findRegion("outgame/play_down_btn")));
		addChild(play);
		centerActorX(play);
		// Starts fully below the bottom edge; the delayed move below brings it up to y 30.
		play.setY(-play.getHeight());
		play.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(ON_PLAY);
				// The click sound plays after call has been made.
				TinkuTruck.media.playClick();
			}
		});
		
		
		// The move is wrapped in a 0.4 s delay so the button rises only after the title's 0.4 s
		// slide ends.
		DelayAction delay = new DelayAction(0.4f);
		delay.setAction(Actions.moveTo(play.getX(), 30, 0.3f,Interpolation.fade));
		delay.setActor(play);
		play.addAction(delay);

		// add fb like
		ImageButton fbLike = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("outgame/fb_like")),new TextureRegionDrawable(TinkuTruck.atlas.findRegion("outgame/fb_like_down")));
		addChild(fbLike);
		// Placed 20 units in from both the top and the right edge.
		fbLike.setY(getHeight() - fbLike.getHeight() - 20);
		fbLike.setX(getWidth() - fbLike.getWidth() - 20);
		fbLike.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(ON_FB_LIKE);
				TinkuTruck.media.playClick();
			}
		});
		
		
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// Both the Android back key and the desktop Escape key count as back; returning true
		// consumes the key.
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE){
			call(ON_BACK);
			return true;
		}
		
		return super.keyUp(keycode);
	}
}
