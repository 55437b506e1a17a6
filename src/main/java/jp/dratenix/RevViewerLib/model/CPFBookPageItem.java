/*
 * Holds one page item: the path of its definition XML and two separate ordered lists, one of image
 * parts and one of text parts. Parts are appended with the add methods and read back by position,
 * and out-of-range reads return null instead of throwing.
 */
package jp.dratenix.RevViewerLib.model;

import java.util.ArrayList;
import java.util.List;

public class CPFBookPageItem {
	public CPFBookPageItem() {
		mDefXmlPath = new String();
		mPageItemImage = new ArrayList<CPFBookPageItemImage>();
		mPageItemText = new ArrayList<CPFBookPageItemText>();
	}

	/**
	 * ページXMLのパスを取得する
	 * @return ページXMLのパス
	 */
	public String getDefXmlPath() { return mDefXmlPath; }

	/**
	 * ページXMLのパスを設定する
	 * @param defXmlPath ページXMLのパス
	 */
	public void setDefXmlPath(String defXmlPath) {
		// Null becomes an empty string, so getDefXmlPath never returns null.
		if (defXmlPath == null) {
			mDefXmlPath = "";
		} else {
			mDefXmlPath = defXmlPath;
		}
	}

	/**
	 * ページアイテムは図の場合
	 * @return 定義した図のアイテムの数
	 */
	public int getPageItemImageCount() { return mPageItemImage.size(); }

	/**
	 * 指定したインデクスのページアイテムの図を返す
	 * @param index インデクス
	 * @return 図の情報を含むCPFBookPageItemImageオブジェクトを返す。
	 */
	public CPFBookPageItemImage getPageItemImage(int index) {
		CPFBookPageItemImage bookPageItemImage;
		// The do-while(false) block lets the range check break to the single return. With two
		// images, index 1 returns the second and index 2 or -1 returns null.
		do {
			if ((index < 0) || (index >= getPageItemImageCount())) {
				bookPageItemImage = null;
				break;
			}
			bookPageItemImage = mPageItemImage.get(index);
		} while (false);
		return bookPageItemImage;
	}

	/**
	 * ページアイテムを図のリストに追加する。
	 * @param pageItemImage CPFBookPageItemImageオブジェクト
	 */
	public void addPageItemImage(CPFBookPageItemImage pageItemImage) { mPageItemImage.add(pageItemImage); }

	/**
	 * ページアイテムはテキストの場合
	 * @return 定義したテキストのアイテムの数を返す
	 */
	public int getPageItemTextCount() {	return mPageItemText.size(); }

	/**
	 * 指定したインデクスのページアイテムのテキストを返す
	 * @param index インデクス
	 * @return テキストの情報を含むCPFBookPageItemText
	 */
	public CPFBookPageItemText getPageItemText(int index) {
		CPFBookPageItemText bookPageItemText;
		// Same bounds check for text. The image and text lists are indexed separately, so index 0
		// here and index 0 in getPageItemImage are unrelated entries.
		do {
			if ((index < 0) || (index >= getPageItemTextCount())) {
				bookPageItemText = null;
				break;
			}
			bookPageItemText = mPageItemText.get(index);
		} while (false);
		return bookPageItemText;
	}


	/**
	 * ページアイテムをテキストのリストに追加する。
	 * @param pageItemText CPFBookPageItemTextオブジェクト
	 */
	public void addPageItemText(CPFBookPageItemText pageItemText) { mPageItemText.add(pageItemText); }

	/** !< ページアイテム定義XMLのパス*/
	private String mDefXmlPath;

	/** !< pageitemは図の場合*/
	private List<CPFBookPageItemImage> mPageItemImage;

	/** !< pageitemはテキストの場合*/
	private List<CPFBookPageItemText> mPageItemText;
}
