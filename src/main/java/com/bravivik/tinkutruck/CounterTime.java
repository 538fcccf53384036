/*
 * Elapsed-time counter: update adds each frame's delta to time and renders the total as
 * three-digit seconds plus one tenths digit.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CounterTime extends Counter {
	private Label label;
	public CounterTime(Image icon) {
		super(icon);
	}
	
	
	@Override
	protected void setContent() {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = TinkuTruck.font2;
		style.fontColor = new Color(0x970E0FFF);
		label = new Label("00.0",style);
		addActor(label);
		label.setX(60);
		label.setY((getHeight()-label.getHeight()) / 2);

	}
	private float time = 0;
	
	public float getTime(){
		return time;
	}
	
	public void update(float delta){
		
		time += delta;
		int second = (int)time;
		// Tenths are truncated, not rounded: a time of 7.46 gives second 7 and tenths 4.
		int tenths = (int)((time-second) * 10);
		
		String secStr = second + "";
		// Pads with zeros to three digits, so 7.46 shows "007.4" and 42.0 shows "042.0"; from 1000
		// seconds on nothing is added and the text grows longer.
		if (second < 10){
			secStr = "00" +secStr;
		}else if(second < 100){
			secStr = "0" +secStr;
		}
		
		label.setText(secStr+"."+tenths);
	}

}
