/*
 * Runs one playable level of a physics truck game on libGDX and Box2D. It loads a Tiled map, turns
 * its "land" layer into static bodies, and places the player and a finish sensor from its "items"
 * layer. Control goes from the constructor to a delayed "build_level" call to build. After that,
 * update steps a state machine each frame: a short settle wait, the instruction slide, PLAY
 * (luggage fed onto the truck, then the timer starts), REACH_FINISH, TAKING_LUGGAGE, and finally a
 * completed or failed dialog. Contacts from the shared World reach playerTouch and luggageFall,
 * which change the state and the luggage list, and updateWorld copies body positions back to
 * actors in pixels.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.boontaran.MessageListener;
import com.boontaran.games.StageGame;
import com.boontaran.games.tiled.TileLayer;

public class Level extends StageGame {
	/**
	 * Values for the state field; the initial value 0 is the brief settle wait that update turns
	 * into INSTRUCTION.
	 */
	protected final static int INSTRUCTION = -1;
	protected final static int PLAY = 1;
	protected final static int LEVEL_FAILED = 2;
	protected final static int LEVEL_COMPLETED = 3;
	protected final static int PAUSED = 4;
	protected final static int REACH_FINISH = 5;
	protected final static int TAKING_LUGGAGE = 6;
	/**
	 * Codes passed to call() so whoever owns the level can react to restart, quit, completion,
	 * failure, pause, resume and arrival at the finish.
	 */
	public static final int ON_RESTART = 1;
	public static final int ON_QUIT = 2;
	public static final int ON_COMPLETED = 3;
	public static final int ON_FAILED = 4;
	public static final int ON_PAUSED = 5;
	public static final int ON_RESUME = 6;
	public static final int ON_REACH_FINISH = 7;
	
	/**
	 * Pixels per Box2D unit: map and actor coordinates are divided by it for bodies and multiplied
	 * back for drawing, e.g. an actor at x 300 has its body at x 10.
	 */
	public final static float WORLD_SCALE = 30.0f;
	protected int state = 0;
	/**
	 * State saved by pauseLevel so resumeLevel(boolean) can restore PLAY or INSTRUCTION.
	 */
	protected int lastState;
	private World world;
	
	/**
	 * Level size in pixels, computed in loadMap as map tiles times tile pixel size; used by the
	 * walls, the camera clamp and the parallax.
	 */
	private int levelWidth;
	private int levelHeight;
	private TiledMap map;
	private Group paralax;
	
	private String musicName;
	private boolean musicHasLoaded = false;

	protected Image pleaseWait;
	private PauseDialog pauseDialog;
	private LevelCompletedDialog levelCompletedDialog;
	private LevelFailedDialog levelFailedDialog;
	

	private Box2DDebugRenderer debugRenderer;
	/**
	 * Snapshot of every body in the world, refreshed after each add or destroy, so updateWorld can
	 * walk it without asking the world each frame.
	 */
	private Array<Body> bodies = new Array<Body>();
	
	private int mapHeight;
	private int mapWidth;
	private int tilePixelHeight;
	private int tilePixelWidth;
	private boolean hasBeenBuilt = false;

	
	private Player player;
	/**
	 * Bodies waiting to be destroyed; destroyRemovedBodies empties it just before the next physics
	 * step.
	 */
	private Array<Body> bodiesToRemove = new Array<Body>();
	/**
	 * pedal1 drives forward and pedal2 backward; update ORs them with the D and A keys.
	 */
	private ImageButton pedal1;
	private ImageButton pedal2;
	private boolean moveFrontKey;
	private boolean moveBackKey;
	private ImageButton reset;
	private int score;
	/**
	 * Seconds until the next luggage drop in PLAY; it counts down and is reset to 1 after each
	 * drop.
	 */
	private float feedTime = 1;
	
	/**
	 * Bodies of luggage still counted as carried; a piece that touches land is removed, and the
	 * size is compared with minRequiredLuggage.
	 */
	private Array<Body> luggages = new Array<Body>();
	private CounterLuggage counterLuggage;
	/**
	 * One-second pause after reaching the finish before unloading starts; takingTime then holds
	 * the unloading time returned by takeLuggage.
	 */
	private float beforeTakeTime = 1;
	private float takingTime = 0;
	protected int minRequiredLuggage;
	protected int[] luggageTypes;
	/**
	 * The finish sensor body and its rectangle in world units, which removeLuggage uses to aim the
	 * fading luggage.
	 */
	private Body finish;
	private Rectangle finishRectangle;
	private CounterTime counterTime;
	protected float maxBonusTime = 40;
	private FPSLogger fpsLogger;
	private Instruction instruction;
	private boolean instructionIsAnimated = false;
	
	/**
	 * Only beginContact does work. It checks the player chassis first, then each wheel against
	 * land, then luggage against land; the first match returns, so one contact triggers at most
	 * one handler. Bodies whose UserData is null, such as the finish and the feed ramp, never
	 * count as land.
	 */
	private ContactListener contactListener = new ContactListener() {
		
		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}
		
		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}
		
		@Override
		public void endContact(Contact contact) {
		}
		
		@Override
		public void beginContact(Contact contact) {
			Body bodyA = contact.getFixtureA().getBody();
			Body bodyB = contact.getFixtureB().getBody();
			// Anything touching the chassis goes to playerTouch, which handles both land and the
			// finish.
			if (bodyA == player.body) {
				playerTouch(bodyB); 
			} else if (bodyB == player.body) {
				playerTouch(bodyA);
			} else {
				// The four wheel checks cover each wheel appearing as either fixture A or fixture
				// B of the contact.
				if (bodyA == player.frontWheel) {
					UserData data = (UserData)bodyB.getUserData();
					if (data != null) {
						if (data.name.equals("land")) {
							player.touchGround();
							return; 
						}
					}
				}
				if (bodyB == player.frontWheel) {
					UserData data = (UserData)bodyA.getUserData();
					if (data != null) {
						if (data.name.equals("land")) {
							player.touchGround();
							return; 
						}
					}
				}
				if (bodyA == player.rearWheel) {
					UserData data = (UserData)bodyB.getUserData();
					if (data != null) {
						if (data.name.equals("land")) {
							player.touchGround();
							return; 
						}
					}
				}
				if (bodyB == player.rearWheel) {
					UserData data = (UserData)bodyA.getUserData();
					if (data != null) {
						if (data.name.equals("land")) {
							player.touchGround();
							return; 
						}
					}
				}
				
				// The null test must come before the cast that reads the actor; a luggage actor
				// meeting land counts as lost.
				if (bodyA.getUserData() != null) {
					if (((UserData)bodyA.getUserData()).actor instanceof Luggage) {
						UserData data = (UserData)bodyB.getUserData();
						if (data != null) {
							if (data.name.equals("land")) {
								luggageFall(bodyA);
								return; 
							}
						}					
					}
				} 

				if (bodyB.getUserData() != null) {
					if (((UserData)bodyB.getUserData()).actor instanceof Luggage) {
						UserData data = (UserData)bodyA.getUserData();
						if (data != null) {
							if (data.name.equals("land")) {
								luggageFall(bodyB);
								return; 
							}
						}					
					}
				} 
			}
		}
	};
	/**
	 * Settle time gathered in state 0, using a per-frame delta capped by update.
	 */
	private float time;
	
	/**
	 * Per-level tuning. luggageTypes sets how many pieces are fed (its length) and the value
	 * passed to each Luggage. startBuildingDy moves the start building and the feed ramp
	 * vertically; finisheBuildingDy moves the finish building and the finish sensor.
	 */
	public static class Config {
		public int minRequiredLuggage = 2;
		public int maxBonusTime = 40;
		public int[] luggageTypes = {2,1,1,1,1};
		public float startBuildingDy = 0;
		public float finisheBuildingDy = 0;
		public boolean noResetBtn = false;
	}
	
	private Config config;
	protected String tmxFolder;
	protected int levelId;
	
	/**
	 * Only sets a default Config; it neither shows the wait image nor schedules build_level.
	 */
	public Level() {
		config = new Config();
	}
	
	/**
	 * A null config falls back to the defaults. build is deferred by 0.2 s through delayCall, so
	 * the wait image is on screen while the map loads.
	 */
	public Level(String tmxFolder, int levelId, Config config) {
		if (config == null) {
			this.config = new Config();
		} else {
			this.config = config;
		}
		
		this.tmxFolder = tmxFolder;
		this.levelId = levelId;

		pleaseWait = new Image(TinkuTruck.atlas.findRegion("ingame/please_wait"));
		addOverlayChild(pleaseWait);
		centerActorXY(pleaseWait);
		
		initLevel();
		
		// Must follow initLevel, which sets luggageTypes from the config; this count goes down as
		// luggage is fed.
		numLuggageCount =  luggageTypes.length;
		
		delayCall("build_level",0.2f);
	}
	
	private int numCoins = 0;
	protected int numLuggageCount;
	
	/**
	 * Copies config values into protected fields that subclasses can read or override.
	 */
	protected void initLevel() {
		minRequiredLuggage = config.minRequiredLuggage;
		luggageTypes = config.luggageTypes;
		maxBonusTime = config.maxBonusTime;
	}
	
	/**
	 * Makes sure "start_timer" is scheduled only once, after the last piece of luggage is fed.
	 */
	private boolean timerHasStarted = false;
	
	/**
	 * Dispatches delayCall codes; "start_timer" turns on the time counter 0.9 s after feeding
	 * ends.
	 */
	@Override
	protected void onDelayCall(String code) {
		if (code.equals("build_level")) {
			build();
			Gdx.app.log("Level","Number of bodies = " + world.getBodyCount());
			removeOverlayChild(pleaseWait);
		} else if (code.equals("resumeLevel2")) {
			resumeLevel2();
		} else if (code.equals("start_timer")) {
			enableTimer  = true;
		}
	}
	
	/**
	 * The world and the contact listener must exist before loadMap, because loadMap creates bodies
	 * and the player. A map without a "player" item stops the build with an Error.
	 */
	protected void build() {	
		hasBeenBuilt = true;

		world = new World(new Vector2(0, -Settings.GRAVITY), true);
		world.setContactListener(contactListener);
		debugRenderer = new Box2DDebugRenderer();

		loadMap("tiles/"+tmxFolder);
		
		Image feedBuilding = new Image(TinkuTruck.atlas.findRegion("ingame/feed_building"));
		addChild(feedBuilding);
		feedBuilding.setY(155);
		feedBuilding.setX(-70);
		feedBuilding.moveBy(0, config.startBuildingDy);
		
		Image takeBuilding = new Image(TinkuTruck.atlas.findRegion("ingame/take_building"));
		addChild(takeBuilding);
		takeBuilding.setY(155);
		takeBuilding.setX(levelWidth - 180);
		takeBuilding.moveBy(0, config.finisheBuildingDy);
		
		Gdx.app.log("Level", "num coins = "+numCoins);
		
		if (player == null) {
			throw new Error("player not defined in tmx");
		}
		
		player.pull(stage);
		
		// Thin vertical walls near both level edges keep bodies inside; the left one is 300 px
		// tall, the right one spans the whole level height.
		addRectangleLand(new Rectangle(20,0,10,300));
		addRectangleLand(new Rectangle(levelWidth - 60,0,10,levelHeight));
		
		// A 270×15 ramp at the start building, rotated -45°. Its UserData is cleared, so contact
		// handling never treats it as land: wheels and luggage touching it trigger nothing, and
		// the chassis only checks it against the finish.
		Body feed = addRectangleLand(new Rectangle(0,0,270,15));
		feed.setTransform(10/WORLD_SCALE, (380+config.startBuildingDy)/WORLD_SCALE, -MathUtils.PI/4);
		feed.setUserData(null);

		// Sixty steps of 1/60 s simulate one second, so the truck settles on the ground before
		// play begins.
		for(int i=60;i>0;i--)
			world.step(1/60f, 10, 10);
		
		
		pedal1 = new ImageButton(
				new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/pedal")),
				new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/pedal_pushed")));
		addOverlayChild(pedal1);
		pedal1.setY(-40);
		pedal1.setX(getWidth()-pedal1.getWidth()-10);
		
		// Separate TextureRegion copies are flipped, so pedal2 shows a mirrored pedal while
		// pedal1's regions stay unflipped.
		TextureRegion up = new TextureRegion(TinkuTruck.atlas.findRegion("ingame/pedal"));
		TextureRegion down = new TextureRegion(TinkuTruck.atlas.findRegion("ingame/pedal_pushed"));
		up.flip(true, false);
		down.flip(true, false);
		pedal2 = new ImageButton(
				new TextureRegionDrawable(up),
				new TextureRegionDrawable(down));
		addOverlayChild(pedal2);
		pedal2.setY(pedal1.getY());
		pedal2.setX(10);
		
		// With noResetBtn the button is never created; hideButtons and showButtons check reset for
		// null.
		if (!config.noResetBtn) {
			reset = new ImageButton(
					new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/reset")),
					new TextureRegionDrawable(TinkuTruck.atlas.findRegion("ingame/reset_down")));
			addOverlayChild(reset);
			centerActorX(reset);
			reset.setY(14);
			
			reset.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					Level.this.call(ON_RESTART);
					TinkuTruck.media.playClick();
				}
			});
		}
		
		// The three dialogs are created up front but only added to the overlay when they are
		// shown.
		levelCompletedDialog = new LevelCompletedDialog(getWidth(), getHeight(), levelId);
		levelCompletedDialog.addListener(new MessageListener() {
			@Override
			protected void receivedMessage(int message, Actor actor) {
				if (message == LevelCompletedDialog.ON_DONE) {
					Level.this.call(ON_COMPLETED);
					TinkuTruck.media.playClick();
				} 
			}
		});
			
		levelFailedDialog = new LevelFailedDialog(getWidth(), getHeight());
		levelFailedDialog.addListener(new MessageListener() {
			@Override
			protected void receivedMessage(int message, Actor actor) {
				if (message == LevelFailedDialog.ON_RETRY) {
					Level.this.call(ON_RESTART);
					TinkuTruck.media.playClick();
				} else if (message == LevelFailedDialog.ON_QUIT) {
					Level.this.call(ON_QUIT);
					TinkuTruck.media.playClick();
				}
			}
		});
		
		pauseDialog = new PauseDialog(getWidth(), getHeight());
		pauseDialog.addListener(new MessageListener() {
			@Override
			protected void receivedMessage(int message, Actor actor) {
				if (message == PauseDialog.ON_RESUME) {
					Level.this.resumeLevel();
					TinkuTruck.media.playClick();
				} else if (message == PauseDialog.ON_QUIT) {
					Level.this.quitLevel();
					TinkuTruck.media.playClick();
				}
			}
		});

		counterTime = new CounterTime(new Image(TinkuTruck.atlas.findRegion("ingame/counter_time")));
		addOverlayChild(counterTime);
		counterTime.setX(100);
		counterTime.setY(getHeight() - counterTime.getHeight() - 10);
		
		counterLuggage = new CounterLuggage(new Image(TinkuTruck.atlas.findRegion("ingame/luggage_counter")),minRequiredLuggage);
		addOverlayChild(counterLuggage);
		counterLuggage.setX(getWidth()-counterLuggage.getWidth()-100);
		counterLuggage.setY(counterTime.getY());
		
		//bg
		Image bg = new Image(TinkuTruck.atlas.findRegion("ingame/level_bg"));
		addBackground(bg, true, false);
		
		// Starts just above the top edge (y equals the height); animateInstruction slides it in
		// and back out.
		instruction = new Instruction("Deliver "+config.minRequiredLuggage+" items");
		addOverlayChild(instruction);
		centerActorX(instruction);
		instruction.setY(getHeight());
		
		// Fills the snapshot so updateWorld syncs the player from the first frame.
		world.getBodies(bodies);
		
		// Centres the camera on the player before the first frame is drawn.
		updateCamera();
	}
	


	/**
	 * Both actions start together. The first slides the banner down half a screen over 1 s. The
	 * DelayAction waits 1.2 s and then runs a 1 s slide back up, so the banner leaves about 2.2 s
	 * after it started. update switches to PLAY once the instruction has no actions left.
	 */
	private void animateInstruction() {
		instructionIsAnimated = true;
		instruction.addAction(Actions.moveBy(0, -getHeight()/2, 1, Interpolation.circleOut));
		
		DelayAction delay = new DelayAction(1.2f);
		delay.setAction(
				Actions.moveBy(0, getHeight()/2, 1, Interpolation.circleIn));
		delay.setActor(instruction);
		
		instruction.addAction(delay);
	}

	/**
	 * Builds a parallax strip half the level width wide: randomly spaced building images, then
	 * repeated background tiles. For a 6000 px level the strip is 3000 px, and buildings placed
	 * past x 2500 are hidden.
	 */
	private void createParalax() {
		float tileWidth = levelWidth/2;
		float buildingSpace = 300;
		float buildingSpaceMax = 1000;
		
		paralax = new Group();
		paralax.setWidth(tileWidth);
		
		float bx = 0;
		while(bx < tileWidth) { 
			// Each gap is random in [300, 1000), and it is added before placing, so the first
			// building sits at x 300 or more.
			bx += buildingSpace + (buildingSpaceMax - buildingSpace)*Math.random();
			Image building;
			
			float r = (float) Math.random();
			if (r < 0.5) {
				building = new Image(TinkuTruck.atlas.findRegion("ingame/building"));
			} else {
				building = new Image(TinkuTruck.atlas.findRegion("ingame/building2"));
			}
			
			paralax.addActor(building);
			building.setX(bx);
			building.setY(-(float)(Math.random()*100));
			if (bx > tileWidth - 500) {
				building.setVisible(false);
			}
		}
		
		bx =0;
		while(bx < tileWidth) {
			Image tile = new Image(TinkuTruck.atlas.findRegion("ingame/tiled_bg"));
			paralax.addActor(tile);
			tile.setX(bx);
			// Each tile starts 4 px before the previous one ends, so neighbouring tiles overlap.
			bx += tile.getWidth() - 4;
		}
		
		addChild(paralax);
	}	
	
	public int getScore() {
		return score;
	}
	
	protected void quitLevel() {
		call(ON_QUIT);
	}

	/**
	 * Each resource is null-checked because dispose can run before build has created it.
	 */
	@Override
	public void dispose() {
		if (musicName != null) {
		}
		
		if (world != null)
			world.dispose();
		
		if (debugRenderer != null)
			debugRenderer.dispose();
		
		if (map != null)
			map.dispose();
		super.dispose();
	}

	/**
	 * Drops the body from the carried list and makes its fixtures sensors, so it stops colliding
	 * and falls through. If land reports another contact later, removeValue finds nothing, and the
	 * counter is only refreshed.
	 */
	private void luggageFall(Body body) {
		luggages.removeValue(body, true);
		counterLuggage.update(luggages.size);
		setAsSensor(body);
		
		// Losing luggage can only fail the level once the timer is enabled (all luggage fed, plus
		// 0.9 s); before that it only lowers the count. REACH_FINISH checks the count again.
		if (enableTimer) {
			if (luggages.size < minRequiredLuggage) {
				levelFailedLuggageLost();
			}			
		}
	}
	
	/**
	 * Loads <folder>/level.tmx with mipmapped tile textures; it is protected so subclasses can
	 * load the map another way.
	 */
	protected TiledMap getTiledMap(String tmxFolder) {
		TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();

        // load the .tmx file with mipmapped tiles
        params.generateMipMaps = true;
        params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
        params.textureMagFilter = Texture.TextureFilter.Linear;
        String tmxFile = tmxFolder + "/level.tmx";
		return new TmxMapLoader().load(tmxFile, params);
	}
	
	/**
	 * The level size must be known before createParalax, which reads levelWidth. Layers named
	 * "land" and "items" become bodies and actors, and every other layer is drawn as a tile layer
	 * in map order.
	 */
	private void loadMap(String tmxFolder) {
		map = getTiledMap(tmxFolder);
		MapProperties prop = map.getProperties();
		mapWidth = prop.get("width", Integer.class);
		mapHeight = prop.get("height", Integer.class);
		tilePixelWidth = prop.get("tilewidth", Integer.class);
		tilePixelHeight = prop.get("tileheight", Integer.class);
		levelWidth = mapWidth * tilePixelWidth;
		levelHeight= mapHeight* tilePixelHeight;

		createParalax();
		
		for(MapLayer layer : map.getLayers() ) {
			String name = layer.getName();
			if (name.equals("land")) {
				createLands(layer.getObjects()); 
			} else if (name.equals("items")) {
				createItems(layer.getObjects());
			} else {
				TileLayer tLayer = new TileLayer(camera, map, name,stage.getBatch());
				addChild(tLayer);
			}
		}
	}

	protected void setAsSensor(Body body) {
		Array<Fixture> fixtures = body.getFixtureList();
		for (Fixture fixture : fixtures) {
			fixture.setSensor(true);
		}
	}

	/**
	 * The chassis touching land is a crash when its rotation is outside [-90, 90] degrees;
	 * otherwise it counts as ground contact. isHasDestroyed lets the crash happen only once. A
	 * body without UserData is only checked against the finish, and only during PLAY.
	 */
	protected void playerTouch(Body body) {
		UserData data = (UserData)body.getUserData();
		if (data != null)  {
			if (data.name.equals("land")) {
				if (!player.isHasDestroyed()) {
					if (player.getRotation() < -90 || player.getRotation() > 90) {
						player.destroy();
						levelFailed();
						TinkuTruck.media.playSound("crash.ogg");
					} else {
						player.touchGround();
					}
				}
			}
		}  else {
			if (body == finish && state == PLAY) {
				reachFinish();
			}
		}
	}
	
	private void playMusic() {
		if (musicName != null) {
		} 
	}
	
	@SuppressWarnings("unused")
	private void stopMusic() {
		if (musicName != null) {
		}
	}
	
	/**
	 * The state guard ignores repeated finish contacts; update then decides between unloading and
	 * failure.
	 */
	private void reachFinish() {
		if (state != Level.REACH_FINISH) {
			state = Level.REACH_FINISH;
			hideButtons();
			call(ON_REACH_FINISH);
		}
	}
	
	/**
	 * Passes the elapsed time with the bonus cap, and the delivered count against the total fed,
	 * to the dialog before showing it.
	 */
	private void levelCompleted() {
		if (state != Level.LEVEL_COMPLETED) {
			state = Level.LEVEL_COMPLETED;
			addOverlayChild(levelCompletedDialog);
			levelCompletedDialog.setTime(counterTime.getTime(), maxBonusTime);
			
			levelCompletedDialog.setLuggage(luggages.size, luggageTypes.length);
			levelCompletedDialog.show();
			hideCounters();
			player.gameOver();
		}
	}
	
	/**
	 * Covers crashes and falling below y -100; the dialog keeps its default text.
	 */
	private void levelFailed() {
		if (state != Level.LEVEL_FAILED) {
			state = Level.LEVEL_FAILED;
			addOverlayChild(levelFailedDialog);
			levelFailedDialog.show();
			hideButtons();
			hideCounters();
			call(ON_FAILED);
			player.gameOver();			
		}
	}
	
	/**
	 * Reached when the truck arrives with fewer than minRequiredLuggage pieces.
	 */
	private void levelFailedAtFinish() {
		if (state != Level.LEVEL_FAILED) {
			state = Level.LEVEL_FAILED;
			levelFailedDialog.setText("You didn't deliver "+minRequiredLuggage+" items");
			addOverlayChild(levelFailedDialog);
			levelFailedDialog.show();
			hideButtons();
			hideCounters();
			player.gameOver();
			call(ON_FAILED);
		}		
	}

	/**
	 * Reached from luggageFall when the carried count drops below the minimum after feeding has
	 * finished.
	 */
	private void levelFailedLuggageLost() {
		if (state != Level.LEVEL_FAILED) {
			state = Level.LEVEL_FAILED;
			levelFailedDialog.setText("At least "+minRequiredLuggage+" items are required to be delivered");
			addOverlayChild(levelFailedDialog);
			levelFailedDialog.show();
			hideButtons();
			hideCounters();
			player.gameOver();
			call(ON_FAILED);
		}		
	}
	
	private void hideButtons() {
		pedal1.setVisible(false);
		pedal2.setVisible(false);
		if (reset != null)
			reset.setVisible(false);
	}
	
	
	private void showButtons() {
		pedal1.setVisible(true);
		pedal2.setVisible(true);
		if (reset != null)
			reset.setVisible(true);
	}

	/**
	 * Every object in the items layer is cast to RectangleMapObject; only the names "player" and
	 * "finish" are used, and other objects are skipped.
	 */
	private void createItems(MapObjects objects) {
		for(MapObject object : objects)  {
			Rectangle rect = ((RectangleMapObject)object).getRectangle();
			if (object.getName().equals("player")) {
				player = new Player(this);
				player.setPosition(rect.x, rect.y + player.getHeight()/2);
				addChild(player);
				// addBody places the body from the actor's position, so setPosition has to come
				// first.
				addBody(player);
				stage.addActor(player);
			} else if (object.getName().equals("finish")) {
				finish = addFinish(rect);
			}
		}		
	}

	/**
	 * A and D are recorded only in PLAY. P toggles between pausing without a dialog and resuming.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (state == Level.PLAY) {
			if (keycode == Keys.A) moveBackKey = true;
			if (keycode == Keys.D) moveFrontKey = true;
		}
		
		if (keycode == Keys.P) {
			if (state == PLAY) {
				pauseLevel(false);
			} else if (state == PAUSED) {
				resumeLevel();
			}
		}	
		
		return super.keyDown(keycode);
	}
	
	/**
	 * R restarts in any state; Escape and Back pause with the dialog, which pauseLevel allows only
	 * from PLAY or INSTRUCTION.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (state == Level.PLAY) {
			if (keycode == Keys.A) moveBackKey = false;
			if (keycode == Keys.D) moveFrontKey = false;
		}
		
		if (keycode == Keys.R)
			call(ON_RESTART);
		
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			pauseLevel();
		}
		
		return super.keyUp(keycode);
	}
	
	private void pauseLevel() {
		pauseLevel(true);
	}
	
	/**
	 * Saves the current state in lastState; while PAUSED, update skips physics. Without the
	 * dialog, the pedals and counters stay visible.
	 */
	private void pauseLevel(boolean withDialog) {
		if (state == PLAY || state == INSTRUCTION) {
			lastState = state;
			state = PAUSED;
			if (withDialog) {
				addOverlayChild(pauseDialog);
				pauseDialog.show();
				hideButtons();
				hideCounters();
			}
			
			call(ON_PAUSED);
		}
	}
	
	/**
	 * Restores the counters and closes the dialog if it is open; the buttons come back in
	 * resumeLevel(boolean).
	 */
	private void resumeLevel() {
		resumeLevel(false);
		showCounters();
		
		if (pauseDialog.isShowed())
			pauseDialog.hide();
	}
	
	/**
	 * Restores the saved state right away; resumeLevel2 runs now or 0.6 s later, depending on
	 * immediatelly.
	 */
	private void resumeLevel(boolean immediatelly) {
		state = lastState;
		
		if (immediatelly) {
			resumeLevel2();
		} else {
			delayCall("resumeLevel2", .6f);
		}
		
		showButtons(); 
		call(ON_RESUME);
		playMusic();
	}
	
	private void resumeLevel2() {
	}
	
	/**
	 * The item builds its own body. The UserData links the body back to the actor, which
	 * updateWorld uses for syncing and contacts use to spot luggage. The snapshot is then
	 * refreshed.
	 */
	private Body addBody(IBody item) {
		Body body = item.createBody(world);
		UserData data = new UserData();
		Actor actor = (Actor)item;
		data.actor = actor;
		body.setUserData(data); 
		body.setTransform(actor.getX()/WORLD_SCALE, 
				actor.getY()/WORLD_SCALE,
				actor.getRotation());
		world.getBodies(bodies);
		
		return body;
	}
	
	/**
	 * Removal is deferred: the body is only queued here and destroyed in destroyRemovedBodies
	 * during the next update. Clearing UserData stops contact handling and updateWorld from using
	 * it meanwhile. Assumes the body has non-null UserData.
	 */
	private void removeBody(Body body) {
		UserData data = (UserData)body.getUserData();
		if (data.actor != null) {
			removeChild(data.actor);
		}
		body.setUserData(null);
		// The contains check keeps a body queued only once, even if it is removed twice before the
		// next step.
		if (!bodiesToRemove.contains(body, true))
			bodiesToRemove.add(body);
	}

	/**
	 * Runs from update before stepping, outside any world callback. The snapshot is refreshed so
	 * updateWorld never reads a destroyed body.
	 */
	private void destroyRemovedBodies() {
		if (bodiesToRemove.size == 0) return;
		
		for(int i=0;i<bodiesToRemove.size;i++) {
			Body body = bodiesToRemove.get(i);
			world.destroyBody(body);
			
		}
		world.getBodies(bodies);
		bodiesToRemove.clear();
	}
	
	private void hideCounters() {
		counterLuggage.setVisible(false);
		counterTime.setVisible(false);
	}

	private void showCounters() {
		counterLuggage.setVisible(true);
		counterTime.setVisible(true);
	}

	/**
	 * Polygons are scaled to world units, cut into triangles, and each triangle gets its own
	 * static body. Rectangles go to addRectangleLand, which scales them itself. Other map object
	 * types are ignored.
	 */
	private void createLands(MapObjects objects) {
		for(MapObject item : objects) {
			if (item instanceof PolygonMapObject) {
				Polygon polygon = ((PolygonMapObject)item).getPolygon();
				// scaleToWorld divides the array from getTransformedVertices in place, and
				// getTriangles reads that array back, so the triangles come out in world units.
				scaleToWorld(polygon);
				Array<Polygon> childs = getTriangles(polygon);
					
				addPolygonLand(childs);
			} else if (item instanceof RectangleMapObject) {
				Rectangle rectangle = ((RectangleMapObject)item).getRectangle();
				addRectangleLand(rectangle);
			}
		}
	}
	
	/**
	 * Treats an ellipse as a circle when width/height is within 1% of 1.
	 */
	@SuppressWarnings("unused")
	private boolean isCircle(Ellipse ellipse) {
		float r = ellipse.width /ellipse.height; 
		return r > 0.99f  && r < 1.01f;
	}
	
	/**
	 * The centre comes from the ellipse's bounding box and the radius is half its width, both
	 * converted to world units.
	 */
	@SuppressWarnings("unused")
	private void addCircleLand(Ellipse circle) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		def.linearDamping = 0f;
		FixtureDef fDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(circle.width  / 2 / WORLD_SCALE);
		fDef.shape = shape;
		fDef.restitution = LAND_RESTITUTION;
		fDef.density = 1;
		Body body = world.createBody(def);
		body.createFixture(fDef);
		body.setTransform((circle.x + circle.width/2)/WORLD_SCALE, (circle.y + circle.height / 2)/WORLD_SCALE, 0);
		body.setUserData(new UserData(null, "land")); 
		
		shape.dispose();
	}

	private final static float LAND_RESTITUTION = 0.5f;
	
	/**
	 * Converts the passed rectangle to world units in place and positions the box by its centre.
	 * Example: Rectangle(20,0,10,300) becomes x 0.667, width 0.333, height 10, with the body
	 * centre at (0.833, 5).
	 */
	private Body addRectangleLand(Rectangle rectangle) {
		rectangle.x /=WORLD_SCALE;
		rectangle.y /= WORLD_SCALE;
		rectangle.width /=WORLD_SCALE;
		rectangle.height /=WORLD_SCALE;
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		def.linearDamping = 0f;
		FixtureDef fDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(rectangle.width/2, rectangle.height/2);
		fDef.shape = shape;
		fDef.restitution = LAND_RESTITUTION;
		fDef.density = 1;
		Body body = world.createBody(def);
		body.createFixture(fDef);
		body.setTransform((rectangle.x + rectangle.width/2), (rectangle.y + rectangle.height / 2), 0);
		body.setUserData(new UserData(null, "land")); 

		shape.dispose();
		
		return body;
	}
	

	/**
	 * Works on a copy, so the map's rectangle stays unchanged. The sensor lets the truck pass
	 * through while beginContact still fires. It gets no UserData, and that is how playerTouch's
	 * else branch recognises it.
	 */
	private Body addFinish(Rectangle rect) {
		finishRectangle = new Rectangle(rect);
		finishRectangle.y += config.finisheBuildingDy;
		
		finishRectangle.x /=WORLD_SCALE;
		finishRectangle.y /= WORLD_SCALE;
		finishRectangle.width /=WORLD_SCALE;
		finishRectangle.height /=WORLD_SCALE;
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		def.linearDamping = 0f;
		FixtureDef fDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(finishRectangle.width/2, finishRectangle.height/2);
		fDef.shape = shape;
		fDef.restitution = LAND_RESTITUTION;
		fDef.density = 1;
		fDef.isSensor = true;
		Body body = world.createBody(def);
		body.createFixture(fDef);
		body.setTransform((finishRectangle.x + finishRectangle.width/2), (finishRectangle.y + finishRectangle.height / 2), 0);
		
		shape.dispose();
		
		
		return body;
	}	

	
	/**
	 * Creates one static body per triangle, with friction 1. Vertices are already in world units
	 * and the body stays at the origin, so they are used as they are.
	 */
	private void addPolygonLand(Array<Polygon> triangles) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		def.linearDamping = 0f;
		
		for(Polygon poly : triangles) {
			FixtureDef fDef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			shape.set(poly.getTransformedVertices());
			
			fDef.shape = shape;
			fDef.restitution = LAND_RESTITUTION;
			fDef.friction = 1f;
			fDef.density = 1;
			Body body = world.createBody(def);
			body.createFixture(fDef);
			body.setUserData(new UserData(null, "land"));
			
			shape.dispose();
		}
	}

	/**
	 * Ear clipping returns index triples into the vertex list; for example, a four-vertex quad
	 * gives 6 indices, which make 2 triangles. Triangles with an area of 0.001 square units or
	 * less (about 0.9 px²) are dropped.
	 */
	public static Array<Polygon> getTriangles(Polygon polygon) {
		Array<Polygon> trianglesPoly = new Array<Polygon>();
		EarClippingTriangulator ear = new EarClippingTriangulator();
		//vertices : x0, y0, x1, y1, ....
		float[] vertices = polygon.getTransformedVertices();
		ShortArray triangleIds = ear.computeTriangles(vertices);
		Vector2[] list = fromArray(vertices);
		int num = triangleIds.size / 3;  
		for (int i = 0; i < num; i++) {
			Vector2[] triPoints = new Vector2[3];
			for (int j = 0; j < 3; j++) {
				triPoints[j] = list[triangleIds.get(i * 3 + j)];
			}
			Polygon triangle = new Polygon(toArray(triPoints));
			if (Math.abs(triangle.area()) >  0.001f)
				trianglesPoly.add(triangle);
		}
		return trianglesPoly;
	}

	/**
	 * When the app is paused during PLAY, the pause dialog opens.
	 */
	@Override
	public void pause() {
		Gdx.app.log("Level", "pause");
		if (hasBeenBuilt && state == PLAY) {
			pauseLevel();
		} 
		
		super.pause();
	}
	/**
	 * Resumes automatically only when the game's ad flag was set. It clears the flag and continues
	 * if the pause dialog is up.
	 */
	@Override
	public void resume() {
		Gdx.app.log("Level","resume");
		if (TinkuTruck.isAdsShowed) {
			TinkuTruck.isAdsShowed = false;
			if (hasBeenBuilt && pauseDialog.isShowed()) {
				resumeLevel();
			}
		} 
		
		super.resume();
		
	}

	/**
	 * Steps the world with 10 velocity and 10 position iterations. It then copies each body that
	 * has an actor to pixel coordinates, with the rotation converted from radians to degrees.
	 * Bodies queued for removal have null UserData and are skipped.
	 */
	private void updateWorld(float delta) {
		
		if (player.getRight() < levelWidth - 100) {
			world.step(delta, 10, 10);
		} else {
			world.step(delta, 10, 10);
		}
	
		for(int i=0;i<bodies.size;i++) {
			Body body = bodies.get(i);
			UserData data = (UserData)body.getUserData();
			if (data != null) {
				Actor actor = data.actor;
				if (actor != null) {
					actor.setPosition(body.getPosition().x * WORLD_SCALE,
							body.getPosition().y * WORLD_SCALE);
					actor.setRotation(body.getAngle()*180/3.14f);
				}
			}
		}
	}
	
	/**
	 * Follows the player, then clamps the view inside [0, levelWidth] × [0, levelHeight]. Example:
	 * with an 800 px wide viewport and the player at x 100, the camera x becomes 400.
	 */
	private void updateCamera() {
		
		camera.position.x = player.getX();
		camera.position.y = player.getY();
		
		if (camera.position.x - camera.viewportWidth/2 < 0) {
			camera.position.x = camera.viewportWidth/2;
		}
		
		if (camera.position.x + camera.viewportWidth/2 > levelWidth) {
			camera.position.x = levelWidth-camera.viewportWidth/2;
		}
		
		if (camera.position.y - camera.viewportHeight/2 < 0) {
			camera.position.y = camera.viewportHeight/2;
		}
		
		if (camera.position.y + camera.viewportHeight/2 > levelHeight) {
			camera.position.y = levelHeight-camera.viewportHeight/2;
		}
		
	}
	
	/**
	 * Takes luggage types from the end of the array, because numLuggageCount is decremented after
	 * this call: with 5 types the first drop uses index 4 and the last uses index 0. Each piece
	 * spawns at (30, 400) px, above the feed ramp.
	 */
	private void addItemToFeed() {
		Luggage luggage = new Luggage(luggageTypes[numLuggageCount-1]);
		luggage.setPosition(30, 400);
		luggages.add(addBody(luggage));
		addChild(luggage);
		counterLuggage.update(luggages.size);
		player.pull(stage);
	}

	/** if true, the time counter is updated */
	private boolean enableTimer = false;
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		if (musicName != null) {
		}
		
		if (hasBeenBuilt) {
			// Movement input is either the keyboard flag or the on-screen pedal being held.
			boolean lFront = moveFrontKey || pedal1.isPressed();
			boolean lBack = moveBackKey || pedal2.isPressed();
			
			// delta is capped at 0.02, so one long first frame cannot skip the wait; after 0.2 s
			// of capped time the state becomes INSTRUCTION. The wheels stay locked during both
			// states.
			if (state == 0) {
				//first wait
				float delta2 = delta;
				if (delta2 > 0.02f) delta2 = 0.02f;
				time += delta2;
				
				player.lockWheel();
				
				if (time > 0.2f) {
					state = INSTRUCTION;
				}
			} else if (state == INSTRUCTION) {
				if (!instructionIsAnimated) {
					animateInstruction();
				} else {
					if (instruction.getActions().size == 0) {
						state = PLAY;
					}
				}
				
				player.lockWheel();
			} else if (state == PLAY) {
				// One piece drops each time feedTime runs out, roughly once per second; with 5
				// types the drops come near 1, 2, 3, 4 and 5 s into PLAY. After that the timer is
				// scheduled to start 0.9 s later.
				if (numLuggageCount > 0) {
					feedTime -= delta;
					if (feedTime < 0) {
						feedTime = 1;
						addItemToFeed();
						numLuggageCount--;
					}
				} else {
					if (enableTimer) {
						counterTime.update(delta);
					} 
					
					if (!timerHasStarted) {
						timerHasStarted = true;
						delayCall("start_timer", 0.9f);
					}
				}
		
				player.onKey(lFront, lBack);
				updateCamera();
				
				// Falling more than 100 px below the map bottom fails the level.
				if (player.getY() < -100) {
					levelFailed();
				}
			} else if (state == REACH_FINISH) {
				// With enough luggage, unloading starts after the 1 s beforeTakeTime; otherwise
				// the level fails at the finish.
				if (luggages.size >= minRequiredLuggage) {
					if (beforeTakeTime > 0) {
						beforeTakeTime -= delta;
						if (beforeTakeTime < 0) {
							takingTime = takeLuggage();
							state = TAKING_LUGGAGE;
						}
					}
				} else {
					levelFailedAtFinish();
				}
			} else if (state == TAKING_LUGGAGE) {
				// The level completes once the unloading time from takeLuggage has run out.
				if (takingTime > 0) {
					takingTime -= delta;
					
					if (takingTime <= 0) {
						levelCompleted();
					}
				}
			}
			
			// Physics pauses with the level; each step is at most 0.033 s, and queued removals
			// happen before the step.
			if (state != PAUSED) {
				float delta2 = 0.033f;
				if (delta < delta2) delta2 = delta;
				destroyRemovedBodies();
				updateWorld(delta2);
			}
			
			// The strip is pinned to the camera's left edge and pushed back by r times that edge,
			// so it scrolls at r of the camera speed. Example: a 3000 px strip, an 800 px screen
			// and a 6000 px level give r ≈ 0.367; with the camera edge at 1000 the strip sits at
			// about 633.
			float r =  (paralax.getWidth() - getWidth())/levelWidth;
			float cx = camera.position.x-camera.viewportWidth*camera.zoom/2;
			
			paralax.setY(camera.position.y - camera.viewportHeight/2);
			paralax.setX(cx);
			paralax.moveBy(-r*cx, 0);
		}
	}

	
	/**
	 * Staggers the pieces 0.4 s apart (0.4, 0.8, …) and returns 0.4 s per piece, so 3 pieces give
	 * 1.2 s. The body is stored on each Luggage so removeLuggage can find it.
	 */
	private float takeLuggage() {
		float time = 0;
		int i=1;
		for(Body body :luggages) {
			Luggage luggage = (Luggage)((UserData)body.getUserData()).actor;
			luggage.elevate(this, i*0.4f);
			luggage.body = body;
			i++;
			time += 0.4f;
		}
		return time;
	}
	
	/**
	 * removeBody takes away the actor along with the body, so the actor is added back here and
	 * then fades out over 1 s while moving to the top of the finish. finishRectangle is in world
	 * units, hence the multiplication by WORLD_SCALE.
	 */
	public void  removeLuggage(Luggage luggage) {
		removeBody(luggage.body);
		addChild(luggage);
		player.pull(stage);
		
		luggage.addAction(Actions.alpha(0, 1, Interpolation.fade));
		
		luggage.addAction(Actions.moveTo(finishRectangle.x*Level.WORLD_SCALE, 
				finishRectangle.y*Level.WORLD_SCALE + finishRectangle.height*Level.WORLD_SCALE, 
				1, Interpolation.fade));
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
	}
	
    /**
     * Divides every coordinate in place; the caller's array is changed.
     */
    public static void scaleToWorld(float[] vertices) {
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] /= Level.WORLD_SCALE;
		}
	}
	
	public static void scaleToWorld(Polygon poly) {
		float[] vertices = poly.getTransformedVertices();
		scaleToWorld(vertices);
	}
	
	/**
	 * Groups coordinates into pairs, so 6 floats give 3 points; a trailing odd value is ignored.
	 */
	public static Vector2[] fromArray(float[] vertices) {
		int num = vertices.length / 2;
		Vector2[] result = new Vector2[num];
		
		for (int i = 0; i < num; i++) {
			result[i] = new Vector2(vertices[i * 2], vertices[i * 2 + 1]);
		}
		return result;
	}
	
	public static float[] toArray(Vector2[] points) {
		float[] vertices = new float[points.length * 2];
		for (int i = 0; i < points.length; i++) {
			vertices[i * 2] = points[i].x;
			vertices[i * 2 + 1] = points[i].y;
		}
		return vertices;
	}
	
	/**
	 * The mean of all the polygon's vertices.
	 */
	public static Vector2 calculateCentroid(float[] vertices) {
		Vector2[] points = fromArray(vertices);
		float x = 0;
		float y = 0;
		int pointCount = points.length;
		for (int i = 0; i < pointCount; i++) {
			Vector2 point = points[i];
			x += point.x;
			y += point.y;
		}
		// With no vertices, pointCount is 0 and both coordinates become NaN (0f/0).
		x /= pointCount;
		y /= pointCount;
		return new Vector2(x, y);
	}
	
}
