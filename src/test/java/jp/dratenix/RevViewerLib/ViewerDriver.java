package jp.dratenix.RevViewerLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.dratenix.RevViewerLib.control.CPFDataManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives CPFRevViewer as a person does: touches on the page, the menu, keys and dialog buttons.
 */
abstract class ViewerDriver
{
	// menu ids of CPFRevViewer
	static final int MENU_INDEX = Menu.FIRST + 1;
	/**
	 * select() reads these through findItem; an id with no matching item fails there.
	 */
	static final int MENU_BOOKMARK = Menu.FIRST + 2;
	static final int MENU_BOOKMARK_SET = Menu.FIRST + 3;
	static final int MENU_SEARCH = Menu.FIRST + 4;

	/**
	 * The colours of devtest's pages 1, 2 and 3.
	 */
	static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE;

	ActivityController<CPFRevViewer> mController;
	CPFRevViewer mActivity;
	/**
	 * start() never resets this instance, so every start in one test reads and changes the same
	 * data manager.
	 */
	final CPFDataManager mDataManager = CPFDataManager.getInstance();

	void start()
	{
		// setup() runs the activity from creation through resume and makes it visible.
		mController = Robolectric.buildActivity(CPFRevViewer.class).setup();
		mActivity = mController.get();
		idle();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	ViewGroup content()
	{
		// The viewer's own root view; the page and every view it opens are children of it.
		return (ViewGroup)((ViewGroup)mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// the visible child of the screen of that class, or null
	<T extends View> T shown(Class<T> type)
	{
		// The first visible match in child order is returned.
		for (int i = 0; i < content().getChildCount(); i++) {
			View child = content().getChildAt(i);
			if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) {
				return type.cast(child);
			}
		}
		return null;
	}

	// the ImageView that holds the page shown, with the zoom matrix
	ImageView pageView()
	{
		// Relies on the page image being the root's second child.
		return (ImageView)content().getChildAt(1);
	}

	Bitmap pageBitmap()
	{
		return ((BitmapDrawable)pageView().getDrawable()).getBitmap();
	}

	float[] matrixValues()
	{
		float[] values = new float[9];
		pageView().getImageMatrix().getValues(values);
		return values;
	}

	float scale()
	{
		// The zoom is uniform, so the x scale stands for both axes.
		return matrixValues()[Matrix.MSCALE_X];
	}

	void touch(int action, float... xy)
	{
		// xy holds x, y pairs; pointer ids 0, 1, … follow their order.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
		// Dispatched to the root, so the touch goes through the same path as a real finger. The
		// event is recycled after use because obtain takes it from a pool.
		content().dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	// taps a point of the image shown (page or spread pixels), placed on the screen by the zoom matrix
	void tapImage(float x, float y)
	{
		float[] point = { x, y };
		// Maps image pixels to screen points through the current matrix. At the fitted start
		// scale, image x 250 lands at screen x ≈ 266.7, so taps keep hitting the same spot after a
		// zoom or a rotation.
		pageView().getImageMatrix().mapPoints(point);
		tap(point[0], point[1]);
	}

	void swipe(float fromX, float toX, float y)
	{
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		touch(MotionEvent.ACTION_MOVE, toX, y);
		touch(MotionEvent.ACTION_UP, toX, y);
		idle();
	}

	// two fingers on a line through (160, 235), from one distance apart to another
	void pinch(float from, float to)
	{
		// pinch(200, 300) puts the fingers at x 60 and 260, then at x 10 and 310: a ratio of 1.5.
		// The second pointer goes down after the first and is lifted before it.
		float x = 160f, y = 235f;
		touch(MotionEvent.ACTION_DOWN, x - from / 2, y);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - from / 2, y, x + from / 2, y);
		touch(MotionEvent.ACTION_MOVE, x - to / 2, y, x + to / 2, y);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - to / 2, y, x + to / 2, y);
		touch(MotionEvent.ACTION_UP, x - to / 2, y);
		idle();
	}

	// opens the options menu as Android does
	Menu menu()
	{
		RoboMenu menu = new RoboMenu(mActivity);
		// Prepare comes after create, because it sets the titles and enabled states the tests
		// read.
		mActivity.onCreateOptionsMenu(menu);
		mActivity.onPrepareOptionsMenu(menu);
		return menu;
	}

	void select(int menuId)
	{
		Menu menu = menu();
		// The test fails when the item is disabled, since a person could not pick it.
		assertTrue(menu.findItem(menuId).isEnabled());
		mActivity.onOptionsItemSelected(menu.findItem(menuId));
		idle();
	}

	void back()
	{
		// Only the down event is sent, and the viewer reacts to it.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	// a row of the index, the search results or the found-item list: nombre, then sentence
	static void assertRow(View row, String nombre, String sentence)
	{
		assertEquals(nombre, ((TextView)((ViewGroup)row).getChildAt(0)).getText().toString());
		assertEquals(sentence, ((TextView)((ViewGroup)row).getChildAt(1)).getText().toString());
	}

	static AlertDialog dialog()
	{
		// This is the dialog most recently shown, even if it has since been closed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogMessage()
	{
		return shadowOf(dialog()).getMessage().toString();
	}

	static void clickOk()
	{
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	// the folder CPFDataManager looks in for expansion files
	File obbFolder()
	{
		return new File(Environment.getExternalStorageDirectory(), CPFDataManager.C_EXTENSION_FILE_PATH + mActivity.getPackageName());
	}

	// loads the book from the expansion files, as onCreate does with C_IsUseExtensionFile = true
	boolean loadFromExpansionFile()
	{
		// The flag has to be set before initialize reads it.
		mDataManager.m_IsUseExtensionFile = true;
		mDataManager.initialize(mActivity);
		return mDataManager.loadBookInfo(Rev_AndroidViewer.kBookDataID);
	}

	/**
	 * Writes an expansion file main.{number}.{package}.obb: a zip of the book "devtest" in its source
	 * layout, with pageCount pages of pageColor(n) (a single first page, then spreads of two).
	 */
	File writeExpansionFile(int number, String bind, int pageCount, String... extraEntries) throws IOException
	{
		// A spread opens at page 1 and at every even page, closing the one before. Three pages
		// give [1][2 3]; four give [1][2 3][4].
		StringBuilder book = new StringBuilder("<Book><Contents Bind=\"" + bind + "\">");
		for (int n = 1; n <= pageCount; n++) {
			if (n == 1 || n % 2 == 0) {
				book.append(n > 1 ? "</Spread>" : "").append("<Spread><Interactive><Transition Type=\"Slide,Tap\"/></Interactive>");
			}
			book.append("<Page ImgSrc=\"images/" + n + ".png\" ThumbSrc=\"images/" + n + ".png\" DefRef=\"pages/P.xml\""
				+ " Width=\"300\" Height=\"400\"><Nombre>" + n + "</Nombre></Page>");
		}
		book.append("</Spread></Contents><BookMarks/></Book>");

		obbFolder().mkdirs();
		File file = new File(obbFolder(), "main." + number + "." + mActivity.getPackageName() + ".obb");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// Folder entries come first; names ending in "/" mark folders in a zip.
			for (String folder : new String[] { "devtest/", "devtest/pages/", "devtest/pages/images/" }) {
				zip.putNextEntry(new ZipEntry(folder));
			}
			put(zip, "devtest/devtest.xml", book.toString().getBytes("UTF-8"));
			put(zip, "devtest/pages/P.xml", "<Page><Contents/></Page>".getBytes("UTF-8"));
			for (int n = 1; n <= pageCount; n++) {
				Bitmap image = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
				image.eraseColor(pageColor(n));
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.PNG, 100, png);
				// The upper-case ".PNG" still converts to drawable/pageN.
				put(zip, "devtest/pages/images/" + n + ".PNG", png.toByteArray());
			}
			for (String entry : extraEntries) {
				// Each extra entry holds a single byte.
				put(zip, entry, new byte[1]);
			}
		}
		return file;
	}

	// colours that spreads (RGB_565) keep exactly
	static int pageColor(int n)
	{
		// Every channel of these colours is 0 or 255, which RGB_565 stores without loss. Page 4
		// repeats YELLOW.
		return new int[] { Color.YELLOW, Color.CYAN, Color.MAGENTA }[(n - 1) % 3];
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}
}
