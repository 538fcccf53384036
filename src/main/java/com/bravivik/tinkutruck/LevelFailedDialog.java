/*
 * Level-failed panel with retry and quit buttons and an optional message box. Clicking retry or
 * quit fires an ON_RETRY or ON_QUIT message event. The message box stays hidden until setText is
 * called. Both buttons start transparent and fade in over 0.4 s during show, alongside the
 * background fade from Dialog.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class LevelFailedDialog extends Dialog {

	private TextArea description;
	private ImageButton retry;
	private ImageButton quit;
	
	/**
	 * Codes carried by the MessageEvent fired from the buttons.
	 */
	protected static final int ON_RETRY = 1;
	protected static final int ON_QUIT = 2;
	
	public LevelFailedDialog(float w, float h) {
		super(w, h, new Image(TinkuTruck.atlas.findRegion("ingame/level_failed")));
	}

	public void setText(String text){
		// Sets the text and reveals the box; it can be called before or after show.
		description.setText(text);
		description.setVisible(true);
	}
	
	@Override
	protected void create() {
		
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.font = TinkuTruck.font2;
		style.fontColor = new Color(0x011F48FF);
		NinePatch patch = new NinePatch(TinkuTruck.atlas.findRegion("ingame/text_bg"), 16, 16, 16, 16);
		// The TextArea takes text field styling, so the nine-patch frames the whole 400 by 140
		// box.
		style.background = new NinePatchDrawable(patch);
		
		
		description = new TextArea("",style);
		description.setWidth(400);
		description.setHeight(140);
		description.setY(200);
		description.setX((w-description.getWidth())/2);
		addActor(description);
		// Hidden so that a failure with no message shows only the buttons.
		description.setVisible(false);
		
		// add retry button
		retry = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/retry_btn")),new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/retry_down_btn")));
		addActor(retry);
		retry.setY(116);
		retry.setX((w-retry.getWidth())/2);
		retry.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(ON_RETRY));
			}
		});
		// Transparent until show. Dialog's hide does not fade it back, but the whole group is
		// removed once the background fade ends.
		retry.setColor(1, 1, 1, 0);
		
		// add quit button
		quit = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/quit_btn")),new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/quit_down_btn")));
		addActor(quit);
		quit.setY(10);
		quit.setX((w-quit.getWidth())/2);
		quit.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(ON_QUIT));
			}
		});
		// Sits at the bottom with retry above it at 116, both centred in w.
		quit.setColor(1, 1, 1, 0);
	}

	@Override
	public void show() {

		// The button fades are started together with super.show, so all three fades run over the
		// same 0.4 s.
		retry.addAction(Actions.alpha(1,0.4f));
		quit.addAction(Actions.alpha(1,0.4f));

		super.show();
	}
	
}
