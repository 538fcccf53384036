package com.bravivik.tinkutruck;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One item of luggage, a box of the size of its image ("ingame/luggage" + type). The group sits on
 * the body's centre, where Level puts it every step.
 */
public class Luggage extends Group implements IBody {
	public Body body;

	public Luggage(int type) {
		Image image = new Image(TinkuTruck.atlas.findRegion("ingame/luggage" + type));
		addActor(image);
		// Centring the image on the group's origin lets the group's position stand for the body's
		// centre.
		image.setPosition(-image.getWidth() / 2, -image.getHeight() / 2);
		setSize(image.getWidth(), image.getHeight());
	}

	@Override
	public Body createBody(World world) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		Body body = world.createBody(def);

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents in world units, so the pixel size is halved and divided by
		// the world scale.
		shape.setAsBox(getWidth() / 2 / Level.WORLD_SCALE, getHeight() / 2 / Level.WORLD_SCALE);
		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.density = 0.5f;
		fDef.friction = 0.8f;
		body.createFixture(fDef);
		// The fixture keeps its own copy of the shape, so the shape can be disposed here.
		shape.dispose();
		return body;
	}

	/** After the delay, the level takes this item off the truck into the building. */
	public void elevate(final Level level, float delay) {
		addAction(Actions.delay(delay, Actions.run(new Runnable() {
			@Override
			public void run() {
				// Runs from this actor's act, so the delay only counts down while the item is on a
				// stage.
				level.removeLuggage(Luggage.this);
			}
		})));
	}
}
