package jp.dratenix.RevViewerLib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Root model of one book: name, data folder, binding direction, current page number, and the
 * index, page, spread and bookmark lists. Every list is created here, so counts start at 0 and no
 * list field is ever null.
 */
public final class CPFBook {
	/**
	 * コンストラクタ
	 */
	public CPFBook() {
		mBookName = new String();
		mDataFolderPath = new String();
		// mPageNo is not set here and keeps the Java default of 0 until setCurrentPageNo is
		// called.
		mIsLeftToRight = false;
		mIndexList = new ArrayList<CPFBookIndex>();
		mPageList = new ArrayList<CPFBookPage>();
		mSpreadList = new ArrayList<CPFBookSpread>();
		mBookmarkList = new ArrayList<CPFBookmark>();
	}

	/**
	 * 書籍名を取得する
	 * @return 書籍名
	 */
	public String getBookName() { return mBookName; }

	/**
	 * 書籍名を設定する
	 * @param name 書籍名
	 */
	public void setBookName(String name) {
		if (name == null) {
			mBookName = "";
		} else {
			mBookName = name;
		}
	}

	/**
	 * データフォルダパスを取得する
	 * @return データフォルダのパス
	 */
	public String getDataFolderPath() { return mDataFolderPath; }

	/**
	 * データフォルダパスを設定する
	 * @param path データフォルダのパス
	 */
	public void setDataFolderPath(String path) {
		if (path == null) {
			mDataFolderPath = "";
		} else {
			mDataFolderPath = path;
		}
	}

	/**
	 * 左から右へ綴じ方向であるかを取得する
	 * @return 左から右へ綴じ方向である場合true
	 */
	public boolean isLeftToRight() { return mIsLeftToRight; }

	/**
	 * 左から右へ綴じ方向であるかを設定する
	 * @param isLeftToRight 左から右へ綴じ方向である場合true
	 */
	public void setLeftToRight(boolean isLeftToRight) { mIsLeftToRight = isLeftToRight; }

	/**
	 * 現在のページ番号を取得する
	 * @return 現在のページ番号
	 */
	public int getCurrentPageNo() { return mPageNo; }

	/**
	 * 現在のページ番号を設定する
	 * @param pageNo ページ番号
	 */
	public void setCurrentPageNo(int pageNo) { mPageNo = pageNo; }

	/**
	 * 目次の数を取得する
	 * @return 目次の数
	 */
	public int getIndexCount() { return mIndexList.size(); }

	/**
	 * 目次を取得する
	 * @param index 取得する目次のインデクス
	 * @return CPFBookIndexオブジェクト
	 */
	public CPFBookIndex getIndex(int index) {
		// An out-of-range index returns null instead of throwing; on an empty list every index
		// does. The do/while(false) runs once, and break jumps to the single return.
		CPFBookIndex bookIndex;
		do {
			if ((index < 0) || (index >= getIndexCount())) {
				bookIndex = null;
				break;
			}
			bookIndex = mIndexList.get(index);
		} while (false);
		return bookIndex;
	}

	/**
	 * 目次を追加する
	 * @param index 追加するCPFBookIndexオブジェクト
	 */
	public void addIndex(CPFBookIndex index) { mIndexList.add(index); }

	/**
	 * 書籍に含まれるページ数を取得する
	 * @return 書籍に含まれるページ数
	 */
	public int getPageCount() { return mPageList.size(); }

	/**
	 * 書籍に含まれるページを取得する
	 * @param index 取得するページのインデクス
	 * @return CPFBookPageオブジェクト
	 */
	public CPFBookPage getPage(int index) {
		CPFBookPage bookPage;
		do {
			if ((index < 0) || (index >= getPageCount())) {
				bookPage = null;
				break;
			}
			bookPage = mPageList.get(index);
		} while (false);
		return bookPage;
	}

	/**
	 * 書籍にページを追加する
	 * @param page 追加するCPFBookPageオブジェクト
	 */
	public void addPage(CPFBookPage page) { mPageList.add(page); }

	/**
	 * Valid getSpread indexes run from 0 to this count minus 1.
	 */
	public int getSpreadCount() { return mSpreadList.size(); }

	/**
	 * Same null-on-out-of-range rule as getIndex.
	 */
	public CPFBookSpread getSpread(int index) {
		CPFBookSpread bookSpread;
		do {
			if ((index < 0) || (index >= getSpreadCount())) {
				bookSpread = null;
				break;
			}
			bookSpread = mSpreadList.get(index);
		} while (false);
		return bookSpread;
	}

	/**
	 * Spreads keep insertion order. Their page numbers are not checked against the page list.
	 */
	public void addSpread(CPFBookSpread spread) { mSpreadList.add(spread); }

	/**
	 * 書籍中に含まれるしおりの数を取得する
	 * @return しおりの数
	 */
	public int getBookmarkCount() { return mBookmarkList.size(); }

	/**
	 * しおりを取得する
	 * @param index 取得するしおりのインデクス
	 * @return CPFBookmarkオブジェクト
	 */
	public CPFBookmark getBookmark(int index) {
		CPFBookmark bookmark;
		do {
			if ((index < 0) || (index >= getBookmarkCount())) {
				bookmark = null;
				break;
			}
			bookmark = mBookmarkList.get(index);
		} while (false);
		return bookmark;
	}

	/**
	 * しおりを追加する
	 * @param bookmark 追加するしおりのCPFBookmarkオブジェクト。
	 */
	public void addBookmark(CPFBookmark bookmark) {
		// Null is not rejected, so getBookmark can return null even for an in-range index.
		mBookmarkList.add(bookmark);
	}

	/**
	 * 指定されたインデクス位置にあるしおりを削除する。
	 * @param index 削除するしおりのインデクス値
	 */
	public void  removeBookmark(int  index) {
		// An out-of-range index is ignored, so removing from an empty list does nothing. A valid
		// removal shifts later bookmarks down by one, and indexes held by callers may then point
		// at another bookmark.
		if ((index < 0) || (index >= getBookmarkCount())) {
			return;
		}
		mBookmarkList.remove(index);
	}

	/**
	 * 書籍名
	 */
	private String mBookName;

	/**
	 * データフォルダパス
	 */
	private String mDataFolderPath;

	/** 左から右へ綴じ方向であるか */
	private boolean mIsLeftToRight;

	/**
	 * 現在のページ番号
	 */
	private int mPageNo;

	/**
	 * 目次のリスト
	 */
	private List<CPFBookIndex> mIndexList;

	/**
	 * ページのリスト
	 */
	private List<CPFBookPage> mPageList;

	/**
	 * Arrayを保持するArray（見開きリスト）
	 */
	private List<CPFBookSpread> mSpreadList;

	/**
	 * しおりのリスト
	 */
	private List<CPFBookmark> mBookmarkList;
}
