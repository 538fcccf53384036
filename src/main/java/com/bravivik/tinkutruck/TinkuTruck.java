/*
 * Bootstraps a libGDX game. create queues a texture atlas, music, sounds and four sizes of one
 * TrueType font on an AssetManager, and render pumps that manager each frame until loading is
 * done. It then publishes the atlas and fonts in static fields and opens the intro screen, or a
 * test level when testLevel is set. Each screen's callback builds the next screen before disposing
 * the current one. Platform actions and a repeating ad timer are forwarded as integer codes
 * through the Tracker given to the constructor.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.boontaran.games.StageGame;

public class TinkuTruck extends Game {
	/**
	 * True until assetManager.update() first reports completion; render uses it to choose between
	 * pumping the loader and running the screens.
	 */
	private boolean loadingAssets = true;
	private AssetManager assetManager;
	
	/**
	 * Static so screens can read them; they stay null until render finishes loading.
	 */
	public static TextureAtlas atlas;
	public static Data data;
	public static Media media;
	public static BitmapFont font1,font2,font3,font4; 

	/**
	 * Codes passed to Tracker.sendMessage; what each one triggers is up to the Tracker
	 * implementation.
	 */
	public static int ON_OPEN_FB = 1;
	public static int ON_GOOGLE_SIGN_IN = 2;	
	public static int ON_GOOGLE_SIGN_OUT = 3;
	public static int ON_GAME_OVER = 4;
	public static int ON_SHOW_ADS = 5;
	
	/**
	 * When true, loading ends in TestLevel (id -1), and leaving that level exits the app instead
	 * of showing level select.
	 */
	public static boolean testLevel = false;
	public static boolean isAdsShowed = false;
	
	private Intro intro;
	private LevelSelect levelSelect;
	
	private Level level;
	private int lastLevelId;
	private Tracker tracker;
	
	/**
	 * Seconds left before the next ON_SHOW_ADS message; it counts down only after loading and is
	 * reset to 15 each time it drops below zero.
	 */
	private float adsTime = 15f;

	public TinkuTruck(Tracker tracker) {
		// Fixes the logical app size at 800x480 before create builds any screen.
		StageGame.setAppSize(800,480);
		this.tracker = tracker;
	}
	
	@Override
	public void create () {
		// The back key is caught here so it is not passed on to the operating system.
		Gdx.input.setCatchBackKey(true);
		data = new Data();
		assetManager = new AssetManager();
		// load only queues an asset; nothing can be fetched until update returns true in render.
		assetManager.load("images/pack.atlas", TextureAtlas.class);
		assetManager.load("musics/music1.ogg", Music.class);
		assetManager.load("musics/music2.ogg", Music.class);
		assetManager.load("musics/music3.ogg", Music.class);
		
		assetManager.load("sounds/crash.ogg", Sound.class);
		assetManager.load("sounds/click.ogg", Sound.class);
		assetManager.load("sounds/engine_start.ogg", Sound.class);
		assetManager.load("musics/engine_middle.ogg", Music.class);
		assetManager.load("sounds/engine_stop.ogg", Sound.class);
		
		media = new Media(assetManager);
		
		// The FreeType loaders must be registered before the .ttf loads below are queued;
		// otherwise the manager has no loader for BitmapFont with that suffix.
		FileHandleResolver resolver = new InternalFileHandleResolver();
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

		// All four fonts come from the same TTF at sizes 56, 32, 40 and 24. The names "font1.ttf"
		// to "font4.ttf" are only asset keys, mapped to the real file through fontFileName.
		// Mipmaps with a MipMapLinearNearest min filter keep the text smooth when it is drawn
		// scaled down.
		FreetypeFontLoader.FreeTypeFontLoaderParameter font1Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font1Params.fontFileName = "fonts/SuperMario256.ttf";
		font1Params.fontParameters.size = 56;
		font1Params.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font1Params.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font1Params.fontParameters.genMipMaps = true;
		assetManager.load("font1.ttf", BitmapFont.class, font1Params);
		
		FreetypeFontLoader.FreeTypeFontLoaderParameter font2Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font2Params.fontFileName = "fonts/SuperMario256.ttf";
		font2Params.fontParameters.size = 32;
		font2Params.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font2Params.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font2Params.fontParameters.genMipMaps = true;
		assetManager.load("font2.ttf", BitmapFont.class, font2Params);
		
		FreetypeFontLoader.FreeTypeFontLoaderParameter font3Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font3Params.fontFileName = "fonts/SuperMario256.ttf";
		font3Params.fontParameters.size = 40;
		font3Params.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font3Params.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font3Params.fontParameters.genMipMaps = true;
		assetManager.load("font3.ttf", BitmapFont.class, font3Params);
		
		FreetypeFontLoader.FreeTypeFontLoaderParameter font4Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font4Params.fontFileName = "fonts/SuperMario256.ttf";
		font4Params.fontParameters.size = 24;
		font4Params.fontParameters.magFilter = Texture.TextureFilter.Linear;
		font4Params.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		font4Params.fontParameters.genMipMaps = true;
		assetManager.load("font4.ttf", BitmapFont.class, font4Params);
	}

	/**
	 * Called once, from render, on the frame on which loading completes.
	 */
	private void assetCompleted(){
		if (testLevel) showLevel(-1);
			else 
		showIntro();

	}

	/**
	 * A new Intro is built on each call because hideIntro disposes the previous one.
	 */
	private void showIntro(){
		intro = new Intro();
		setScreen(intro);
		intro.setCallback(new StageGame.Callback() {
			@Override
			public void call(int i) {
				// The next screen is set before the intro is disposed, so a live screen is current
				// at all times.
				if(i==Intro.ON_PLAY) {
					showLevelSelect();
					hideIntro();
				}else if(i==Intro.ON_BACK){
					Gdx.app.exit();
				}else if(i==Intro.ON_FB_LIKE){
					tracker.sendMessage(ON_OPEN_FB);
				}else if(i==Intro.ON_GOOGLE_IN){
					tracker.sendMessage(ON_GOOGLE_SIGN_IN);
				}else if(i==Intro.ON_GOOGLE_OUT){
					tracker.sendMessage(ON_GOOGLE_SIGN_OUT);
				}
			}
		});
		media.playMusic("music1.ogg",true);
	}
	
	private void hideIntro(){
		intro.dispose();
		intro = null;
	}
	
	private void showLevelSelect(){

		// In test-level mode there is no level select, so leaving a level exits the app; no screen
		// stays current, so the level disposed after this is not rendered.
		if(testLevel) {
			setScreen(null);
			Gdx.app.exit();
			return;
		}
		
		levelSelect = new LevelSelect();
		setScreen(levelSelect);
		levelSelect.setCallback(new StageGame.Callback() {
			@Override
			public void call(int i) {
				if(i==LevelSelect.ON_BACK) {
					showIntro();
					hideLevelSelect();
				}else if(i==LevelSelect.ON_ICON_SELECTED){
					// The selected id must be read before hideLevelSelect disposes and nulls
					// levelSelect; swapping the two lines would dereference null.
					showLevel(levelSelect.getSelectedId());
					hideLevelSelect();
				}
			}
		});
		media.playMusic("music1.ogg",true);
	}
	
	private void hideLevelSelect(){
		levelSelect.dispose();
		levelSelect = null;
	}
	
	private void showLevel(int id){
		// Kept so that ON_RESTART can rebuild the same level after the current one is disposed.
		lastLevelId = id;

		// Each case fills a fresh Config, and any field left unset keeps the Config default. Only
		// id 1 uses the Level1 subclass, and id -1 uses TestLevel with no Config.
		switch (id){
		case -1:
			level = new TestLevel();break;
		case 1:
			Level.Config level1Config = new Level.Config();
			level1Config.noResetBtn = true;
			level = new Level1("level1",id,level1Config);break;
		case 2:
			Level.Config level2Config = new Level.Config();
			level2Config.luggageTypes = new int[]{2,2,1,1,1};
			level2Config.minRequiredLuggage = 2;
			level = new Level("level2",id,level2Config);break;	
		case 3:
			Level.Config level3Config = new Level.Config();
			level3Config.luggageTypes = new int[]{2,2,1,1,1};
			level3Config.minRequiredLuggage = 2;
			level3Config.finisheBuildingDy = 0;
			level = new Level("level3",id,level3Config);break;
		case 4:
			Level.Config level4Config = new Level.Config();
			level4Config.luggageTypes = new int[]{2,2,1,1,1,1};
			level4Config.minRequiredLuggage = 2;
			level4Config.maxBonusTime = 30;
			level4Config.finisheBuildingDy = 0;
			level = new Level("level4",id,level4Config);break;
		case 5:
			Level.Config level5Config = new Level.Config();
			level5Config.luggageTypes = new int[]{2,2,2,1,1,1};
			level5Config.minRequiredLuggage = 2;
			level5Config.maxBonusTime = 30;
			level5Config.startBuildingDy = 0;
			level5Config.finisheBuildingDy = 0;
			level = new Level("level5",id,level5Config);break;
		case 6:
			Level.Config level6Config = new Level.Config();
			level6Config.luggageTypes = new int[]{2,2,1,1,2,1};
			level6Config.minRequiredLuggage = 3;
			level6Config.maxBonusTime = 30;
			level = new Level("level6",id,level6Config);break;
		case 7:
			Level.Config level7Config = new Level.Config();
			level7Config.luggageTypes = new int[]{2,2,1,1,2,1};
			level7Config.minRequiredLuggage = 3;
			level7Config.maxBonusTime = 30;
			level = new Level("level7",id,level7Config);break;
		case 8:
			Level.Config level8Config = new Level.Config();
			level8Config.luggageTypes = new int[]{2,2,1,1,2,1};
			level8Config.minRequiredLuggage = 3;
			level8Config.maxBonusTime = 30;
			level = new Level("level8",id,level8Config);break;
		case 9:
			Level.Config level9Config = new Level.Config();
			level9Config.luggageTypes = new int[]{1,2,1,1,2,2};
			level9Config.minRequiredLuggage = 3;
			level9Config.maxBonusTime = 30;
			level = new Level("level9",id,level9Config);break;
		case 10:
			Level.Config level10Config = new Level.Config();
			level10Config.luggageTypes = new int[]{2,1,1,1,2,2};
			level10Config.minRequiredLuggage = 3;
			level10Config.maxBonusTime = 30;
			level = new Level("level10",id,level10Config);break;
		}

		// An id with no case leaves level unassigned, so while it is still null this throws an
		// Error.
		if(level==null) throw new Error("Level not defined yet");
		
		level.setCallback(new StageGame.Callback() {
			@Override
			public void call(int i) {
				// ON_COMPLETED and ON_QUIT behave the same way: return to level select, dispose
				// the level, stop music3 and send ON_GAME_OVER.
				if(i==Level.ON_COMPLETED){
					showLevelSelect();
					hideLevel();
					media.stopMusic("music3.ogg");
					tracker.sendMessage(ON_GAME_OVER);
				}else if(i==Level.ON_QUIT){
					showLevelSelect();
					hideLevel();
					media.stopMusic("music3.ogg");
					tracker.sendMessage(ON_GAME_OVER);
				}else if(i==Level.ON_RESTART){
					hideLevel();
					showLevel(lastLevelId);
					media.stopMusic("music3.ogg");
					tracker.sendMessage(ON_GAME_OVER);
				}else if(i==Level.ON_FAILED){
					media.stopMusic("music2.ogg");
				}else if(i==Level.ON_PAUSED){
					media.stopMusic("music2.ogg");
				}else if(i==Level.ON_RESUME){
					media.playMusic("music2.ogg",true);
				}else if(i==Level.ON_REACH_FINISH){
					media.stopMusic("music2.ogg");
					media.playMusic("music3.ogg",true);
				}
			}
		});
		setScreen(level);
		
		// music2 is started before music1 is stopped, both after the level becomes the current
		// screen.
		media.playMusic("music2.ogg",true);
		media.stopMusic("music1.ogg");
	}
	
	private void hideLevel(){
		level.dispose();
		level = null;
		// Stopping music2 here covers every path that leaves a level, including restart.
		media.stopMusic("music2.ogg");
	}
	
	@Override
	public void render () {
		if(loadingAssets){
			// Each update call does a slice of loading and returns true once the queue is empty.
			// Only then can get be used for the atlas and fonts.
			if (assetManager.update()) {
	            loadingAssets = false;
	            atlas = assetManager.get("images/pack.atlas",TextureAtlas.class);
	            
	            font1 = assetManager.get("font1.ttf",BitmapFont.class);
	            font2 = assetManager.get("font2.ttf",BitmapFont.class);
	            font3 = assetManager.get("font3.ttf",BitmapFont.class);
	            font4 = assetManager.get("font4.ttf",BitmapFont.class);
	            
	            assetCompleted();
	        }
		}else {
			// At 60 frames per second, 15 seconds runs out after about 900 frames, and then one
			// ON_SHOW_ADS message is sent.
			adsTime -= Gdx.graphics.getDeltaTime();
			
			if(adsTime<0){
				adsTime = 15f;
				tracker.sendMessage(ON_SHOW_ADS);
			}
			
			// Screens are rendered only after loading has finished, because no screen is set until
			// assetCompleted runs.
			super.render();
			
		}
	}

	@Override
	public void dispose () {
		super.dispose();
		// Disposing the manager frees every asset it loaded, including the atlas and fonts still
		// referenced by the static fields.
		assetManager.dispose();
	}


	
}
