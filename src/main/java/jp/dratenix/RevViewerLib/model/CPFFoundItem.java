package jp.dratenix.RevViewerLib.model;

/**
 * 検索されたアイテムクラス
 */
public class CPFFoundItem {
	/**
	 * One search hit: the nombre of the spread and the sentence where the text was found. Both
	 * start as empty strings.
	 */
	public CPFFoundItem() {
		mNombre = new String();
		mSentence = new String();
	}

	/**
	 * ノンブルを取得する
	 * @return ノンブル文字列
	 */
	public String getNombreString() { return mNombre; }

	/**
	 * ノンブルを設定する
	 * @param nombreString ノンブル文字列
	 */
	public void setNombreString(String nombreString) { 	mNombre = nombreString; }

	/**
	 * 検索された出現箇所の文字列を取得する
	 * @return 出現箇所の文字列
	 */
	public String getSentence() { return mSentence; }

	/**
	 * 検索された出現箇所の文字列を設定する
	 * @param sentence 出現箇所の文字列
	 */
	public void setSentence(String sentence) { mSentence = sentence; }

	/** ある見開き内検索結果を表す文字列 */
	private String mNombre;

	/** 検索された箇所の文章 */
	private String mSentence;
}
