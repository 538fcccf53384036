package com.bravivik.tinkutruck;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * What a Box2D body carries: the actor that follows it and a name such as "land". Level reads the
 * name of every body it meets, so a body with no name has an empty one.
 */
public class UserData {
	public Actor actor;
	/**
	 * Starts empty rather than null; the two-argument constructor stores whatever name it is
	 * given.
	 */
	public String name = "";

	public UserData() {
	}

	public UserData(Actor actor, String name) {
		this.actor = actor;
		this.name = name;
	}
}
