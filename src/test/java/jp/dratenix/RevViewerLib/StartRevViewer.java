package jp.dratenix.RevViewerLib;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import jp.dratenix.RevViewerLib.control.CPFDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: starts CPFRevViewer as Android would, with Robolectric standing in for the device.
 * Run by the README's start command; it asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRevViewer
{
	/**
	 * Starts the viewer once, prints the book name, the page count and the page shown, and writes
	 * a picture of the screen.
	 */
	@Test
	public void start() throws Exception
	{
		CPFRevViewer activity = Robolectric.buildActivity(CPFRevViewer.class).setup().get();
		// Work posted during setup runs here, before anything is read.
		shadowOf(Looper.getMainLooper()).idle();

		CPFDataManager dataManager = CPFDataManager.getInstance();
		System.out.println("book: " + dataManager.getBookName() + ", pages: " + dataManager.getPageCount()
			+ ", page shown: " + dataManager.getNombreString(dataManager.getCurrentPageNo()));

		View screen = activity.getWindow().getDecorView();
		// The decor view is drawn into a bitmap of its own size.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working folder, and FileOutputStream throws if target does
		// not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
