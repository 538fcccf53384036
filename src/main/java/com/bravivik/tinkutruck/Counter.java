/*
 * Builds a HUD counter as a scene2d group: a background that sets the group's size, an icon inset
 * 18 units and centred vertically, then the subclass content, then a light image drawn on top of
 * everything.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class Counter extends Group {
	public Counter(Image icon){
		
		Image bg = new Image(TinkuTruck.atlas.findRegion("ingame/counter_bg"));
		addActor(bg);
		setSize(bg.getWidth(),bg.getHeight());


		addActor(icon);
		icon.setX(18);
		icon.setY((bg.getHeight()-icon.getHeight()) / 2);
		
		// Runs inside the constructor after setSize, so subclasses can centre against getHeight();
		// subclass field initialisers only run after this constructor returns.
		setContent();
		
		Image light = new Image(TinkuTruck.atlas.findRegion("ingame/counter_light"));
		addActor(light);
		light.setX((bg.getWidth() - light.getWidth()) / 2);
		light.setY(bg.getHeight() - light.getHeight() - 2.6f);
	}

	protected abstract void setContent();
}
