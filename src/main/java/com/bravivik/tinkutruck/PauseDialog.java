/*
 * Shows a pause panel on top of Dialog, with a "paused" image and two buttons built in create.
 * Resume fires a MessageEvent ON_RESUME and closes the dialog. Quit only fires ON_QUIT, which
 * leaves what happens next to the event's receiver. show and hide keep the showed flag in step and
 * fade both buttons together with the dialog.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class PauseDialog extends Dialog {
    /**
     * Message codes carried by the fired MessageEvents.
     */
    protected static final int ON_QUIT = 2;
    protected static final int ON_RESUME = 1;
    private ImageButton quit,resume;
    private boolean showed=false;

    public PauseDialog(float w, float h) {
        super(w, h,new Image(TinkuTruck.atlas.findRegion("ingame/paused")));


    }

    @Override
    protected void create() {
        resume = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/resume_btn")),
                new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/resume_down_btn")));

        addActor(resume);
        // Resume sits above quit (y 116 versus 10), and both are centred in the dialog width w.
        resume.setY(116);
        resume.setX((w - this.resume.getWidth()) / 2);

        resume.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                fire(new MessageEvent(ON_RESUME));
                hide();
            }
        });
        // Buttons start fully transparent, so the first show() fades them in from zero.
        resume.setColor(1,1,1,0);

        quit = new ImageButton(new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/quit_btn")),
                new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/quit_down_btn")));
        addActor(quit);
        quit.setY(10);
        quit.setX((w-quit.getWidth())/2);

        quit.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike resume, this does not call hide().
                fire(new MessageEvent(ON_QUIT));
            }
        });
        quit.setColor(1,1,1,0);

    }

    public boolean isShowed() {
        return showed;
    }

    @Override
    public void show() {
        // The flag changes before the superclass animation runs, so isShowed reflects the
        // requested state at once.
        showed = true;
        resume.addAction(Actions.alpha(1,0.4f));
        quit.addAction(Actions.alpha(1,0.4f));
        super.show();
    }

    @Override
    public void hide() {
        showed = false;
        resume.addAction(Actions.alpha(0,0.4f));
        quit.addAction(Actions.alpha(0,0.4f));
        super.hide();
    }
}
