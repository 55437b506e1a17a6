/*
 * Runs each job of the viewer end to end as a user would, using ViewerDriver to start the
 * activity, touch the page image through its zoom matrix, pick menu items, press back and click
 * dialog buttons. Each test then checks the data manager's state and the views added to the
 * screen. The single CPFDataManager instance carries the current page, bookmarks and search
 * results across the actions of a test. The persistence test starts a second activity to read back
 * what the first one saved. Pages are told apart by pixel colour, and MediaPlayer and VideoView
 * are driven through their Robolectric shadows.
 */
package jp.dratenix.RevViewerLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.dratenix.RevViewerLib.control.CPFItemListAdapter;
import jp.dratenix.RevViewerLib.view.CPFBookmarkView;
import jp.dratenix.RevViewerLib.view.CPFGroupItemView;
import jp.dratenix.RevViewerLib.view.CPFIndexView;
import jp.dratenix.RevViewerLib.view.CPFMovieView;
import jp.dratenix.RevViewerLib.view.CPFSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Each job of RevViewer, driven as a person does on the bundled book "devtest"
 * (page 1 alone, then the spread of pages 2 and 3; left to right).
 */
@RunWith(RobolectricTestRunner.class)
public class CPFRevViewerTest extends ViewerDriver
{
	@Test
	public void startingOpensTheBookAndShowsItsFirstPageFullScreen()
	{
		start();

		// The bundled book has 3 pages in 2 spreads and 2 index entries, the second of which
		// points to nombre "2".
		assertEquals("devtest", mDataManager.getBookName());
		assertEquals(3, mDataManager.getPageCount());
		assertEquals(2, mDataManager.getSpreadCount());
		assertEquals(2, mDataManager.getIndexCount());
		assertEquals("2", mDataManager.getNombreStringOfIndex(1));

		assertEquals(0, mDataManager.getCurrentPageNo());
		// In portrait one 300-pixel page is shown, fitted to the 320-pixel screen width, hence the
		// scale 320 / 300.
		assertEquals(300, pageBitmap().getWidth());
		assertEquals(RED, pageBitmap().getPixel(150, 200));
		assertEquals(320f / 300f, scale(), 0.001f);
	}

	@Test
	public void tapsAndSwipesTurnPages()
	{
		start();

		// In this left-to-right book a tap on the right half of the page turns forward, and a
		// leftward swipe from 250 to 50 does too.
		tapImage(250, 300);
		assertEquals(1, mDataManager.getCurrentPageNo());
		assertEquals(GREEN, pageBitmap().getPixel(150, 200));

		swipe(250, 50, 300);
		assertEquals(2, mDataManager.getCurrentPageNo());
		assertEquals(BLUE, pageBitmap().getPixel(150, 200));

		// A tap on the left half and a rightward swipe each turn back one page.
		tapImage(130, 300);
		assertEquals(1, mDataManager.getCurrentPageNo());

		swipe(50, 250, 300);
		assertEquals(0, mDataManager.getCurrentPageNo());
	}

	@Test
	public void pinchZoomsAndDragMovesTheZoomedPage()
	{
		start();
		float fitted = scale();

		// Fingers moving from 200 to 300 apart scale the page by 300 / 200 = 1.5.
		pinch(200, 300);
		assertEquals(fitted * 1.5f, scale(), 0.001f);

		float x = matrixValues()[2];
		// A 50-pixel leftward drag of the zoomed page lowers its x translation by 50.
		swipe(160, 110, 235);
		assertEquals(x - 50, matrixValues()[2], 0.001f);

		// a second finger put down during a drag zooms the page where the drag left it
		touch(MotionEvent.ACTION_DOWN, 110, 235);
		// The 50-pixel rightward drag before the second finger undoes the earlier drag, and the
		// fingers stay 100 apart, so the scale is unchanged and the translation returns to x. No
		// page turns.
		touch(MotionEvent.ACTION_MOVE, 160, 235);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 235, 260, 235);
		touch(MotionEvent.ACTION_MOVE, 160, 235, 260, 235);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 235, 260, 235);
		touch(MotionEvent.ACTION_UP, 160, 235);
		assertEquals(x, matrixValues()[2], 0.001f);
		assertEquals(0, mDataManager.getCurrentPageNo());
	}

	@Test
	public void bottomEdgeShowsThumbnailsAndATapOnOneShowsItsPage()
	{
		start();
		// Counts the screen's views before the strip appears, so the test can later show that
		// hiding it removes it.
		int views = content().getChildCount();

		// A tap at the bottom edge of the 470-pixel-high screen opens the thumbnail strip, one
		// thumbnail per page.
		tap(160, 460);
		Gallery thumbnails = shown(Gallery.class);
		assertNotNull(thumbnails);
		assertEquals(3, thumbnails.getCount());

		// what the strip does when a thumbnail is tapped
		thumbnails.performItemClick(thumbnails.getChildAt(2 - thumbnails.getFirstVisiblePosition()), 2, 2);
		idle();
		assertEquals(2, mDataManager.getCurrentPageNo());
		assertNull(shown(Gallery.class));

		tap(160, 460);
		assertNotNull(shown(Gallery.class));
		// A tap on the page while the strip is open hides the strip.
		tapImage(250, 200);
		assertNull(shown(Gallery.class));
		assertEquals(2, mDataManager.getCurrentPageNo());
		// a hidden strip leaves the screen
		assertEquals(views, content().getChildCount());
	}

	@Test
	public void indexListsTheBookMarksAndATapShowsThatPage()
	{
		start();

		select(MENU_INDEX);
		// The first child of the index view holds one row per index entry.
		ViewGroup rows = (ViewGroup)shown(CPFIndexView.class).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		View second = rows.getChildAt(1);
		assertRow(second, "2", "見開き");

		// Tapping the second row goes to the page of nombre "2", page number 1, and closes the
		// index.
		second.performClick();
		idle();
		assertEquals(1, mDataManager.getCurrentPageNo());
		assertNull(shown(CPFIndexView.class));
	}

	@Test
	public void bookmarkIsSetListedAndShowsItsPage()
	{
		start();

		// The bookmark item's title changes once the current page is bookmarked, so the same item
		// both sets and removes the bookmark.
		assertEquals("しおりをはさむ", menu().findItem(MENU_BOOKMARK_SET).getTitle().toString());
		select(MENU_BOOKMARK_SET);
		assertTrue(mDataManager.isNombreExistInBookmark("1"));
		assertEquals("しおりを外す", menu().findItem(MENU_BOOKMARK_SET).getTitle().toString());

		// Opens the bookmark list from page number 1. Its first button names page 1, the only
		// bookmark, and the next button is blank.
		tapImage(250, 300);
		select(MENU_BOOKMARK);
		ViewGroup buttons = (ViewGroup)shown(CPFBookmarkView.class).getChildAt(0);
		Button first = (Button)buttons.getChildAt(0);
		assertEquals("1ページ", first.getText().toString());
		assertEquals("", ((Button)buttons.getChildAt(1)).getText().toString());

		// Tapping the bookmark button jumps back to page number 0 and closes the list.
		first.performClick();
		idle();
		assertEquals(0, mDataManager.getCurrentPageNo());
		assertNull(shown(CPFBookmarkView.class));
	}

	@Test
	public void searchListsEveryMatchAndATapShowsItsPage()
	{
		start();
		int views = content().getChildCount();

		select(MENU_SEARCH);
		((EditText)shadowOf(dialog()).getView()).setText("サンプル");
		clickOk();

		ViewGroup rows = (ViewGroup)shown(CPFSearchView.class).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		View second = rows.getChildAt(1);
		assertRow(second, "3", "サンプルの本文です。");

		// Tapping the second row shows page number 2 and closes the results.
		second.performClick();
		idle();
		assertEquals(2, mDataManager.getCurrentPageNo());
		assertNull(shown(CPFSearchView.class));

		// a new search replaces the earlier results
		select(MENU_SEARCH);
		((EditText)shadowOf(dialog()).getView()).setText("サンプル");
		clickOk();
		// The screen holds only one more view than before the first search, so the second result
		// view took the place of the first.
		assertEquals(views + 1, content().getChildCount());
	}

	@Test
	public void linksShowTheirPageOrOpenTheBrowser()
	{
		start();

		// The area at (260, 40) links to a web address and starts an ACTION_VIEW intent for it.
		tapImage(260, 40);
		Intent browser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://example.com/"), browser.getData());

		// The area at (190, 40) links to a page of the book, page number 2.
		tapImage(190, 40);
		assertEquals(2, mDataManager.getCurrentPageNo());
	}

	@Test
	public void movieAreaPlaysTheMovieAndBackHidesIt()
	{
		start();

		// The movie area opens a movie view whose first child is the VideoView, set to the movie1
		// URI from the data manager.
		tapImage(190, 100);
		CPFMovieView movieView = shown(CPFMovieView.class);
		assertNotNull(movieView);
		VideoView video = (VideoView)movieView.getChildAt(0);
		ShadowVideoView player = shadowOf(video);
		assertEquals(mDataManager.getMovieUri("movie1").toString(), player.getVideoURIString());

		// the media framework reports the movie ready
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// Back closes the movie view and stops the video.
		back();
		assertNull(shown(CPFMovieView.class));
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
	}

	@Test
	public void soundAreaPlaysTheSoundAndTheNextTapStopsIt()
	{
		start();
		Context context = mActivity;
		Uri sound = mDataManager.getSoundUri("sound1");
		// Registering media info for sound1, 1000 ms long, lets the shadow MediaPlayer prepare it.
		// The listener records every player created, in order.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));

		// One tap creates exactly one player, which plays the sound1 source.
		tapImage(260, 100);
		assertEquals(1, players.size());
		assertEquals(DataSource.toDataSource(context, sound), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());

		// The next tap releases the player (END) and does not turn the page.
		tapImage(250, 300);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(0, mDataManager.getCurrentPageNo());

		// a sound that has played to its end is released when the area is tapped again
		tapImage(260, 100);
		// Advancing the looper 2 seconds lets the 1000 ms sound reach its end, so the second
		// player stops playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(players.get(1).isPlaying());
		// Tapping again releases that finished player and creates a third, which plays.
		tapImage(260, 100);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		assertTrue(players.get(2).isPlaying());
	}

	@Test
	public void animationAreaDrawsTheAnimationAtItsOperPosition()
	{
		start();

		// its page item stands at (20, 20): the Oper point (180, 230) is drawn at (200, 250)
		tapImage(190, 160);
		// The page view stays visible while the animation is drawn into the page image.
		assertEquals(View.VISIBLE, pageView().getVisibility());
		// A pixel inside the drawn animation is magenta, while (185, 235), just above and left of
		// its corner at (200, 250), keeps the page's red.
		assertEquals(0xffff00ff, pageBitmap().getPixel(240, 290));
		assertEquals(RED, pageBitmap().getPixel(185, 235));
	}

	@Test
	public void pageItemShowsItsImageSwitchesToItsTextAndCloses()
	{
		start();

		// Opens the page item at (70, 70). The first child of the item view holds the switch
		// button, and the second holds the items, here an image 120 pixels wide.
		tapImage(70, 70);
		CPFGroupItemView itemView = shown(CPFGroupItemView.class);
		ImageButton switchButton = (ImageButton)((ViewGroup)itemView.getChildAt(0)).getChildAt(0);
		ViewGroup items = (ViewGroup)((ViewGroup)itemView.getChildAt(1)).getChildAt(0);
		ImageView image = (ImageView)((ViewGroup)items.getChildAt(0)).getChildAt(0);
		assertEquals(120, ((BitmapDrawable)image.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, switchButton.getVisibility());

		// The switch button replaces the image with the item's text.
		switchButton.performClick();
		assertEquals("これはサンプルの本文です。", ((TextView)items.getChildAt(0)).getText().toString());

		// Tapping the item view closes it.
		itemView.performClick();
		idle();
		assertNull(shown(CPFGroupItemView.class));
	}

	@Test
	public void backKeyClosesTheIndexThenAsksAndQuits()
	{
		start();

		select(MENU_INDEX);
		// The first back press closes the index and does not end the activity.
		back();
		assertNull(shown(CPFIndexView.class));
		assertFalse(mActivity.isFinishing());

		// With nothing left open, back asks for confirmation, and OK finishes the activity.
		back();
		assertEquals("RevViewerを終了します。\nよろしいですか?", dialogMessage());
		clickOk();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void pageAndBookmarksAreRememberedForTheNextStart()
	{
		start();
		// Moves to page number 1 and bookmarks its nombre "2" before saving.
		tapImage(250, 300);
		select(MENU_BOOKMARK_SET);

		// what onDestroy saves before it ends the process
		mDataManager.saveBookInfo();
		mDataManager.save(mActivity.getPreferences(Context.MODE_PRIVATE));
		assertTrue(new File(mActivity.getFilesDir(), "devtest/config").exists());

		// A new activity reads the saved config back: page number 1 is shown again and its
		// bookmark is kept. The book name is also stored in the activity preferences.
		start();
		assertEquals(1, mDataManager.getCurrentPageNo());
		assertEquals(GREEN, pageBitmap().getPixel(150, 200));
		assertTrue(mDataManager.isNombreExistInBookmark("2"));
		assertTrue(mActivity.getPreferences(Context.MODE_PRIVATE).contains("DefaultBookName"));

		// a config that cannot be written is reported
		File config = new File(mActivity.getFilesDir(), "devtest/config");
		// Replacing the config file with a folder of the same name makes the next save report
		// failure.
		assertTrue(config.delete() && config.mkdir());
		assertFalse(mDataManager.saveBookInfo());
	}

	@Test
	public void rotatingShowsTheSpreadOfTheCurrentPage()
	{
		start();
		tapImage(250, 300);

		// Rotating to landscape while on page number 1 shows the spread of pages 2 and 3. The
		// 600-pixel spread is fitted to the landscape width of 470, hence the scale 470 / 600.
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		idle();

		assertEquals(1, mDataManager.getCurrentPageNo());
		assertEquals(600, pageBitmap().getWidth());
		assertEquals(GREEN, pageBitmap().getPixel(150, 200));
		assertEquals(BLUE, pageBitmap().getPixel(450, 200));
		assertEquals(470f / 600f, scale(), 0.001f);
	}

	@Test
	public void newestExpansionFileIsConvertedAndItsBookRead() throws Exception
	{
		start();
		// a file of a name shorter than ".xml" in a content folder is left out
		File expansionFile = writeExpansionFile(1, "LeftToRight", 3, "devtest/pages/ab");

		// Converts the three-page expansion file into the book folder and reads the book from it.
		assertTrue(loadFromExpansionFile());

		File book = new File(obbFolder(), "devtest");
		// The converted book has the book XML, the page XML and the page images in its raw and
		// drawable folders. The source pages folder is gone, and the expansion file is deleted
		// once converted.
		assertTrue(new File(book, "raw/devtest").isFile());
		assertTrue(new File(book, "raw/pagep").isFile());
		assertTrue(new File(book, "drawable/page3").isFile());
		assertFalse(new File(book, "pages").exists());
		assertFalse(expansionFile.exists());

		assertEquals(3, mDataManager.getPageCount());
		// Page number 1 holds nombre 2, so its image is filled with pageColor(2).
		assertEquals(pageColor(2), mDataManager.getPageImage(1).getPixel(10, 10));
	}

	@Test
	public void itemListAdapterMakesARowPerFoundItem()
	{
		start();
		ListView list = new ListView(mActivity);
		// Measuring and laying the list out at the screen size of 320 by 470 makes it build its
		// row views, one per item found for the word.
		list.setAdapter(new CPFItemListAdapter(mActivity, mDataManager.findText("サンプル")));
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 470);

		assertEquals(2, list.getChildCount());
		assertRow(list.getChildAt(1), "3", "サンプルの本文です。");
	}
}
