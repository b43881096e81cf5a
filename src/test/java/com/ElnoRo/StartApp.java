/*
 * Launches SplashScreen with the local server running, draws its window into a bitmap the size of
 * the decor view, and writes that bitmap as a PNG.
 */
package com.ElnoRo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric stands in for the phone. With the stand-in server from stubs/
 * running, it launches SplashScreen, draws its window to target/splash.png and prints the path.
 * Run it with `mvn -q test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends WithServer {
	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.setupActivity(SplashScreen.class);
		View window = splash.getWindow().getDecorView();
		// setupActivity has already laid out the decor view, so it has a size; the class's native
		// graphics mode is what makes draw() produce real pixels.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File png = new File("target", "splash.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SplashScreen drawn to " + png.getAbsolutePath());
	}
}
