/*
 * Level-complete panel. The caller passes the luggage count and time through setLuggage and
 * setTime before show. show scores one to three stars and lights that many. Pressing done saves
 * the stars for the level through Data and fires an ON_DONE message event.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class LevelCompletedDialog extends Dialog {

	
	private Image star1;
	private Image star2;
	private Image star3;
	protected static final int ON_DONE = 1;
	private ImageButton button;
	private float time;
	private float maxBonusTime;
	private int maxLuggage;
	private int numLuggage;
	private int levelId = 0;
	private int numStars = 0;
	public LevelCompletedDialog(float w, float h,int levelId) {
		super(w, h, new Image(TinkuTruck.atlas.findRegion("ingame/level_completed")));
		this.levelId = levelId;
	}

	
	/**
	 * Stars are only switched on, never off, so lighting earlier stars is cumulative; numStars
	 * keeps the last count for saving.
	 */
	private void setStars(int num){
		
		if (num >= 1){
			star1.setDrawable(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/star_on")));
		}
		
		if (num >= 2){
			star2.setDrawable(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/star_on")));
		}

		if (num >= 3){
			star3.setDrawable(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/star_on")));
		}
		
		numStars = num;
	}
	
	
	/**
	 * Only the count is displayed; maxLuggage is kept for the star rule in show.
	 */
	public void setLuggage(int num,int maxLuggage){
		
		this.numLuggage = num;
		this.maxLuggage = maxLuggage;
		baggageLabel.setText(num + "");
	}
	
	
	/**
	 * Tenths are truncated and seconds are not padded, so 12.37 shows "12.3 sec". The time and the
	 * limit must be set before show, which reads them.
	 */
	public void setTime(float secF,float maxBonusTime){
		this.time = secF;
		this.maxBonusTime = maxBonusTime;
		int second = (int)secF;
		int tenths = (int)(10 * (secF - second));
		timeLabel.setText(second+"."+tenths+" sec");
	}
	
	private Label baggageLabel;
	private Label timeLabel;
	
	@Override
	protected void create() {
		
		Group starCont = new Group();
		star1 = new Image(TinkuTruck.atlas.findRegion("ingame/star_off"));
		starCont.addActor(star1);
		star2 = new Image(TinkuTruck.atlas.findRegion("ingame/star_off"));
		starCont.addActor(star2);
		// Stars are spaced 70 apart; the third star's right edge gives the container width used to
		// centre it in w.
		star2.setX(70);
		star3 = new Image(TinkuTruck.atlas.findRegion("ingame/star_off"));
		starCont.addActor(star3);
		star3.setX(140);
		
		starCont.setWidth(star3.getRight());
		addActor(starCont);
		starCont.setX((w - starCont.getWidth()) / 2);
		starCont.setY(270);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = TinkuTruck.font3;
		style.fontColor = new Color(0x970E0FFF);
		// The placeholder text gives the label a width, and its right edge becomes the container
		// width used for centring; later text does not re-centre it.
		baggageLabel = new Label("4",style);
		Group baggageCont = new Group();
		
		baggageCont.addActor(new Image(TinkuTruck.atlas.findRegion("ingame/luggage_counter")));

		baggageCont.addActor(baggageLabel);
		baggageLabel.setX(60);
		baggageLabel.setY(-5);

		baggageCont.setWidth(baggageLabel.getRight());
		addActor(baggageCont);
		baggageCont.setY(200);
		baggageCont.setX((w - baggageCont.getWidth()) / 2);
		
		
		Group timeCont = new Group();
		
		timeCont.addActor(new Image(TinkuTruck.atlas.findRegion("ingame/counter_time")));
		
		Label.LabelStyle style2 = new Label.LabelStyle();
		style2.font = TinkuTruck.font2;
		style2.fontColor = new Color(0x970E0FFF);
		// The placeholder sets the widest expected layout, from which the container width is
		// taken.
		timeLabel = new Label("000.0 sec",style2);
		timeCont.addActor(timeLabel);
		timeLabel.setX(60);
		timeLabel.setY(-5);

		timeCont.setWidth(timeLabel.getRight());
		addActor(timeCont);
		timeCont.setY(150);
		timeCont.setX((w - timeCont.getWidth()) / 2);
		
		
		
		// add done button
		button = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/done_btn")),new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/done_down_btn")));
		addActor(button);
		button.setY(10);
		// Parked just below the dialog's bottom edge; show raises it by 1.5 button heights with
		// the title's timing.
		button.setY(-button.getHeight());
		button.setX((w-button.getWidth())/2);
		button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Saves before firing the event; Data stores the count only if it beats the
				// level's record.
				TinkuTruck.data.setStars(levelId, numStars);
				
				fire(new MessageEvent(ON_DONE));
			}
		});
		
	}

	@Override
	public void show() {
		super.show();
		button.addAction(Actions.moveBy(0, button.getHeight()*1.5f, 0.3f,Interpolation.swingOut));
		
		// One star for finishing, one for a time strictly under maxBonusTime, and one for luggage
		// of at least 90% of the maximum rounded up. With a maximum of 7, bonusLuggage is
		// ceil(6.3) = 7, so all 7 are needed; with 10 it is 9; with 0 any count qualifies.
		int stars = 1;
		if (time < maxBonusTime){
			stars++;
		}
		
		int bonusLuggage = (int)Math.ceil(0.9f * maxLuggage);
		if (numLuggage >= bonusLuggage){
			stars++;
		}
		
		setStars(stars);
	}
	
}
