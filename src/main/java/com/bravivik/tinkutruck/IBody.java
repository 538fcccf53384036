/*
 * Contract for objects that create their own Box2D body in a given World and return it.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public interface IBody {
	
	Body createBody(World world);

}
