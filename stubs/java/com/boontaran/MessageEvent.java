package com.boontaran;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Replacement for the com.boontaran library's MessageEvent, written from how this game calls it:
 * a scene2d event that carries an int message up the actor tree to a MessageListener.
 */
public class MessageEvent extends Event {
	public final int message;

	public MessageEvent(int message) {
		this.message = message;
	}
}
