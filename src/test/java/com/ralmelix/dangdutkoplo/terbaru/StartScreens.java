/*
 * Captures a PNG of each launcher activity that the manifest declares for this app's package. It
 * builds each activity through Robolectric's full lifecycle, then runs a fresh Host three times
 * and idles the main looper. It then draws the window's decor view into a bitmap and writes the
 * file, named after the activity class.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): launches each launcher activity that the manifest declares, as
 * Android would, lets its playlist arrive and writes a PNG of the screen under target/screens/.
 * Native graphics, so it stays out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {
	@Test
	public void startEachLauncherScreen() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Only activities in this app's package match. If the manifest has no launcher activity,
		// the loop never runs and the test passes without writing anything.
		List<ResolveInfo> screens = app.getPackageManager().queryIntentActivities(launcher, 0);
		File folder = new File("target/screens");
		// The result is ignored. If the folder cannot be made, the FileOutputStream below throws
		// instead.
		folder.mkdirs();
		for (ResolveInfo screen : screens) {
			Host host = new Host(app);
			// asSubclass throws ClassCastException if a launcher entry does not name an Activity
			// subclass.
			Class<? extends Activity> type = Class.forName(screen.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type).setup().get();
			for (int i = 0; i < 3; i++) {
				host.run();
			}
			// Runs the main-thread work posted by the Host runs before the screen is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			View decor = activity.getWindow().getDecorView();
			// The qualifiers give a 360dp by 640dp screen at xhdpi, which is 2 px per dp, so a
			// full-screen decor is 720 by 1280 px. createBitmap throws if either size is zero.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// Two launcher classes with the same simple name would write the same file, and the
			// later one wins.
			File png = new File(folder, type.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("wrote " + png.getAbsolutePath());
		}
	}
}
