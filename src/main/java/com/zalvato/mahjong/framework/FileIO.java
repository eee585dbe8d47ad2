package com.zalvato.mahjong.framework;

import java.io.IOException;
import java.io.InputStream;

/** Files of the app: its assets. */
public interface FileIO {
    InputStream readAsset(String fileName) throws IOException;
}
