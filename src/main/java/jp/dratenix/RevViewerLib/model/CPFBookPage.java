package jp.dratenix.RevViewerLib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page: paths, size, image settings, and the hyperlinks, animations, movies, sounds and page
 * items on it. Lists start empty and strings start as "", so no getter returns null before a
 * setter runs.
 */
public final class CPFBookPage {
	public CPFBookPage() {
		// The spread index is zero-based, so 0 is the first spread. It is not checked against the
		// book's spread list.
		mSpreadIndex = 0;
		mDataFolderPath = new String();
		mNombreString = new String();
		mDefXmlPath = new String();
		mImageSrcPath = new String();
		mThumbSrcPath = new String();
		// Width, height, resolution, scale and margin all start at 0. On a page that was never
		// set, dividing by width or resolution gives Infinity or NaN.
		mWidth = 0.f;
		mHeight = 0.f;
		mImageResolution = 0.f;
		mImageScale = 0.f;
		mImageMargin = 0.f;
		// Page-item slide stays off unless setUsePageItemSlide(true) is called.
		mUsePageItemSlide = false;
		mHyperlink = new ArrayList<CPFBookHyperlink>();
		mAnimation = new ArrayList<CPFBookAnimation>();
		mMovie = new ArrayList<CPFBookMovie>();
		mSound = new ArrayList<CPFBookSound>();
		// Lists keep insertion order. The add methods accept null, so a getter can return null
		// even for an in-range index.
		mPageItem = new ArrayList<CPFBookPageItem>();
	}

	/**
	 * 見開きインデクスを取得する
	 * @return 見開きインデクス。（０スタート）
	 */
	public int getSpreadNo() { return mSpreadIndex; }

	/**
	 * 見開きインデクスを設定する
	 * @param spreadIndex　見開きインデクス
	 */
	public void setSpreadNo(int spreadIndex) { mSpreadIndex = spreadIndex; }

	/**
	 * データパスを取得する
	 * @return データパス
	 */
	public String getDataFolderPath() {
		return mDataFolderPath;
	}

	/**
	 * データパスを設定する
	 * @param path データパス
	 */
	public void setDataFolderPath(String path) {
		// Null is stored as "", the same as the other string setters on this page.
		if (path == null) {
			mDataFolderPath = "";
		} else {
			mDataFolderPath = path;
		}
	}

	/**
	 * ノンブルを取得する
	 * @return ノンブル
	 */
	public String getNombreString() { return mNombreString; }

	/**
	 * ノンブルを設定する
	 * @param nombre ノンブル
	 */
	public void setNombreString(String nombre) {
		if (nombre == null) {
			mNombreString = "";
		} else {
			mNombreString = nombre;
		}
	}

	/**
	 * ページXMLのパスを取得する
	 * @return ページXMLのデータパス
	 */
	public String getDefXmlPath() { return mDefXmlPath; }

	/**
	 * ページXMLのパスを設定する
	 * @param defXmlPath ページXMLのデータパス
	 */
	public void setDefXmlPath(String defXmlPath) {
		if (defXmlPath == null) {
			mDefXmlPath = "";
		} else {
			mDefXmlPath = defXmlPath;
		}
	}

	/**
	 * 画像データのパスを取得する
	 * @return 画像データのパス
	 */
	public String getImageSrcPath() {
		return mImageSrcPath;
	}

	/**
	 * 画像データのパスを設定する
	 * @param imageSrcPath 画像データのパス
	 */
	public void setImageSrcPath(String imageSrcPath) {
		if (imageSrcPath == null) {
			mImageSrcPath = "";
		} else {
			mImageSrcPath = imageSrcPath;
		}
	}

	/**
	 * サムネール画像のパスを取得する
	 * @return サムネール画像のパス
	 */
	public String getThumbSrcPath() {
		return mThumbSrcPath;
	}

	/**
	 * サムネール画像のパスを設定する
	 * @param thumbSrcPath サムネールデータのパス
	 */
	public void setThumbSrcPath(String thumbSrcPath) {
		if (thumbSrcPath == null) {
			mThumbSrcPath = "";
		} else {
			mThumbSrcPath = thumbSrcPath;
		}
	}

	/**
	 * ページ幅を取得する
	 * @return ページ幅
	 */
	public float getWidth() { return mWidth; }

	/**
	 * ページ幅を設定する
	 * @param width ページ幅
	 */
	public void setWidth(float width) {	mWidth = width; }

	/**
	 * ページ高さを取得する
	 * @return ページ高さ
	 */
	public float getHeight() { return mHeight; }

	/**
	 * ページ高さを設定する
	 * @param height ページ高さ。
	 */
	public void setHeight(float height) { mHeight = height;	}

	/**
	 * ページに表示される画像の解像度(dpi)を取得する
	 * @return ページに表示される画像の解像度(dpi)
	 */
	public float getImageResolution() { return mImageResolution; }

	/**
	 * ページに表示される画像の解像度(dpi)を設定する
	 * @param imageResolution 画像の解像度(dpi)
	 */
	public void setImageResolution(float imageResolution) {	mImageResolution = imageResolution; }

	/**
	 * ページの画像に対するビューポートのサイズのデフォルト値を取得する
	 * @return ビューポートのサイズのデフォルト値
	 */
	public float getImageScale() { return mImageScale; }

	/**
	 * ページの画像に対するビューポートのサイズのデフォルト値を設定する
	 * @param imageScale ビューポートのサイズのデフォルト値
	 */
	public void setImageScale(float imageScale) { mImageScale = imageScale; }

	/**
	 * ページの画像表示時のマージンを取得する
	 * @return ページの画像表示時のマージン
	 */
	public float getImageMargin() { return mImageMargin; }

	/**
	 * ページの画像表示時のマージンを設定する
	 * @param imageMargin マージン
	 */
	public void setImageMargin(float imageMargin) {	mImageMargin = imageMargin; }

	/**
	 * ページアイテムのスライド指定を使用するかを取得する
	 * @return ページアイテムのスライド指定を使用する場合true
	 */
	public boolean UsePageItemSlide() { return mUsePageItemSlide; }

	/**
	 * ページアイテムのスライド指定を使用するかを設定する
	 * @param usePageItemSlide ページアイテムのスライド指定を使用する場合true
	 */
	public void setUsePageItemSlide(boolean usePageItemSlide) { mUsePageItemSlide = usePageItemSlide; }

	/**
	 * ハイパーリンクの数を取得する
	 * @return ハイパーリンクの数
	 */
	public int getHyperlinkCount() { return mHyperlink.size(); }

	/**
	 * ハイパーリンクを取得する
	 * @param index 取得するハイパーリンクのインデクス
	 * @return CPFBookHyperlinkオブジェクト。見つからない場合はnull
	 */
	public CPFBookHyperlink getHyperlink(int index) {
		// Returns null for a negative index or one at or past the count; for example, index 2 with
		// 2 hyperlinks gives null. The do/while(false) only gives a single exit.
		CPFBookHyperlink bookHyperlink;
		do {
			if ((index < 0) || (index >= getHyperlinkCount())) {
				bookHyperlink = null;
				break;
			}
			bookHyperlink = mHyperlink.get(index);
		} while (false);
		return bookHyperlink;
	}

	/**
	 * ハイパーリンクをページに追加する
	 * @param hyperlink 追加するCPFBookHyperlinkオブジェクト
	 */
	public void addHyperlink(CPFBookHyperlink hyperlink) { mHyperlink.add(hyperlink); }

	/**
	 * アニメーション情報の数を取得する
	 * @return アニメーション情報の数
	 */
	public int getAnimationCount() { return mAnimation.size(); }

	/**
	 * アニメーション情報を取得する
	 * @param index 取得するアニメーション情報のインデクス
	 * @return CPFBookAnimationオブジェクト。見つからない場合はnull
	 */
	public CPFBookAnimation getAnimation(int index) {
		// Same null-on-out-of-range rule as getHyperlink.
		CPFBookAnimation bookAnimation;
		do {
			if ((index < 0) || (index >= getAnimationCount())) {
				bookAnimation = null;
				break;
			}
			bookAnimation = mAnimation.get(index);
		} while (false);
		return bookAnimation;
	}

	/**
	 * アニメーション情報をページに追加する
	 * @param animation 追加するアニメーションのCPFBookAnimationオブジェクト
	 */
	public void addAnimation(CPFBookAnimation animation)  { mAnimation.add(animation); }

	/**
	 * ムービーの数を取得する。
	 * @return ムービーの数
	 */
	public int getMovieCount() { return mMovie.size(); }

	/**
	 * ムービーを取得する
	 * @param index 取得するムービーのインデクス
	 * @return CPFBookMovieオブジェクト。見つからない場合はnull
	 */
	public CPFBookMovie getMovie(int index) {
		// Same null-on-out-of-range rule as getHyperlink.
		CPFBookMovie bookMovie;
		do {
			if ((index < 0) || (index >= getMovieCount())) {
				bookMovie = null;
				break;
			}
			bookMovie = mMovie.get(index);
		} while (false);
		return bookMovie;
	}

	/**
	 * ムービーをページに追加する
	 * @param movie 追加するムービーのCPFBookMovieオブジェクト
	 */
	public void addMovie(CPFBookMovie movie)  { mMovie.add(movie); }

	/**
	 * サウンド指定の数を取得する
	 * @return サウンド指定の数
	 */
	public int getSoundCount() { return mSound.size(); }

	/**
	 * サウンド指定を取得する
	 * @param index 取得するサウンド指定のインデクス
	 * @return CPFBookSoundオブジェクト。見つからない場合はnull。
	 */
	public CPFBookSound getSound(int index) {
		// Same null-on-out-of-range rule as getHyperlink.
		CPFBookSound bookSound;
		do {
			if ((index < 0) || (index >= getSoundCount())) {
				bookSound = null;
				break;
			}
			bookSound = mSound.get(index);
		} while (false);
		return bookSound;
	}

	/**
	 * サウンド指定をページに追加する
	 * @param sound 追加するサウンドのCPFBookSoundオブジェクト
	 */
	public void addSound(CPFBookSound sound) { mSound.add(sound); }

	/**
	 * ページアイテムの数を取得する
	 * @return ページアイテムの数
	 */
	public int getPageItemCount() { return mPageItem.size(); }

	/**
	 * ページアイテムを取得する
	 * @param index 取得するページアイテムのインデクス
	 * @return CPFBookPageItemオブジェクト。見つからない場合はnull
	 */
	public CPFBookPageItem getPageItem(int index) {
		// Same null-on-out-of-range rule as getHyperlink. Page items are returned in the order
		// they were added.
		CPFBookPageItem bookPageItem;
		do {
			if ((index < 0) || (index >= getPageItemCount())) {
				bookPageItem = null;
				break;
			}
			bookPageItem = mPageItem.get(index);
		} while (false);
		return bookPageItem;
	}

	/**
	 * ページアイテムをページに追加する
	 * @param pageItem 追加するページアイテムのCPFBookPageItemオブジェクト
	 */
	public void addPageItem(CPFBookPageItem pageItem) { mPageItem.add(pageItem); }

	/** 見開きインデクス（０スタート）*/
	private int mSpreadIndex;

	/** データパス */
	private String mDataFolderPath;

	/** ノンブル設定 */
	private String mNombreString;

	/** 所属するページXMLのパス*/
	private String mDefXmlPath;

	/** 画像データのパス*/
	private String mImageSrcPath;

	/** サムネール画像データのパス*/
	private String mThumbSrcPath;

	/** ページの幅 */
	private float mWidth;

	/** ページの高さ */
	private float mHeight;

	/** ページに与える画像の解像度(dpi) */
	private float mImageResolution;

	/** ビューポートのサイズ（画像に対する倍率） */
	private float mImageScale;

	/** imageのマージン */
	private float mImageMargin;

	/** ページアイテムスライド指定を使うか */
	private boolean mUsePageItemSlide;

	/** ハイパーリンクのリスト */
	private List<CPFBookHyperlink> mHyperlink;

	/** アニメーションのリスト */
	private List<CPFBookAnimation> mAnimation;

	/** ムービーのリスト */
	private List<CPFBookMovie> mMovie;

	/** サウンドのリスト */
	private List<CPFBookSound> mSound;

	/** ページアイテムのリスト */
	private List<CPFBookPageItem> mPageItem;
}
