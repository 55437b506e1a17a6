/*
 * Stores three rectangles for an action area, each in a RectF the object owns. Getters hand out
 * copies and setters copy values in, so callers never share the stored rectangles.
 */
package jp.dratenix.RevViewerLib.model;

import android.graphics.RectF;

public class CPFBookBaseActionItem {
	public CPFBookBaseActionItem() {
		mActionRectOnPage = new RectF();
		mRealActionRectOnPage = new RectF();
		mRealActionRectOnPageItem = new RectF();
	}

	public RectF getActionRectOnPage() { return new RectF(mActionRectOnPage); }

	/**
	 * A null rect clears the owned rectangle to all zeros instead of swapping the reference, so
	 * the field stays non-null.
	 */
	public void setActionRectOnPage(RectF rect) {
		if (rect == null) {
			mActionRectOnPage.setEmpty();
		} else {
			mActionRectOnPage.set(rect);
		}
	}

	public RectF getRealActionRectOnPage() { return new RectF(mRealActionRectOnPage); }

	public void setRealActionRectOnPage(RectF rect) {
		if (rect == null) {
			mRealActionRectOnPage.setEmpty();
		} else {
			mRealActionRectOnPage.set(rect);
		}
	}

	public RectF getRealActionRectOnPageItem() { return new RectF(mRealActionRectOnPageItem); }

	public void setRealActionRectOnPageItem(RectF rect) {
		if (rect == null) {
			mRealActionRectOnPageItem.setEmpty();
		} else {
			mRealActionRectOnPageItem.set(rect);
		}
	}

	/** !< アクション領域（ページ座標）*/
	private RectF mActionRectOnPage;

	/** !< 実アクション領域（ページ座標）*/
	private RectF mRealActionRectOnPage;

	/** !< 実アクション領域（ページアイテム座標）*/
	private RectF mRealActionRectOnPageItem;
}
