/*
 * Describes one spread as an ordered list of page numbers plus three transition strings for type,
 * direction and duration. Page numbers are appended in call order and read back by position. The
 * transition values are stored as raw strings with null turned into empty, and nothing here parses
 * them.
 */
package jp.dratenix.RevViewerLib.model;

import java.util.ArrayList;
import java.util.List;

public final class CPFBookSpread {
	public CPFBookSpread() {
		mPageIndexList = new ArrayList<Integer>();
		mTransitionType = new String();
		mTransitionDirection = new String();
		mTransitionDuration = new String();
	}

	/**
	 * この見開きに含まれるページ数を取得する。
	 * @return この見開きに含まれるページ数
	 */
	public int getPageCount() { return mPageIndexList.size(); }

	/**
	 * この見開きに含まれるページのページ番号を取得する。
	 * @param index 見開きに含まれるページのインデクス
	 * @return 見開きに含まれるページのページ番号
	 */
	public int getPageNo(int index) {
		int pageNo;
		do {
			// Out-of-range positions return -1 instead of throwing. After addPageNo(4) and
			// addPageNo(5), getPageNo(0) gives 4, getPageNo(1) gives 5 and getPageNo(2) gives -1.
			if ((index < 0) || (index >= mPageIndexList.size())) {
				pageNo = -1;
				break;
			}
			pageNo = mPageIndexList.get(index);
		} while (false);
		return pageNo;
	}

	/**
	 * ページのページ番号を見開きのページ番号リストに追加する
	 * @param pageNo 追加するページ番号。
	 */
	public void addPageNo(int pageNo) {
		// The int is boxed into the Integer list with no check, so duplicates and negative values
		// are stored as given.
		mPageIndexList.add(pageNo);
	}

	/**
	 * この見開きに与えられたトランジションの種類を取得する
	 * @return トランジションの種類
	 */
	public String getTransitionType() {	return mTransitionType; }

	/**
	 * この見開きに与えられたトランジションの種類を設定する
	 * @param transitionType トランジションの種類を文字列で
	 */
	public void setTransitionType(String transitionType) {
		if (transitionType == null) {
			mTransitionType = "";
		} else {
			mTransitionType = transitionType;
		}
	}

	/**
	 * この見開きに与えられたトランジションの方向を取得する
	 * @return トランジションの方向を文字列で
	 */
	public String getTransitionDirection() { return mTransitionDirection; }

	/**
	 * この見開きに与えられたトランジションの方向を設定する
	 * @param transitionDirection トランジションの方向を文字列で
	 */
	public void setTransitionDirection(String transitionDirection) {
		if (transitionDirection == null) {
			mTransitionDirection = "";
		} else {
			mTransitionDirection = transitionDirection;
		}
	}

	/**
	 * この見開きに与えられたトランジションの時間を取得する
	 * @return トランジションの時間文字列
	 */
	public String getTransitionDuration() { return mTransitionDuration; }

	/**
	 * この見開きに与えられたトランジションの時間を設定する
	 * @param transitionDuration トランジションの時間文字列
	 */
	public void setTransitionDuration(String transitionDuration) {
		if (transitionDuration == null) {
			mTransitionDuration = "";
		} else {
			mTransitionDuration = transitionDuration;
		}
	}

	/**
	 * この見開きに含まれるページのページ番号リスト
	 */
	private List<Integer> mPageIndexList;

	/**
	 * この見開きに与えられたトランジションの種類
	 */
	private String mTransitionType;

	/**
	 * この見開きに与えられたトランジションの方向
	 */
	private String mTransitionDirection;

	/**
	 * この見開きに与えられたトランジションの時間
	 */
	private String mTransitionDuration;
}
