/*
 * Runs a Level with id -1 that loads its map from a local level.tmx. It shows a please-wait
 * overlay, initialises the level and counts every luggage type. Building is requested by name
 * after a 0.2 s delay.
 */
package com.bravivik.tinkutruck;

import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TestLevel extends Level {

    public TestLevel(){
        levelId = -1;
        pleaseWait = new Image(TinkuTruck.atlas.findRegion("ingame/please_wait"));
        addOverlayChild(pleaseWait);
        centerActorXY(pleaseWait);
        initLevel();
        // The luggage count equals the number of luggage types.
        numLuggageCount = luggageTypes.length;

        delayCall("build_level",.2f);
    }

    // always loads the local level.tmx, whatever file is asked for
    @Override
    protected TiledMap getTiledMap(String tmxFile) {
        final TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        // Mipmaps must be generated for the MipMapLinearNearest minifying filter to sample them.
        params.generateMipMaps = true;
        params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
        params.textureMagFilter = Texture.TextureFilter.Linear;
        // LocalFileHandleResolver resolves the path against local storage, not internal assets.
        return new TmxMapLoader(new LocalFileHandleResolver()).load("level.tmx",params);

    }
}
