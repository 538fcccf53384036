/*
 * Receives integer event codes from the game, such as TinkuTruck's ON_ constants.
 */
package com.bravivik.tinkutruck;

public interface Tracker {

    public void sendMessage(int code);
}
