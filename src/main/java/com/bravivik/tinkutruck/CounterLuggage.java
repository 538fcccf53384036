/*
 * Luggage counter that shows the current count against a fixed maximum, as "num/max", in a label
 * placed to the right of the icon.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CounterLuggage extends Counter {
	private Label label;
	private int max = 0;
	public CounterLuggage(Image icon,int max) {
		super(icon);
		this.max = max;
	}

	@Override
	protected void setContent() {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = TinkuTruck.font3;
		style.fontColor = new Color(0x970E0FFF);
		label = new Label("",style);
		addActor(label);
		// The label starts empty and stays empty until the first update, because setContent runs
		// inside the super constructor.
		label.setX(70);
		label.setY((getHeight()-label.getHeight()) / 2);

	}	
	
	public void update(int num){
		// With max 5, update(3) shows "3/5".
		label.setText(num+"/"+max);
	}
	
	
	

}
