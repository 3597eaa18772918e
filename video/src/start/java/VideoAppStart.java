import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.letv.sdk.onehundredtv.video.HostRun;
import com.letv.sdk.onehundredtv.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The demo app's start: MainActivity under Robolectric against the video-service stand-in, which answers
 * from stubs/data/video. Presses the button given as -Dbutton=1|2|3 (none: just the launcher screen),
 * lets the work settle, then prints the events the host callback got and the screen's texts, and writes
 * a screenshot. Run: mvn -q -B -Pstart test -pl stubs,video -Dbutton=2
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class VideoAppStart {

	@Test
	public void run() throws Exception {
		HostRun app = new HostRun(new File("../stubs/data/video"));
		System.out.println("video service stand-in: " + app.server.getAddress());
		app.launch(new Intent());
		String button = System.getProperty("button", "");
		if (button.length() > 0) {
			app.click(new int[] {R.id.button1, R.id.button2, R.id.button3}[Integer.parseInt(button) - 1]);
		}
		app.settle(3000);
		app.advance(1000);
		app.settle(500);

		Activity top = app.player != null && !app.player.isFinishing() ? app.player : app.main;
		System.out.println("== events the host callback got");
		for (String e : app.events) {
			System.out.println(e);
		}
		System.out.println("== " + top.getClass().getSimpleName() + " shows");
		for (String t : HostRun.texts(top)) {
			System.out.println(t);
		}
		View root = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen" + button + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png.getAbsolutePath());
		app.server.stop();
	}
}
