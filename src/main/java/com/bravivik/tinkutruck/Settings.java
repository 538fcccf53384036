/*
 * Compile-time constants for debug switches, logging, world gravity and the wheel torque used by
 * gameplay code.
 */
package com.bravivik.tinkutruck;

public class Settings {
	public static final boolean DEBUG_GAME = false;
	public static final boolean DEBUG_WORLD = false;
	public static final boolean ENABLE_LOG = true;
	public static final float GRAVITY = 15f; // earth = 9.8 || moon=1.6
	public static final boolean LOG_FPS = false;
	
	public static final float WHEEL_TORQUE = 150f;

}
