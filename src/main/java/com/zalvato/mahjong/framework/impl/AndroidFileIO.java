/*
 * Opens files bundled in the app's assets as input streams, through the AssetManager it is given;
 * the caller must close each stream.
 */
package com.zalvato.mahjong.framework.impl;

import android.content.res.AssetManager;

import com.zalvato.mahjong.framework.FileIO;

import java.io.IOException;
import java.io.InputStream;

public class AndroidFileIO implements FileIO {
    AssetManager assets;

    public AndroidFileIO(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {
        return assets.open(fileName);
    }
}
