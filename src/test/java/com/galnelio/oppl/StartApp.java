/*
 * Launches the app's launcher activity the way the platform does, from the package manager's
 * launch intent. It then waits for the first dialog and saves a PNG of the screen with that dialog
 * drawn on top. Native graphics mode is what makes drawing into a Bitmap produce real pixels.
 */
package com.galnelio.oppl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the app as its users do (README: the start command): the host creates OwlApp and launches
 * the manifest's launcher activity while the stand-in servers run, then the first screen is saved
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class comes from the manifest's launch intent, so renaming the start
		// activity needs no change here.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Start-up shows a dialog once its background work ends; the test waits for it and fails
		// after waitFor's 15-second limit otherwise.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// The dialog has its own window outside the activity's decor view, so the screen is
			// dimmed with translucent black and the dialog's view is drawn centred on top.
			canvas.drawARGB(96, 0, 0, 0);
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// The path is relative to the working directory, so the target folder must already exist
		// for the stream to open.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("First screen saved to " + png.getAbsolutePath());
		StandInServer.stop();
	}
}
