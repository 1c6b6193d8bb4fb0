/**
 * The app's tests run on the host's native graphics: legacy graphics cannot decode a picture file (the album insert
 * of a saved picture reads it back) and draws nothing for the screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.zendalia.wzry;

import org.robolectric.annotation.GraphicsMode;
