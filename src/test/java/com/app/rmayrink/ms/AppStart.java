package com.app.rmayrink.ms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start command of the README, kept out of the test run: starts the stand-in (data file from
 * the setting standin.data), then the app as its users do, lets the post list load, prints the
 * titles the grid shows and saves the window as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = ((PullRefreshContainerView) main.findViewById(R.id.gridView)).getList();
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0;
			}
		});
		// Lets the frames that lay out the grid and show its thumbnails run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.posttitle)).getText());

		View window = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/app-start.png");
	}
}
