/*
 * Drives the viewer with ViewerDriver's simulated touches, menu picks and key presses to check the
 * limits behind each job. It covers page turns stopping at both ends, right-to-left binding,
 * landscape spreads, hit areas on a right-hand page, sound and thumbnail failures, zoom limits,
 * the bookmark cap, search input and expansion file loading. Each test starts a fresh activity on
 * the bundled book. Tests that call loadFromExpansionFile replace that book with one built by
 * writeExpansionFile, whose page n is filled with pageColor(n).
 */
package jp.dratenix.RevViewerLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.dratenix.RevViewerLib.view.CPFGroupItemView;
import jp.dratenix.RevViewerLib.view.CPFMovieView;
import jp.dratenix.RevViewerLib.view.CPFSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The rules, branches and error paths that the jobs of RevViewer rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CPFRevViewerRulesTest extends ViewerDriver
{
	@Test
	public void pagesStopAtTheFirstAndTheLastPage()
	{
		start();

		// On the first page neither a back tap on the left half nor a rightward swipe from 50 to
		// 250 may take the page number below 0.
		tapImage(130, 300);
		swipe(50, 250, 300);
		assertEquals(0, mDataManager.getCurrentPageNo());

		// Two forward taps from page 0 reach page number 2, the last of the three pages. The third
		// tap and the leftward swipe then leave it there, and the blue pixel shows the last page
		// is still drawn.
		tapImage(250, 300);
		tapImage(250, 300);
		tapImage(250, 300);
		swipe(250, 50, 300);
		assertEquals(2, mDataManager.getCurrentPageNo());
		assertEquals(BLUE, pageBitmap().getPixel(150, 200));
	}

	@Test
	@Config(qualifiers = "land")
	public void spreadsTurnFromTheSingleFirstPageToTheLastSpread()
	{
		start();

		// the first page stands alone on the right
		assertEquals(600, pageBitmap().getWidth());
		assertEquals(Color.BLACK, pageBitmap().getPixel(150, 200));
		assertEquals(RED, pageBitmap().getPixel(450, 200));
		// A back tap on the empty left half of the first spread leaves page number 0.
		tapImage(150, 250);
		assertEquals(0, mDataManager.getCurrentPageNo());

		// One forward tap jumps from the lone first page to the spread of pages 2 and 3, for which
		// the viewer reports page number 2. A further forward tap stays there because it is the
		// last spread.
		tapImage(450, 250);
		assertEquals(2, mDataManager.getCurrentPageNo());
		assertEquals(GREEN, pageBitmap().getPixel(150, 200));
		assertEquals(BLUE, pageBitmap().getPixel(450, 200));
		tapImage(450, 250);
		assertEquals(2, mDataManager.getCurrentPageNo());

		// One back tap returns from that spread straight to page number 0, with page 1 again on
		// the right.
		tapImage(150, 250);
		assertEquals(0, mDataManager.getCurrentPageNo());
		assertEquals(RED, pageBitmap().getPixel(450, 200));
	}

	@Test
	public void rightToLeftBookTurnsTheOtherWay() throws Exception
	{
		start();
		// Replaces the bundled book with a three-page book bound right to left.
		writeExpansionFile(1, "RightToLeft", 3);
		assertTrue(loadFromExpansionFile());
		assertFalse(mDataManager.isLeftToRight());

		// In this binding a tap on the left half turns forward and one on the right half turns
		// back, and a rightward swipe from 50 to 250 turns forward.
		tapImage(130, 300);
		assertEquals(1, mDataManager.getCurrentPageNo());
		tapImage(250, 300);
		assertEquals(0, mDataManager.getCurrentPageNo());
		swipe(50, 250, 300);
		assertEquals(1, mDataManager.getCurrentPageNo());

		// Rotating to landscape while on page number 1 shows the spread of pages 2 and 3 mirrored:
		// page 3 on the left, page 2 on the right.
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		idle();
		assertEquals(pageColor(3), pageBitmap().getPixel(150, 200));
		assertEquals(pageColor(2), pageBitmap().getPixel(450, 200));

		// back to the first page, which stands alone on the left
		tapImage(450, 250);
		assertEquals(0, mDataManager.getCurrentPageNo());
		assertEquals(pageColor(1), pageBitmap().getPixel(150, 200));
		assertEquals(Color.BLACK, pageBitmap().getPixel(450, 200));
	}

	@Test
	@Config(qualifiers = "land")
	public void areasOnTheRightHandPageOfASpreadAreHit()
	{
		start();
		// Turns to the spread of pages 2 and 3, so the right-hand page's own pixels sit 300
		// further right in the spread image. A tap at 490 lands at 190 on that page, and 560 at
		// 260.
		tapImage(450, 250);
		// Registering media info for sound1 lets the shadow MediaPlayer prepare it, and the
		// listener keeps every player created so the test can inspect it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mActivity, mDataManager.getSoundUri("sound1")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));

		tapImage(490, 160);
		// The animation is drawn on the right-hand page at (525, 275), while the same point of the
		// left page keeps its green.
		assertEquals(0xffff00ff, pageBitmap().getPixel(525, 275));
		assertEquals(GREEN, pageBitmap().getPixel(225, 275));

		tapImage(560, 100);
		assertTrue(players.get(0).isPlaying());
		// A tap outside any area stops the sound that is playing.
		tapImage(450, 250);
		assertFalse(players.get(0).isPlaying());

		// The movie area of the right-hand page opens the movie view, and back closes it before
		// the next tap.
		tapImage(490, 100);
		assertNotNull(shown(CPFMovieView.class));
		back();

		// The link area of the right-hand page takes the viewer to page number 0.
		tapImage(490, 40);
		assertEquals(0, mDataManager.getCurrentPageNo());
	}

	@Test
	public void soundThatCannotBeDecodedPlaysNothingAndPagesStillTurn()
	{
		start();

		// no media info for sound1: MediaPlayer.create gives null
		tapImage(260, 100);
		// With no player to stop, this tap turns the page. After a sound that does play, the same
		// tap only stops it, as the sound test in CPFRevViewerTest shows.
		tapImage(250, 300);
		assertEquals(1, mDataManager.getCurrentPageNo());
	}

	@Test
	public void thumbnailThatCannotBeLoadedLeavesAnEmptyPlaceInTheStrip() throws Exception
	{
		start();
		writeExpansionFile(1, "LeftToRight", 3);
		assertTrue(loadFromExpansionFile());
		// Deletes the converted thumbnail of page 2, so only that entry of the strip has nothing
		// to load.
		assertTrue(new File(obbFolder(), "devtest/drawable/page2").delete());

		tap(160, 460);
		Gallery thumbnails = shown(Gallery.class);
		assertEquals(3, thumbnails.getCount());
		// Child indexes count from the first visible thumbnail, so 1 - getFirstVisiblePosition()
		// finds the item at adapter position 1, whose image stays empty.
		assertNull(((ImageView)thumbnails.getChildAt(1 - thumbnails.getFirstVisiblePosition())).getDrawable());
	}

	@Test
	public void zoomIsClampedToItsMinimumAndMaximumAndDragStaysOnScreen()
	{
		start();
		float fitted = scale();

		// Fingers moving from 100 to 400 apart ask for four times the fitted scale, which is
		// clamped to the maximum.
		pinch(100, 400);
		assertEquals(fitted * Rev_AndroidViewer.kBookViewSinglePageMaxZoomScale, scale(), 0.001f);

		// Two leftward drags of 280 pixels push past the page's right edge. The drag stops where
		// that edge meets the 320-pixel screen edge, so the x translation becomes 320 - 300 *
		// scale.
		swipe(300, 20, 235);
		swipe(300, 20, 235);
		assertEquals(320 - 300 * scale(), matrixValues()[2], 0.001f);
		// a tap on the left half of the screen turns back, wherever the zoomed page stands
		tap(10, 300);
		assertEquals(0, mDataManager.getCurrentPageNo());

		// Fingers moving from 400 to 100 apart ask for a quarter of the current scale, which is
		// clamped to the minimum; the pinch turns no page.
		pinch(400, 100);
		assertEquals(fitted * Rev_AndroidViewer.kBookViewSinglePageMinZoomScale, scale(), 0.001f);
		assertEquals(0, mDataManager.getCurrentPageNo());
	}

	@Test
	public void bookmarksHoldAtMostTenDistinctPages()
	{
		start();
		// Bookmarks the nombres 2 to 11, ten distinct entries, which fill the list.
		for (int nombre = 2; nombre <= 11; nombre++) {
			mDataManager.addNombreStringToBookmark(String.valueOf(nombre));
		}

		assertTrue(mDataManager.isBookmarkFull());
		assertFalse(menu().findItem(MENU_BOOKMARK_SET).isEnabled());
		// A full list refuses an eleventh nombre.
		mDataManager.addNombreStringToBookmark("1");
		assertFalse(mDataManager.isNombreExistInBookmark("1"));

		// Page number 1 has nombre 2, which is bookmarked. The menu item therefore offers removal
		// and stays usable while the list is full, and selecting it frees one place.
		tapImage(250, 300);
		assertEquals("しおりを外す", menu().findItem(MENU_BOOKMARK_SET).getTitle().toString());
		select(MENU_BOOKMARK_SET);
		assertFalse(mDataManager.isNombreExistInBookmark("2"));
		assertTrue(menu().findItem(MENU_BOOKMARK_SET).isEnabled());

		// "3" is bookmarked already: adding it again must not fill the tenth place
		mDataManager.addNombreStringToBookmark("3");
		assertFalse(mDataManager.isBookmarkFull());
	}

	@Test
	public void searchIgnoresEmptyInputAndReportsNoMatch()
	{
		start();

		// OK on an empty field neither opens another dialog nor shows results: the latest dialog
		// is still the search dialog.
		select(MENU_SEARCH);
		AlertDialog searchDialog = dialog();
		clickOk();
		assertSame(searchDialog, dialog());
		assertNull(shown(CPFSearchView.class));

		select(MENU_SEARCH);
		((EditText)shadowOf(dialog()).getView()).setText("見つからない語");
		// A word with no match ends in a message dialog instead of a result list.
		clickOk();
		assertEquals("RevViewer検索テキストが見つかりません。", dialogMessage());
		assertNull(shown(CPFSearchView.class));
	}

	@Test
	public void pageItemImagesOfAtMost100PixelsAreLeftOut()
	{
		start();

		// Opens the page item at (60, 220), whose image is no wider than 100 pixels. Its text
		// comes first and the switch button is hidden, unlike the 120-pixel image of the item at
		// (70, 70).
		tapImage(60, 220);
		CPFGroupItemView itemView = shown(CPFGroupItemView.class);
		ViewGroup items = (ViewGroup)((ViewGroup)itemView.getChildAt(1)).getChildAt(0);
		assertEquals("小さな画像の説明", ((TextView)items.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, ((ViewGroup)itemView.getChildAt(0)).getChildAt(0).getVisibility());
	}

	@Test
	public void missingOrUnsafeExpansionFileIsReported() throws Exception
	{
		start();

		// With no expansion file in the folder the load fails, reports it and leaves no pages,
		// though start() had loaded the bundled book.
		assertFalse(loadFromExpansionFile());
		assertTrue(dialogMessage().startsWith("データがダウンロードされていません。"));
		assertEquals(0, mDataManager.getPageCount());

		// Adds an entry whose path climbs two folders up, out of the book folder.
		File expansionFile = writeExpansionFile(1, "LeftToRight", 1, "devtest/../../outside");
		// The whole load fails and nothing is written beside the expansion folder. The expansion
		// file is kept, whereas a load that succeeds deletes it.
		assertFalse(loadFromExpansionFile());
		assertEquals("データ準備中にエラーが発生しました。", dialogMessage());
		assertFalse(new File(obbFolder().getParentFile(), "outside").exists());
		assertTrue(expansionFile.exists());
	}

	@Test
	public void highestNumberedExpansionFileIsUsed() throws Exception
	{
		start();
		// With files numbered 2 and 10, the test expects 10 to be chosen, a numeric comparison,
		// since the string "10" sorts before "2".
		writeExpansionFile(2, "LeftToRight", 2);
		writeExpansionFile(10, "RightToLeft", 3);

		// Three pages bound right to left show that file 10 was the one read.
		assertTrue(loadFromExpansionFile());
		assertEquals(3, mDataManager.getPageCount());
		assertFalse(mDataManager.isLeftToRight());

		// a book without BookMarks has no index
		assertFalse(menu().findItem(MENU_INDEX).isEnabled());
	}
}
