/*
 * Builds a banner that shows the given text between two luggage icons on a nine-patch background,
 * with its width derived from the laid-out contents.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Instruction extends Group {

	public Instruction(String text) {
		NinePatch patch = new NinePatch(TinkuTruck.atlas.findRegion("ingame/text_bg"), 16, 16, 16, 16);
		Image bg = new Image(patch);
		addActor(bg);
		bg.setHeight(104);
		setHeight(bg.getHeight());
		

		Image luggage1 = new Image(TinkuTruck.atlas.findRegion("ingame/luggage_icon"));
		addActor(luggage1);
		luggage1.setX(25);
		luggage1.setY((getHeight()-luggage1.getHeight())/ 2);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = TinkuTruck.font2;
		style.fontColor = new Color(0x011F48FF);
		Label label = new Label(text,style);
		addActor(label);
		label.setX(luggage1.getRight() + 25);
		label.setY((getHeight()-label.getHeight())/2);
		
		Image luggage2 = new Image(TinkuTruck.atlas.findRegion("ingame/luggage_icon"));
		addActor(luggage2);
		luggage2.setX(label.getRight() + 25);
		luggage2.setY((getHeight()-luggage2.getHeight())/ 2);
		
		// The width is set only after layout: the first icon at 25, the text 25 past it, the
		// second icon 25 past the text, plus a 25-unit right margin. The background is then
		// stretched to match.
		setWidth(luggage2.getRight() + 25);
		bg.setWidth(getWidth());
		
		
	}
	
	@Override
	public void act(float delta) {
		
		// Caps the step at 0.3 s so that actions on this banner do not jump ahead after a long
		// frame; a 1 s stall advances them by only 0.3 s.
		if (delta > 0.3f) delta = 0.3f;
		
		super.act(delta);
	}

}
