/*
 * Robolectric entry point that launches Menu and prints the application class, the activity class
 * and its title. It then walks the visible view tree, printing each view that has an app resource
 * id, text or a content description, and names any activity Menu started on top. Last, it draws
 * the decor view into target/start.png. print indents a child one level only when it printed the
 * parent.
 */
package com.galvotix.darts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start (not a test of a job): launches the launcher activity Menu from the manifest,
 * prints what the screen shows and writes it to target/start.png.
 * Run: mvn -B -q -o test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Runs the tasks Menu posted while starting, so the printed tree and the image show their
		// results.
		ShadowLooper.idleMainLooper();
		View root = menu.getWindow().getDecorView();
		System.out.println("Application: " + menu.getApplication().getClass().getName());
		System.out.println("Activity: " + menu.getClass().getName() + " (" + menu.getTitle() + ")");
		print(root, "");
		// peek leaves the intent queued, where getNext would remove it.
		Intent next = shadowOf(menu).peekNextStartedActivity();
		if (next != null)
			System.out.println("Started on top: " + next.getComponent().getClassName() + " (first install: the welcome wizard)");
		// When the decor view has no size, 480 by 800 is used so that createBitmap gets positive
		// dimensions.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	/** Prints each shown view that has something to tell: its text or its description. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Only ids above 0x7f000000, the app package's resource range, get a name; framework and
		// generated ids print none.
		String id = v.getId() != View.NO_ID && v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : null;
		CharSequence what = v instanceof TextView ? ((TextView) v).getText() : v instanceof ImageView ? v.getContentDescription() : null;
		if (what != null || id != null)
			System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (what != null ? " \"" + what + "\"" : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), what != null || id != null ? indent + "  " : indent);
	}
}
