/*
 * Plays sounds and music from an AssetManager, looking up short names under "sounds/" or
 * "musics/". The assets must already be loaded there. The static noSound flag gates every call
 * that reaches the assets.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Media {
    private static boolean noSound = false;
    /**
     * Applied to every sound play and to music, where 1 means full volume.
     */
    private float volume = 1;
    private AssetManager assetManager;


    public Media(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public  void playEngineStart() {

    }

    public  void playEngineStop() {
    }

    public  void playSound(String name) {
        if(!noSound){
            Sound sound =  assetManager.get( "sounds/" + name,Sound.class );
            sound.play(volume);
        }

    }

    public  void stopSound(String name) {
        if(!noSound){
            Sound sound =  assetManager.get( "sounds/" + name,Sound.class );
            // Sound.stop stops every playing instance of that sound.
            sound.stop();
        }

    }

    public  void playMusic( String name,boolean loop){
        if(!noSound){
            Music music = assetManager.get( "musics/" + name,Music.class );
            music.setLooping(loop);
            music.play();
            // Looping is set before play, and the volume is applied right after playback starts.
            music.setVolume(volume);
        }

    }

    public  void stopMusic(String name){
        if(!noSound){
            Music music = assetManager.get( "musics/" + name,Music.class );
            music.stop();
        }

    }

    public  void playClick(){
        if(!noSound){
            // Uses a fixed path, independent of the name-based lookups above.
            Sound sound =  assetManager.get( "sounds/click.ogg",Sound.class );
            sound.play(volume);
        }
    }
}
