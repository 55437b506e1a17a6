/*
 * Pairs an occupied rectangle with an image source string. The rectangle sits in an owned RectF
 * that is copied on get and set, and null arguments become an empty rectangle or an empty string.
 */
package jp.dratenix.RevViewerLib.model;

import android.graphics.RectF;

public class CPFBookPageItemImage {
	public CPFBookPageItemImage() {
		mRealRect = new RectF();
		mImgSrc = new String();
	}

	public RectF getRealRect() { return new RectF(mRealRect); }

	public void setRealRect(RectF rect) {
		if (rect == null) {
			mRealRect.setEmpty();
		} else {
			mRealRect.set(rect);
		}
	}

	public String getImgSrc() { return mImgSrc; }

	public void setImgSrc(String imgSrc) {
		if (imgSrc == null) {
			mImgSrc = "";
		} else {
			mImgSrc = imgSrc;
		}
	}

	/** !< 占有領域の座標*/
	private RectF mRealRect;

	/** !< 画像ファイル名*/
	private String mImgSrc;
}
