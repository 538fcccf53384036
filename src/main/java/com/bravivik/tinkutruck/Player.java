package com.bravivik.tinkutruck;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The truck: a body with a flat bed between a low tailgate and the cab, on two wheels driven by
 * motors of Settings.WHEEL_TORQUE. The group sits on the body's centre, where Level puts it every
 * step; the wheel images follow the wheel bodies. Sizes are in pixels, the front is to the right.
 */
public class Player extends Group implements IBody {
	private static final float WIDTH = 160;
	private static final float HEIGHT = 80;
	private static final float WHEEL_RADIUS = 16;
	private static final float WHEEL_X = 52;
	private static final float WHEEL_Y = -24;
	/** Wheel speed in radians a second; negative turns the wheels forward. */
	private static final float SPEED = 8;

	public Body body;
	public Body frontWheel;
	public Body rearWheel;
	private RevoluteJoint frontMotor;
	private RevoluteJoint rearMotor;
	private final Image frontImage;
	private final Image rearImage;
	private boolean hasDestroyed = false;
	private boolean hasLanded = false;
	private boolean isOver = false;

	public Player(Level level) {
		setSize(WIDTH, HEIGHT);
		Image truck = new Image(TinkuTruck.atlas.findRegion("ingame/truck"));
		addActor(truck);
		// The bottom-left of the truck image meets the bottom-left of the bed box at (-80, -20).
		truck.setPosition(-WIDTH / 2, -20);
		rearImage = addWheelImage();
		frontImage = addWheelImage();
	}

	private Image addWheelImage() {
		Image wheel = new Image(TinkuTruck.atlas.findRegion("ingame/wheel"));
		addActor(wheel);
		wheel.setOrigin(WHEEL_RADIUS, WHEEL_RADIUS);
		return wheel;
	}

	@Override
	public Body createBody(World world) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		// The body starts where the group was put, so the group must be placed before createBody.
		def.position.set(getX() / Level.WORLD_SCALE, getY() / Level.WORLD_SCALE);
		body = world.createBody(def);
		// Bed, 160 x 20 px, from x -80 to 80 and y -20 to 0. Its centre is (-80 + 80, -20 + 10) =
		// (0, -10) px.
		addBox(-80, -20, 160, 20);
		// Cab, 40 px square, on the front end of the bed from x 40 to 80.
		addBox(40, 0, 40, 40);
		// Low tailgate, 6 x 36 px, at the rear edge.
		addBox(-80, 0, 6, 36);

		rearWheel = createWheel(world, -WHEEL_X);
		frontWheel = createWheel(world, WHEEL_X);
		// The joints need body and both wheels, so they are made last.
		rearMotor = join(world, rearWheel);
		frontMotor = join(world, frontWheel);
		return body;
	}

	private void addBox(float left, float bottom, float width, float height) {
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width / 2 / Level.WORLD_SCALE, height / 2 / Level.WORLD_SCALE,
				new Vector2((left + width / 2) / Level.WORLD_SCALE, (bottom + height / 2) / Level.WORLD_SCALE), 0);
		addFixture(body, shape, 5);
	}

	private void addFixture(Body target, Shape shape, float density) {
		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.density = density;
		fDef.friction = 1;
		target.createFixture(fDef);
		shape.dispose();
	}

	private Body createWheel(World world, float x) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		// Each wheel starts 52 px ahead of or behind the body centre and 24 px below it. Its
		// circle spans -40 to -8, overlapping the bed at -20 to 0. The joints keep
		// collideConnected false, so the overlap makes no contact.
		def.position.set((getX() + x) / Level.WORLD_SCALE, (getY() + WHEEL_Y) / Level.WORLD_SCALE);
		Body wheel = world.createBody(def);
		CircleShape shape = new CircleShape();
		shape.setRadius(WHEEL_RADIUS / Level.WORLD_SCALE);
		addFixture(wheel, shape, 2);
		return wheel;
	}

	private RevoluteJoint join(World world, Body wheel) {
		RevoluteJointDef def = new RevoluteJointDef();
		// Anchoring at the wheel's centre makes the wheel spin about its own axle.
		def.initialize(body, wheel, wheel.getWorldCenter());
		def.enableMotor = true;
		// At speed 0 the motor brakes up to this torque, which is how lockWheel holds the truck.
		def.maxMotorTorque = Settings.WHEEL_TORQUE;
		return (RevoluteJoint) world.createJoint(def);
	}

	/** Front drives forward, back drives backward; neither, or both, holds the wheels. */
	public void onKey(boolean front, boolean back) {
		// Keys do nothing before landing, after a wreck, or after game over.
		if (isOver || hasDestroyed || !hasLanded) return;
		if (front == back) {
			lockWheel();
		} else {
			setMotor(true, front ? -SPEED : SPEED);
		}
	}

	public void lockWheel() {
		setMotor(true, 0);
	}

	private void setMotor(boolean enabled, float speed) {
		rearMotor.enableMotor(enabled);
		frontMotor.enableMotor(enabled);
		rearMotor.setMotorSpeed(speed);
		frontMotor.setMotorSpeed(speed);
	}

	/** The truck takes no drive until it has come down on the ground. */
	public void touchGround() {
		hasLanded = true;
	}

	/** A wreck: the wheels turn freely and no longer answer the keys. */
	public void destroy() {
		hasDestroyed = true;
		setMotor(false, 0);
	}

	public boolean isHasDestroyed() {
		return hasDestroyed;
	}

	/** The level is over: the truck stands still and no longer answers the keys. */
	public void gameOver() {
		isOver = true;
		// A wrecked truck keeps its free-turning wheels and is not locked again.
		if (!hasDestroyed) lockWheel();
	}

	/** Draws the truck in front of everything on the stage, the luggage on its bed among it. */
	public void pull(Stage stage) {
		// Adding it again moves the truck to the end of the stage's children, so it is drawn last.
		stage.addActor(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// No bodies exist before createBody.
		if (body == null) return;
		follow(rearImage, rearWheel);
		follow(frontImage, frontWheel);
	}

	private void follow(Image image, Body wheel) {
		// The wheel images are children of the group, so wheel position and angle are taken
		// relative to the body.
		Vector2 local = body.getLocalPoint(wheel.getPosition());
		// Taking off the radius turns the wheel centre into the image's bottom-left corner.
		// Rotation is about the origin set in addWheelImage.
		image.setPosition(local.x * Level.WORLD_SCALE - WHEEL_RADIUS, local.y * Level.WORLD_SCALE - WHEEL_RADIUS);
		image.setRotation((wheel.getAngle() - body.getAngle()) * MathUtils.radiansToDegrees);
	}
}
