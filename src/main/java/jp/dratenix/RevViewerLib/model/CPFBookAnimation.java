/*
 * Holds one animation entry: two UID strings, a flag that marks page-load animations, and two
 * image paths. The page image path reuses the inherited source path slot. Each string setter turns
 * null into an empty string.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFBookAnimation extends CPFBookBaseOperationItem {
	public CPFBookAnimation() {
		mActionUID = new String();
		mOperUID = new String();
		mIsPageLoadAnimation = false;
		mPageItemImageSrcPath = new String();
	}

	public String getActionUID() {
		// Returns a new String with the same characters, so the caller gets a separate instance;
		// getOperUID returns the stored reference.
		return new String(mActionUID);
	}

	public void setActionUID(String uid) {
		if (uid == null) {
			mActionUID = "";
		} else {
			mActionUID = uid;
		}
	}

	public String getOperUID() { return mOperUID; }

	public void setOperUID(String uid) {
		if (uid == null) {
			mOperUID = "";
		} else {
			mOperUID = uid;
		}
	}

	public boolean isPageLoadAnimation() { return mIsPageLoadAnimation; }

	public void setPageLoadAnimation(boolean isPageLoadAnimation) { mIsPageLoadAnimation = isPageLoadAnimation; }

	/**
	 * Shares the inherited source path field, so it reads the same value as getSourcePath.
	 */
	public String getPageImageSrcPath() { return getSourcePath(); }

	public void setPageImageSrcPath(String pageImageSrcPath) { setSourcePath(pageImageSrcPath); }

	public String getPageItemImageSrcPath() { return mPageItemImageSrcPath; }

	public void setPageItemImageSrcPath(String pageItemImageSrcPath) {
		if (pageItemImageSrcPath == null) {
			mPageItemImageSrcPath = "";
		} else {
			mPageItemImageSrcPath = pageItemImageSrcPath;
		}
	}

	/** !< スクリプト上のUID*/
 	private String mActionUID;

	/** !< スクリプト上のUID*/
	private String mOperUID;

	/** !< ページ表示アニメーションか*/
	private boolean mIsPageLoadAnimation;

	/** !< アニメーション設定の該当ページアイテムの画像ソースパス*/
	private String mPageItemImageSrcPath;
}
