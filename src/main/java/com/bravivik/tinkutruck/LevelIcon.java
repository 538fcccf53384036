/*
 * Builds one level button, with three stacked backgrounds (locked, normal, pressed), a centred
 * level number and an optional row of stars. At construction the icon starts locked and reads its
 * star count from TinkuTruck.data. A non-zero count draws the stars and unlocks the icon. The
 * caller can also unlock it through setLock. A capture listener makes the icon itself the target
 * of every event inside it, so click handlers can cast the target to LevelIcon and read its id.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LevelIcon extends Group {

    /**
     * Level number, shown on the label and read by LevelSelect when the icon is clicked.
     */
    public int id;
    private Image bg;
    private Image bgLock;
    private Image bgDown;
    private int numStars;
    private Label label;

    public LevelIcon(int id) {
        this.id = id;
        bg = new Image(TinkuTruck.atlas.findRegion("outgame/level_icon_bg"));
        bgLock = new Image(TinkuTruck.atlas.findRegion("outgame/level_icon_lock_bg"));
        bgDown = new Image(TinkuTruck.atlas.findRegion("outgame/level_icon_down_bg"));
        addActor(bgLock);
        addActor(bg);
        addActor(bgDown);
        bgDown.setVisible(false);
        // The icon takes the size of the normal background, and the label and star row are centred
        // against these bounds.
        setSize(bg.getWidth(), bg.getHeight());

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = TinkuTruck.font1;
        style.fontColor = new Color(0x6c0a0bff);
        label = new Label( id+"",style);
        addActor(label);
        label.setY((getHeight()-label.getHeight())/2);
        label.setX((getWidth()-label.getWidth())/2);

        // route every event inside the icon to the icon itself
        addCaptureListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                event.setTarget(LevelIcon.this);
                // Returning true marks the event as handled during capture.
                return true;
            }
        });
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                bgDown.setVisible(true);
                // The super result decides whether this listener also gets the matching touchUp
                // that hides the pressed background again.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                bgDown.setVisible(false);
                super.touchUp(event, x, y, pointer, button);
            }
        });


        // The order matters: lock first, then setStars, which unlocks the icon only when it has
        // stars.
        setLock(true);
        setStars(TinkuTruck.data.getStars(id));
    }

    public void setLock(boolean lock){
        if(lock){
            bgLock.setVisible(true);
            bg.setVisible(false);
            label.setVisible(false);
            // A disabled group ignores touches, so a locked icon cannot show its pressed state or
            // fire clicks.
            setTouchable(Touchable.disabled);
        }else{
            bgLock.setVisible(false);
            bg.setVisible(true);
            label.setVisible(true);
            setTouchable(Touchable.enabled);
        }
    }

    public int getStars(){
        return numStars;
    }

    /**
     * With zero stars nothing is drawn and numStars stays 0. For example, num=2 places stars at
     * x=0, 23 and 46, with the first two on and the third off.
     */
    private void setStars(int num){
        if(num==0) return;

        numStars = num;
        Group cont = new Group();
        for(int i=0;i<3;i++){
            Image star;
            if(i<num){
                star = new Image(TinkuTruck.atlas.findRegion("outgame/icon_star_on"));
            }else{
                star = new Image(TinkuTruck.atlas.findRegion("outgame/icon_star_off"));
            }

            cont.addActor(star);
            star.setX(i*23);
            // The row width is the right edge of the third star, which is used to centre the row.
            if(i==2) cont.setWidth(star.getRight());

        }

        addActor(cont);
        // Only x is centred, and y stays 0, so the stars sit along the bottom of the icon.
        cont.setX((getWidth()-cont.getWidth())/2);
        setLock(false);
    }
}
