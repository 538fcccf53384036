/*
 * Shows the level-select screen. It lays out ten LevelIcons in two rows of five and decides which
 * of them are playable. When the player picks an icon it stores the id and reports
 * ON_ICON_SELECTED through call(), and the owner reads the choice with getSelectedId. The Back or
 * Escape key reports ON_BACK. The title slides down from the top edge, and the icon grid fades in.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.boontaran.games.StageGame;

public class LevelSelect extends StageGame {

    public static final int ON_BACK = 0;
    public static final int ON_ICON_SELECTED = 1;
    private Array<LevelIcon> icons;
    private Group container;
    private int selectedId = 0;
    public LevelSelect(){

        Image bg = new Image(TinkuTruck.atlas.findRegion("outgame/level_select_bg"));
        addChild(bg);
        fillScreen(bg, true, false);

        Image title = new Image(TinkuTruck.atlas.findRegion("outgame/select_level"));
        addChild(title);
        title.setX(20);
        title.setY(getHeight());
        title.addAction(Actions.moveTo(title.getX(),getHeight()-title.getHeight(),0.5f, Interpolation.fade));

        int row = 2;
        int col = 5;
        int id = 1;
        float space = 30;

        icons = new Array<LevelIcon>();
        container = new Group();
        // This height is the y base for the first row. The second row sits lower by one icon
        // height plus the spacing.
        container.setHeight(40);
        float contWidth=0;

        int lastStars=0;
        for(int j=0;j<row;j++){
            for(int i =0;i<col;i++){
                LevelIcon icon = new LevelIcon( id );
                container.addActor(icon);
                icon.setX(i*(icon.getWidth()+space) );
                // With icon height h, row 0 is at y=40 and row 1 is at 40-(h+30).
                icon.setY(container.getHeight()-(j)*(icon.getHeight()+space));
                // Level 1 is always playable. If it already has stars, setStars has unlocked it.
                if(id == 1 && icon.getStars()==0) icon.setLock(false);

                // Columns 0, 2 and 4 are raised by 20 px, which gives a zigzag.
                if(i%2==0) icon.moveBy(0,20);

                // The width comes from the first row only: five icons plus four gaps, so 5w+120
                // for icon width w.
                if(j==0){
                    contWidth += icon.getWidth()+space;
                    if(i==4) contWidth -= space;
                }

                icons.add(icon);
                icon.addListener( onIconClicked );

                // the level after the last completed one is playable
                if(icon.getStars()==0 && lastStars>0){
                    icon.setLock(false);
                }

                lastStars = icon.getStars();

                id++;
            }
        }
        container.setWidth(contWidth);
        centerActorXY(container);
        // The grid is centred first and then moved 40 px down.
        container.moveBy(0,-40);

        addChild(container);
        container.setColor(1,1,1,0);
        container.addAction(Actions.alpha(1,0.3f));
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * icons are built.
     */
    private ClickListener onIconClicked = new ClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The cast works because LevelIcon's capture listener retargets events to the icon.
            LevelIcon icon = (LevelIcon) event.getTarget();
            // selectedId is stored before call(), so a handler for ON_ICON_SELECTED can read it.
            selectedId = icon.id;
            call(ON_ICON_SELECTED);
            TinkuTruck.media.playClick();
        }
    };

    private void unlock(int id){
        for(LevelIcon icon:icons){
            if(icon.id==id)
                icon.setLock(false);
        }
    }

    public int getSelectedId(){
        return selectedId;
    }

    @Override
    public boolean keyUp(int keycode) {
        // BACK covers the Android back button and ESCAPE covers desktop, and other keys go to the
        // default handling.
        if( keycode==Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
            call(ON_BACK);
            TinkuTruck.media.playClick();
            return true;
        }
        return super.keyUp(keycode);
    }
}
