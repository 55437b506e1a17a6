/*
 * Pairs an occupied rectangle with text contents, using the same owned-RectF copying as the image
 * item. setRealRect copies or empties the rectangle, and setTextContents turns null into an empty
 * string.
 */
package jp.dratenix.RevViewerLib.model;

import android.graphics.RectF;

public class CPFBookPageItemText {
	public CPFBookPageItemText() {
		mRealRect = new RectF();
		mTextContents = new String();
	}

	public RectF getRealRect() { return new RectF(mRealRect); }

	public void setRealRect(RectF rect) {
		if (rect == null) {
			mRealRect.setEmpty();
		} else {
			mRealRect.set(rect);
		}
	}

	public String getTextContents() { return mTextContents; }

	public void setTextContents(String str) {
		if (str == null) {
			mTextContents = "";
		} else {
			mTextContents = str;
		}
	}

	/** !< 占有領域の座標*/
	private RectF mRealRect;

	/** !< テキストの中身*/
	private String mTextContents;
}
