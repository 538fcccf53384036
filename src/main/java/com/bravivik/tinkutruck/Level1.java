/*
 * First level with a timed hint. A "wait here" image shows from the start. Between 7 and 10
 * seconds of play it fades out, while a "go" image is attached and fades in at the same spot.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Level1 extends Level{

	public Level1() {
		super();
	}

	public Level1(String tmxFolder ,int levelId,Config config){
		super(tmxFolder,levelId,config);
	}
	
	private Image waitHere;
	private Image goOn;
	
	@Override
	protected void build() {
		super.build();
		
		waitHere = new Image(TinkuTruck.atlas.findRegion("ingame/wait_here"));
		addChild(waitHere);
		waitHere.setPosition(240, 50);

		goOn = new Image(TinkuTruck.atlas.findRegion("ingame/go"));
		goOn.setPosition(240, 50);
		// Made transparent and left unattached until the hint time comes.
		goOn.setColor(1,1,1,0);
		
	}
	private float time = 0;
	@Override
	protected void update(float delta) {
		if (state == PLAY){
			time += delta;
			// Nothing changes during the first 7 seconds.
			if (time < 7){
				
			}else if(time < 10){
				// Alpha 1 means the fade has not started; dropping it to 0.99 marks it, so the
				// fade action is added once rather than on every frame.
				if (waitHere.getColor().a == 1){
					waitHere.setColor(1,1,1,0.99f);
					waitHere.addAction(Actions.alpha(0,0.3f));
				}
				
				// goOn is attached only here, so a null parent means it has not been shown yet.
				if (goOn.getParent() == null){
					addChild(goOn);
					goOn.addAction(Actions.alpha(1,0.3f));
				}
				
			}
		}
		super.update(delta);
	}

	
}
