/*
 * Base for modal panels. The constructor builds a nine-patch background at alpha 0 and a title
 * parked at height h, then calls the subclass create. show fades the background in and drops the
 * title into view. hide reverses both, and act removes the group once the background fade has
 * finished.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class Dialog extends Group {

	private Image bg;
	
	private boolean hiding = false;
	
	protected float w;
	protected float h;
	private Image title;
	public Dialog(float w,float h,Image title) {
		this.w = w;
		this.h = h;
		this.title = title;
		
		build();
		// create runs after build, so subclasses can rely on bg and title already existing.
		create();
	}
	
	private void build(){
		// The nine-patch has 2-unit borders; it is stretched to a fixed width of 420 and centred
		// within w.
		NinePatch patch = new NinePatch(TinkuTruck.atlas.findRegion("ingame/dialog_bg"),2,2 , 2, 2);
		bg = new Image(patch);
		bg.setWidth(420);
		addActor(bg);
		bg.setX((w-bg.getWidth())/2);
		bg.setColor(1, 1, 1, 0);
		

		addActor(title);
		title.setX((w - title.getWidth()) / 2);
		title.setY(h);
		
	}
	
	protected abstract void create();
	
	public void show(){
		hiding = false;
		bg.addAction(Actions.alpha(1,0.4f));
		// The title drops 1.5 title heights below its parked y of h; hide moves it back to exactly
		// h with moveTo.
		title.addAction(Actions.moveBy(0, -title.getHeight()*1.5f, 0.3f,Interpolation.swingOut));
	}
	
	public void hide(){
		hiding = true;
		bg.addAction(Actions.alpha(0,0.4f));
		title.addAction(Actions.moveTo(title.getX(), h, 0.3f,Interpolation.swingIn));
	}
	
	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Group#act(float)
	 */
	@Override
	public void act(float delta) {
		// Removal waits until the background's 0.4 s fade has no actions left; by then the title's
		// 0.3 s move has already finished.
		if (hiding && bg.getActions().size == 0){
			hiding = false;
			remove();
		}
		super.act(delta);
	}

	
}
