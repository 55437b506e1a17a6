package jp.dratenix.RevViewerLib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.dratenix.RevViewerLib.control.CPFDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of RevViewer, each driven as a person does on the bundled book "devtest".
 */
@RunWith(RobolectricTestRunner.class)
public class CPFRevViewerTest
{
	private CPFRevViewer mActivity;

	private final CPFDataManager mDataManager = CPFDataManager.getInstance();

	private void start()
	{
		mActivity = Robolectric.buildActivity(CPFRevViewer.class).setup().get();
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup content()
	{
		return (ViewGroup)((ViewGroup)mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// the ImageView that holds the page shown, with the zoom matrix
	private ImageView pageView()
	{
		return (ImageView)content().getChildAt(1);
	}

	private Bitmap pageBitmap()
	{
		return ((BitmapDrawable)pageView().getDrawable()).getBitmap();
	}

	private float scale()
	{
		float[] values = new float[9];
		pageView().getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void startingOpensTheBookAndShowsItsFirstPageFullScreen()
	{
		start();

		assertEquals("devtest", mDataManager.getBookName());
		assertEquals(3, mDataManager.getPageCount());
		assertEquals(2, mDataManager.getSpreadCount());
		assertEquals(2, mDataManager.getIndexCount());
		assertEquals("2", mDataManager.getNombreStringOfIndex(1));

		assertEquals(0, mDataManager.getCurrentPageNo());
		assertEquals(300, pageBitmap().getWidth());
		assertEquals(0xffff0000, pageBitmap().getPixel(150, 200));
		assertEquals(320f / 300f, scale(), 0.001f);
	}
}
