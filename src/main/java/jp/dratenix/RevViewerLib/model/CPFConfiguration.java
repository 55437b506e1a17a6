package jp.dratenix.RevViewerLib.model;

import android.content.SharedPreferences;

public final class CPFConfiguration {
	public CPFConfiguration() {
		mDefaultBookName = new String();
	}

	/**
	 * A missing key yields "". A null result is also stored as "", so getDefaultBookName never
	 * returns null.
	 */
	public void load(SharedPreferences pref) {
		// Restore preferences
		String defaultBookName = pref.getString(DEFAULTBOOKNAME, "");
		if (defaultBookName == null)
			mDefaultBookName = "";
		else
			mDefaultBookName = defaultBookName;
	}

	/**
	 * Writes the current name under the same key that load reads, replacing any earlier value.
	 */
	public void save(SharedPreferences pref) {
		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = pref.edit();
		// commit() writes to storage synchronously on the calling thread.
		editor.putString(DEFAULTBOOKNAME, mDefaultBookName);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * 最後に読み込んだ書籍名を取得する。
	 * @return 最後に読み込んだ書籍名
	 */
	public String getDefaultBookName() {
		return mDefaultBookName;
	}

	/**
	 * 最後に読み込んだ書籍名を設定する。
	 * @param bookName 書籍名
	 */
	public void setDefaultBookName(String bookName) {
		if (bookName == null) {
			mDefaultBookName = "";
		} else {
			mDefaultBookName = bookName;
		}
	}

	/**
	 * デフォルト読み込み書籍の設定キー値
	 */
	static private final String DEFAULTBOOKNAME = "DefaultBookName";

	/**
	 * デフォルト読み込み書籍名
	 */
	private String mDefaultBookName;
}
