/*
 * Adds three operation rectangles, a UID string and a source path to the action rectangles. RectF
 * values are copied in and out, and null strings become empty. The source path accessors are
 * protected, so subclasses expose them under their own names, such as movie, sound or page image
 * paths.
 */
package jp.dratenix.RevViewerLib.model;

import android.graphics.RectF;

public class CPFBookBaseOperationItem extends CPFBookBaseActionItem {
	public CPFBookBaseOperationItem() {
		mOperRectOnPage = new RectF();
		mRealOperRectOnPage = new RectF();
		mRealOperRectOnPageItem = new RectF();
		mOper = new String();
		mSourceSrcPath = new String();
	}

	public RectF getOperRectOnPage() { return new RectF(mOperRectOnPage); }

	/**
	 * As in the parent class, null empties the owned rectangle and any other value is copied, so
	 * later changes to the argument do not reach this object.
	 */
	public void setOperRectOnPage(RectF rect) {
		if (rect == null) {
			mOperRectOnPage.setEmpty();
		} else {
			mOperRectOnPage.set(rect);
		}
	}

	public RectF getRealOperRectOnPage() { return new RectF(mRealOperRectOnPage); }

	public void setRealOperRectOnPage(RectF rect) {
		if (rect == null) {
			mRealOperRectOnPage.setEmpty();
		} else {
			mRealOperRectOnPage.set(rect);
		}
	}

	public RectF getRealOperRectOnPageItem() { return new RectF(mRealOperRectOnPageItem); }

	public void setRealOperRectOnPageItem(RectF rect) {
		if (rect == null) {
			mRealOperRectOnPageItem.setEmpty();
		} else {
			mRealOperRectOnPageItem.set(rect);
		}
	}

	public String getOper() { return mOper; }

	public void setOper(String oper) {
		if (oper == null) {
			mOper = "";
		} else {
			mOper = oper;
		}
	}

	/**
	 * Protected, so it is reached only through subclass wrappers such as getMovieSrcPath and
	 * getSoundSrcPath.
	 */
	protected String getSourcePath() { return mSourceSrcPath; }

	protected void setSourcePath(String sourceSrcPath) {
		if (sourceSrcPath == null) {
			mSourceSrcPath = "";
		} else {
			mSourceSrcPath = sourceSrcPath;
		}
	}

	/** !< 動画像等のソースパス*/
	private String mSourceSrcPath;

	/** !< 動画像等のアクション領域（ページ座標）*/
	private RectF mOperRectOnPage;

	/** !< 動画像等の実アクション領域（ページ座標）*/
	private RectF mRealOperRectOnPage;

	/** !< 動画像等の実アクション領域（ページアイテム座標）*/
	private RectF mRealOperRectOnPageItem;

	/** !< 動画像等のスクリプト上のUID*/
	private String mOper;

}
