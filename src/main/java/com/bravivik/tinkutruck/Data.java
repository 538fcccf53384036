/*
 * Persists each level's best star count through DataManager, under the key "sk" followed by the
 * level id.
 */
package com.bravivik.tinkutruck;

import com.boontaran.DataManager;

public class Data {

	private static final String STAR_KEY = "sk";
	
	private DataManager manager = new DataManager("tinku");

	public void setStars(int levelId,int stars){
		// Writes only when the new count is higher, so a worse replay keeps the record; a level
		// never saved reads 0.
		if (getStars(levelId) < stars){
			manager.saveInt(STAR_KEY + levelId, stars);
		}
	}
	
	public int getStars(int levelId){
		return manager.getInt(STAR_KEY + levelId, 0);
	}
}
