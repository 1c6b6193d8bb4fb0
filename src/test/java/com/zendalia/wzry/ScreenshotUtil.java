package com.zendalia.wzry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** Draws a view tree into a PNG under target/screenshots (needs @GraphicsMode(NATIVE)). */
final class ScreenshotUtil {
  private ScreenshotUtil() {
  }

  static File write(View root, String name) throws Exception {
    Bitmap bitmap = draw(root);
    File out = new File("target/screenshots/" + name + ".png");
    // The directory is created on the first write; mkdirs fails quietly if it already exists.
    out.getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      // PNG is lossless, so the quality 100 is ignored.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    return out;
  }

  static int distinctColours(View root) {
    Bitmap bitmap = draw(root);
    Set<Integer> colours = new HashSet<>();
    // Every second pixel in both directions is sampled, a quarter of them, so the count can miss
    // colours.
    for (int y = 0; y < bitmap.getHeight(); y += 2) {
      for (int x = 0; x < bitmap.getWidth(); x += 2) {
        colours.add(bitmap.getPixel(x, y));
      }
    }
    return colours.size();
  }

  private static Bitmap draw(View root) {
    // The view must be laid out first, because createBitmap throws on a zero width or height.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }
}
