/*
 * Holds one book's parsed model, reader settings and display limits behind a lazily created shared
 * instance, and answers the viewer's page, spread, image, bookmark, search and touch queries
 * against that book. The expected order is: set m_IsUseExtensionFile, call initialize with a
 * Context, then call loadBookInfo with a book ID; after that the query methods read mBook.
 * saveBookInfo writes the per-book config file that loadBookInfo reads back. In extension-file
 * mode, loadBookInfo first converts the highest-numbered archive in the shared storage folder into
 * book data and points mRootPath at the result. getSpreadImage, the spread hit tests and
 * getAnimationRelationalPoint all place pages on the left or right half by the same rules, so
 * touch coordinates line up with what is drawn.
 */
package jp.dratenix.RevViewerLib.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import jp.dratenix.RevViewerLib.model.CPFBook;
import jp.dratenix.RevViewerLib.model.CPFBookAnimation;
import jp.dratenix.RevViewerLib.model.CPFBookHyperlink;
import jp.dratenix.RevViewerLib.model.CPFBookIndex;
import jp.dratenix.RevViewerLib.model.CPFBookMovie;
import jp.dratenix.RevViewerLib.model.CPFBookPage;
import jp.dratenix.RevViewerLib.model.CPFBookPageItem;
import jp.dratenix.RevViewerLib.model.CPFBookSound;
import jp.dratenix.RevViewerLib.model.CPFBookSpread;
import jp.dratenix.RevViewerLib.model.CPFBookmark;
import jp.dratenix.RevViewerLib.model.CPFConfiguration;
import jp.dratenix.RevViewerLib.model.CPFFoundItem;
import jp.dratenix.RevViewerLib.utility.CPFUtility;
import jp.dratenix.RevViewerLib.utility.ConvertTool.CPFConvertTool;

import org.xml.sax.InputSource;

/**
 * The constructor is public, so getInstance hands out one shared object but separate instances can
 * still be built with new.
 */
public final class CPFDataManager {
	// ブックマークの最大数
	public static final int MAX_BOOKMARK = 10;

	/**
	 * Read by initialize, which passes it to the resource manager, and by loadBookInfo. Set it
	 * before both calls, because changing it after initialize leaves mResource built for the other
	 * mode.
	 */
	public boolean m_IsUseExtensionFile = false;
	/**
	 * Set by loadBookInfo before the extension step, because InitializeExtensionBookData names its
	 * output folder after it.
	 */
	public String m_BookID = "";
	
	// 外部拡張ファイルのコピー先パスを示す定数
	public final static String C_EXTENSION_FILE_PATH = "Android/obb/";

	// システム関連
	private CPFResourceManager mResource = null;
	/**
	 * Needed by InitializeExtensionBookData for the package name and for its error dialogs; it is
	 * null until initialize runs.
	 */
	private Context m_Context = null;

	// 書籍関連
	private CPFBook	mBook = null;
	
	// 設定関連
	private CPFConfiguration mConfig = null;
	
	// データ格納ディレクトリ（内部ストレージを想定）
	private String	mRootPath = null;

	// 設定ファイル名
	private final static String CONFIG_FILENAME = "config";

	// ステータスバーの高さ
	private int	mStatusBarHeight = 0;

	// 見開きページの最大ズームスケール
	private float mSpreadPageMaxZoomScale = 0.f;

	// 見開きページの最低ズームスケール
	private float mSpreadPageMinZoomScale = 0.f;
	
	// 単一ページの最大ズームスケール
	private float mSinglePageMaxZoomScale = 0.f;

	// 単一ページの最低ズームスケール
	private float mSinglePageMinZoomScale = 0.f;
	
	// 無視する画像項目の最大幅
	private float mMaxWidth = 0.f;

	// 無視する画像項目の最大高さ
	private float mMaxHeight = 0.f;
	
	// 無視するテキスト項目の最大長さ
	private int mMaxLength = 0;

	// タッチされた領域の高さ
	private float mTouchAreaHeight = 0.f;

	// デフォルトコンストラクタ
	public CPFDataManager()
	{
		this.mResource = null;
		this.mBook = new CPFBook();
		this.mConfig = new CPFConfiguration();
		
		// Empty until initialize replaces it with the app's internal files directory.
		this.mRootPath = new String();
		
		this.mStatusBarHeight = 0;
		this.mSpreadPageMaxZoomScale = 0.f;
		this.mSpreadPageMinZoomScale = 0.f;
		this.mSinglePageMaxZoomScale = 0.f;
		this.mSinglePageMinZoomScale = 0.f;
		this.mMaxWidth = 0.f;
		this.mMaxHeight = 0.f;
		this.mMaxLength = 0;
		this.mTouchAreaHeight = 0.f;

		// The constructor resets the flag to false, so callers set it on the instance afterwards
		// and before initialize.
		m_IsUseExtensionFile = false;
		m_BookID = "";
		this.m_Context = null;
	}

	// 唯一のインスタンスを取得する（無ければ生成する）
	public static CPFDataManager getInstance()
	{
		// Creates the shared instance on the first call; the static field that holds it is
		// declared at the end of the class.
		if (mInstance == null) {
			mInstance = new CPFDataManager();
		}
		return(mInstance);
	}

	/*
	 * アプリケーション名を取得する
	 * @return アプリケーション名
	 */
	public String getAppName()
	{
		String ret = new String();
		
		// Before initialize there is no resource manager, so an empty string is returned instead.
		if (this.mResource == null) {
			return(ret);
		}
		
		return(this.mResource.getAppName());
	}
	
	public int getStatusBarHeight()
	{
		return(mStatusBarHeight);
	}

	public void setStatusBarHeight(int h)
	{
		mStatusBarHeight = h;
	}
	
	// 初期化メソッド
	public void initialize(Context context)
	{
		// The extension flag is captured here, so it must already hold its final value.
		mResource = new CPFResourceManager(context, m_IsUseExtensionFile);
		// A fresh book replaces any earlier one, dropping its pages and bookmarks.
		mBook = new CPFBook();
		// This is the default data root; in extension mode InitializeExtensionBookData overwrites
		// it.
		mRootPath = context.getFilesDir().getPath();

		m_Context = context;
		
		// ガベージコレクトを実行
		System.gc();
	}
	
	// 解放メソッド
	@Override
	public void finalize()
	{
		// Drops the book and the root path, so this instance has no book left for later queries.
		this.mBook = null;
		this.mRootPath = null;
		
		// ガベージコレクトを実行
		System.gc();
	}

	/*
	 * 書籍名を取得する
	 */
	public String getBookName()
	{
		return(mBook.getBookName());
	}

	/*
	 * 書籍名を設定する
	 */
	public void setBookName(String name)
	{
		mBook.setBookName(name);
	}
	
	/* 
	 * 書籍情報をXMLファイルから読み込む
	 * @param bookID 書籍のID
	 */
	public boolean loadBookInfo(String bookID)
	{
		// 引数チェック
		if (bookID == null || bookID.length() == 0) {
			// A null or empty ID fails before any state changes, so m_BookID keeps its previous
			// value.
			return(false);
		}
		
		// Must be stored before InitializeExtensionBookData runs, because that method builds
		// mRootPath from the storage folder plus this ID.
		this.m_BookID = bookID;
		
		//--------------------------------------------------------------------------------
		// 外部拡張ファイル利用オプションがTrueの場合は、拡張ファイルからデータを準備する
		// なお、準備に失敗した場合は、処理をいったん中断する
		//--------------------------------------------------------------------------------
		if (m_IsUseExtensionFile == true) {
			// 外部拡張ファイルからXMLデータを生成する
			if (InitializeExtensionBookData() == true) {
				// InitializeExtensionBookData returns true on failure, so true here aborts the
				// load. Each of its failing branches has already shown an error dialog.
				return(false);
			}
		}

		// 本の名前をセット
		mBook.setBookName(bookID);

		// 本のデータを置くフォルダのパスをセット
		if (m_IsUseExtensionFile == false) {
			// In internal-storage mode each book lives in a subfolder named by its ID under the
			// root path.
			mBook.setDataFolderPath(this.getRootPath() + "/" + bookID);
		}
		else {
			// In extension mode mRootPath already ends in the book ID, so the root itself is the
			// book folder.
			mBook.setDataFolderPath(this.getRootPath());
		}
		
		//--------------------------------------------------------------------------------
		// 外部拡張ファイル利用オプションがTrueの場合に、CPFResourceManager内に保持してい
		// るルートパスの値を、毎度新たにセットする
		//--------------------------------------------------------------------------------
		if (m_IsUseExtensionFile == true) {
			// Sent again on every load, because mRootPath changes with the book ID while mResource
			// was built once in initialize.
			mResource.SetRootPath(getRootPath());
		}
		
		// 本のXMLファイルをパースして読み込む
		CPFXMLBookParser xmlParser = new CPFXMLBookParser();
		// On a parse failure this returns false, but the book name and folder path already set on
		// mBook stay in place.
		if (xmlParser.loadBookXML(mBook, bookID) == false) {
			return(false);
		}

		// フォルダ内のconfigファイルを読み込む
		File configFile = new File(mBook.getDataFolderPath(), CONFIG_FILENAME);
		
		BufferedReader br = null;
		try {
			// A missing config file raises FileNotFoundException, which is an IOException and is
			// swallowed below. A first-time book therefore keeps whatever page number and
			// bookmarks the parser left, and the method still returns true.
			br = new BufferedReader(new FileReader(configFile));
			String s;
			
			// 一行目：現在のページ番号
			s = br.readLine();
			if (s != null) {
				// Integer.parseInt throws NumberFormatException on a non-numeric line. Only
				// IOException is caught here, so that exception leaves the method.
				int nPageNo = Integer.parseInt(s);
				mBook.setCurrentPageNo(nPageNo);
			}
			
			// 二行目：ブックマークの数
			int nCount = 0;
			s = br.readLine();
			if (s != null) {
				nCount = Integer.parseInt(s);
			}
			
			// 以下、ブックマークの情報
			for (int i = 0; i < nCount; i++) {
				// If the file is shorter than the count, fewer bookmarks are added. addBookmark is
				// called here without the MAX_BOOKMARK or duplicate checks that
				// addNombreStringToBookmark applies.
				s = br.readLine();
				if (s != null) {
					CPFBookmark bookmark = new CPFBookmark(s);
					mBook.addBookmark(bookmark);
				}
			}
		}
		catch (IOException e) {
		}

		// ファイル操作完了
		if (br != null) {
			// Close is attempted even after a read error, and errors from close are ignored.
			try {
				br.close();
			}
			catch (IOException e) {
			}
		}
		
		// True here means the XML parsed; problems reading the config file are not reported.
		return(true);
	}
	
	/*
	 * 外部拡張ファイルを元にXMLと必要データ群を生成する
	 * @return true : 処理失敗、false : 処理成功
	 */
	private boolean InitializeExtensionBookData()
	{
		// ルートフォルダにて、拡張ファイルを取得する
		String resSDPathForAndroid = CPFUtility.GetExistSDCardPath(CPFDataManager.C_EXTENSION_FILE_PATH + m_Context.getPackageName());

		// SDカードパスが無ければ、処理を中断する
		File file = new File(resSDPathForAndroid);
		// The folder is C_EXTENSION_FILE_PATH plus the package name, as resolved by
		// CPFUtility.GetExistSDCardPath. If it does not exist, the user is told and failure (true)
		// is returned.
		if (file.exists() == false) {
			//------------------------------------------------------------------
			// まだ、ダウンロードされていないので、その旨のメッセージを表示する
			//------------------------------------------------------------------
			String message = "データがダウンロードされていません。" + "\n" + "お手数ですが、アプリの再インストールを行って下さい。";
			CPFUtility.report(m_Context, message, "データ読み込みエラー", null);
			
			// 処理失敗を返す
			return(true);
		}

		// ルートフォルダ内のファイルをリストアップし、
		// 複数ある場合は番号が最大のものだけを利用する
		File[] fl = file.listFiles();
		
		// Tracks the highest-numbered file found so far. Starting at 0 means only files numbered 1
		// or more can be chosen.
		String latestFileName = "";
		int latestNumber = 0;
		for (File value : fl) {
			// ファイルの場合は、検査対象とする
			if (value.isDirectory() == false) {
				String currentFileName = value.getName();
				
				// 最初のピリオドの後のナンバーを取得する
				String[] tmpName = currentFileName.split("\\.");
				// The number is the second dot-separated part of the name: main.7.pkg splits into
				// main, 7 and pkg and yields 7. Names with no dot, or whose second part is not an
				// integer, are skipped; the parse error is caught and ignored.
				if (tmpName.length >= 2) {
					try {
						int currentNumber = Integer.parseInt(tmpName[1]);
						
						// 最大値と比較する
						if (currentNumber > latestNumber) {
							// When a higher number appears, the previous best file is deleted.
							// Only files that were once the best get deleted: with listing order
							// 3, 5, file 3 is removed, but with order 5, 3, file 3 is passed over
							// and stays.
							if (latestFileName.length() > 0) {
								File beforeFile = new File(file.getPath() + "/" + latestFileName);
								if (beforeFile.exists()) {
									// 古いファイルは削除する
									CPFUtility.DeleteFile(beforeFile);
								}
							}
							
							latestNumber = currentNumber;
							latestFileName = currentFileName;
						}
					}
					catch(Exception e) {
					}
				}
			}
		}
		
		// データ生成先のフォルダ名を設定
		mRootPath = resSDPathForAndroid + "/" + m_BookID;
		
		// mRootPath was just set to the storage folder plus m_BookID, and that holds on every path
		// from here on. loadBookInfo then uses it as the book's data folder.
		try {
			if (latestFileName.length() > 0) {
				// 外部拡張ファイルオブジェクトを取得する
				File extFile = new File(file.getPath() + "/" + latestFileName);
				if (extFile.exists() == true) {
					//--------------------------------------------------------------------------------------
					// 生成フォルダ名で既にフォルダが作られている場合、その中身を破損状態と考えられるため、
					// 全て削除する
					//--------------------------------------------------------------------------------------
					File checkFile = new File(mRootPath);
					// The output folder is deleted before converting, so files from an earlier run
					// cannot mix with the new output.
					if (checkFile.exists() == true) {
						CPFUtility.DeleteFile(checkFile);
					}
					
					// データ生成を実行する
					if (CPFConvertTool.ConvertBookData(extFile, extFile.getParentFile()) == false) {
						// 生成に成功した場合は、外部拡張ファイルを削除する
						CPFUtility.DeleteFile(extFile);
					}
					else {
						//------------------------------------------------------------------
						// データ生成に失敗したので、その旨のメッセージを表示する
						//------------------------------------------------------------------
						String message = "データ準備中にエラーが発生しました。";
						// CPFConvertTool.ConvertBookData reports failure with true, the same
						// convention as this method. On success (false) the archive is deleted, so
						// the next load finds no archive and takes the branch below that returns
						// success without converting.
						CPFUtility.report(m_Context, message, "データ読み込みエラー", null);
						
						// 処理失敗を返す
						return(true);
					}
				}
			}
			else {
				// No numbered archive is present. This is also the state left after a successful
				// conversion deleted the archive, so success is returned and the existing folder
				// is used as it is.
				return(false);
			}
		}
		catch(Exception e) {
			// プログレス非表示
			CPFUtility.HideProgress();
			
			//------------------------------------------------------------------
			// データ準備中に例外が発生したので、その旨のメッセージを表示する
			//------------------------------------------------------------------
			String message = "データ準備中にエラーが発生しました。";
			// Any exception from deletion or conversion first calls CPFUtility.HideProgress, then
			// reports the error and returns failure.
			CPFUtility.report(m_Context, message, "データ読み込みエラー", null);
			
			// 処理失敗を返す
			return(true);
		}
		
		// Reached after a successful conversion, or when the chosen archive vanished before the
		// exists check.
		return(false);
	}
	
	/*
	* 書籍情報をconfigファイルに保存する
	*/
	public boolean saveBookInfo()
	{
		// 本のフォルダがなかったら作成
		File folderFile = new File(mBook.getDataFolderPath());
		// mkdir creates only the last folder level and its result is not checked. If the parent is
		// missing or a plain file has that name, the FileWriter below fails and the method returns
		// false.
		if (folderFile.exists() == false || folderFile.isDirectory() == false) {
			// フォルダ作成
			folderFile.mkdir();
		}

		// フォルダ内のconfigファイルに書き込む
		File configFile = new File(mBook.getDataFolderPath(), CONFIG_FILENAME);

		//------------------------------------------------------------------
		// 書籍ごとのconfigファイルを出力する
		//------------------------------------------------------------------
		PrintWriter pw = null;
		try {
			// Overwrites the whole file in the layout loadBookInfo reads: the page number, the
			// bookmark count, then one nombre string per line.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(configFile)));

			// 一行目：現在のページ番号
			pw.println(mBook.getCurrentPageNo());

			// 二行目：ブックマーク数
			int nCount = mBook.getBookmarkCount();
			pw.println(nCount);
			
			// 以下、ブックマーク情報
			for (int i = 0; i < nCount; i++) {
				CPFBookmark bookmark = mBook.getBookmark(i);
				pw.println(bookmark.getNombreString());
			}
		}
		catch (IOException e) {
		}
		
		// ファイルクローズ
		if (pw != null) {
			pw.close();
		}
		
		// PrintWriter hides write errors, so checkError is what reports them. pw stays null when
		// the file could not be opened, which gives false.
		return(pw != null && pw.checkError() == false);
	}

	/*
	 * データ格納ルートディレクトリを取得する
	 * @return ルートディレクトリのパス
	 */
	public String getRootPath()
	{
		// The internal files directory after initialize, or the storage folder plus the book ID
		// after an extension-mode load.
		return(mRootPath);
	}
	
	/*
	 * 書籍のデータファイル格納ディレクトリを取得する
	 * @return ディレクトリのパス
	 */
	public String getDataFolderPath()
	{
		return(mBook.getDataFolderPath());
	}
	
	/*
	 * 見開きの左右開きが左から右かどうかを返す
	 */
	public boolean isLeftToRight()
	{
		return(mBook.isLeftToRight());
	}
	
	/* 
	 * ページ数を取得する
	 * @return ページ数
	 */
	public int getPageCount()
	{
		return(mBook.getPageCount());
	}
	
	/* 
	 * 現在のページ番号を取得する
	 * @return ページ番号
	 */
	public int getCurrentPageNo()
	{
		return(mBook.getCurrentPageNo());
	}

	/* 
	 * 現在のページ番号を設定する
	 * @param pageNo 設定するページ番号
	 */
	public void setCurrentPageNo(int pageNo)
	{
		mBook.setCurrentPageNo(pageNo);
	}
	
	/*
	 * 見開きの数を取得する
	 * @return 見開きの数
	 */
	public int getSpreadCount()
	{
		return(mBook.getSpreadCount());
	}
	
	/*
	 * pageNoが指定するページの見開きナンバーを返す
	 * @param pageNo ページ番号：0 <= pageNo < getPageCount()
	 * @return 見開きナンバー
	 */
	public int getSpreadNo(int pageNo)
	{
		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			// Returns -1 when mBook has no page for pageNo.
			return(-1);
		}
		
		return(page.getSpreadNo());
	}

	/*
	 * spreadNoで指定された見開きの中に表示されるページ番号の内、大きい方を返す
	 * @param spreadNo 見開きナンバー
	 * @return ページナンバー
	 */
	public int getPageNoInSpread(int spreadNo)
	{
		CPFBookSpread spread = mBook.getSpread(spreadNo);
		
		if (spread == null) {
			return(-1);
		}
		
		// The second slot holds a negative number when the spread has one page, so max picks the
		// real page. Spread (4, 5) gives 5; spread (0, -1) gives 0.
		return(Math.max(spread.getPageNo(0), spread.getPageNo(1)));
	}
	
	/* 
	 * 遷移タイプを取得する
	 * @return 遷移タイプ
	 */
	public String getCurrentSpreadTransitionType()
	{
		// The spread is found through the current page rather than a stored spread number; null is
		// returned when either lookup fails.
		CPFBookPage page = mBook.getPage(this.getCurrentPageNo());
		if (page == null) {
			return(null);
		}
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		if (spr == null) {
			return(null);
		}
		return(spr.getTransitionType());
	}

	
	/*
	 * 設定を読み込む
	 * @param pref Preference
	 */
	public void load(SharedPreferences pref)
	{
		// Only the app-wide configuration goes through SharedPreferences; each book's page and
		// bookmarks use the config file instead.
		mConfig.load(pref);
	}

	
	/*
	 *  設定を保存する
	 * @param pref Preference
	 */
	public void save(SharedPreferences pref)
	{
		mConfig.save(pref);
	}

	
	/*
	 *  設定されている初期書籍名を取得する
	 * @return 初期書籍名
	 */
	public String getDefaultBookName()
	{
		return(mConfig.getDefaultBookName());
	}

	
	/*
	 * 初期書籍名を設定する
	 * @param name 初期書籍名
	 */
	public void setDefaultBookName(String name)
	{
		mConfig.setDefaultBookName(name);
	}
	
	
	/*
	 * ページ画像を取得する
	 * @param pageNo ページナンバー：0 <= pageNo < getPageCount()
	 * @return ビットマップ
	 */
	public Bitmap getPageImage(int pageNo)
	{
		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(null);
		}
		
		// Null when the page is missing or its image cannot be loaded, since
		// getImageByResourceName swallows errors.
		return(getImageByResourceName(page.getImageSrcPath()));
	}

	
	/*
	 * 見開き画像を取得する
	 * @param pageNo 見開きの中のページナンバー：0 <= pageNo < getPageCount()
	 * @return ビットマップ
	 */
	public Bitmap getSpreadImage(int pageNo)
	{
		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(null);
		}
		
		CPFBookSpread spread = mBook.getSpread(page.getSpreadNo());
		if (spread == null) {
			return(null);
		}
		
		// Slot 1 is negative when the spread holds a single page.
		int p1 = spread.getPageNo(0);
		int p2 = spread.getPageNo(1);
		int wdiff = 0;

		// 左右の位置を決める
		int left = -1;
		int right = -1;
		// Left and right are page numbers, or -1 for an empty half. Left-to-right puts p1 on the
		// left and p2 on the right, but a lone page 0 goes right. Right-to-left puts p2 left and
		// p1 right; a lone page 0 goes left and any other lone page goes right. For example,
		// right-to-left spread (3, 4) gives left 4 and right 3.
		if (isLeftToRight() == true) {
			// 左から右
			if (p2 >= 0 || p1 != 0) {
				// 最初成分を左に
				left = p1;
				right = p2;
			}
			else {
				// 先頭ページのみの場合は右にする
				right = p1;
			}
		}
		else {
			// 右から左
			if (p2 >= 0) {
				left = p2;
				right = p1;
			}
			else if (p1 == 0) {
				left = p1;
				right = p2;
			}
			else {
				right = p1;
			}
		}
		
		// ページを取得
		CPFBookPage pLeftPage = mBook.getPage(left);
		CPFBookPage pRightPage = mBook.getPage(right);

		// 画像サイズを作る
		Rect rect = new Rect();
		rect.setEmpty();
		Bitmap leftBitmap = null;
		
		if (pLeftPage != null) {
			leftBitmap = getImageByResourceName(pLeftPage.getImageSrcPath());
		}
		Bitmap rightBitmap = null;
		if (pRightPage != null) {
			rightBitmap = getImageByResourceName(pRightPage.getImageSrcPath());
		}
		// The canvas size comes from one page only: twice the left image's width (or the right's,
		// if there is no left) by its height. A 600x800 left page gives a 1200x800 spread, with
		// the right page drawn at x 600. Anything of the second image beyond that canvas is cut
		// off.
		if (leftBitmap != null) {
			rect.right = leftBitmap.getWidth() * 2;
			rect.bottom = leftBitmap.getHeight();
			wdiff = leftBitmap.getWidth();
		}
		else if (rightBitmap != null) {
			rect.right = rightBitmap.getWidth() * 2;
			rect.bottom = rightBitmap.getHeight();
			wdiff = rightBitmap.getWidth();
		}
		
		// 見開き画像を作る（途中で失敗した場合はnullを返す）
		Bitmap img = null;

		// ガベージコレクトを実行
		System.gc();
		
		try {
			// If neither image loaded, the rect is still empty and createBitmap throws on a zero
			// size; the catch turns that into a null result. RGB_565 has no alpha, so transparent
			// parts of page images show the black fill.
			Bitmap spreadImage = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(spreadImage);

			// 黒でクリア
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			canvas.drawRect(rect, paint);

			// 左ページの画像を作る
			Bitmap singleImage = null;
			if (pLeftPage != null) {
				// Each page image is decoded again for drawing; the bitmaps loaded above were used
				// only to size the canvas.
				singleImage = getImageByResourceName(pLeftPage.getImageSrcPath());
				if (singleImage != null) {
					canvas.drawBitmap(singleImage, 0, 0, null);

					// ガベージコレクトを実行
					System.gc();
				}
			}

			// 右ページの画像を作る
			if (pRightPage != null) {
				singleImage = getImageByResourceName(pRightPage.getImageSrcPath());
				if (singleImage != null) {
					// wdiff is the measured page width, so the right half starts where the left
					// image ends when both pages share a width.
					canvas.drawBitmap(singleImage, wdiff, 0, null);

					// ガベージコレクトを実行
					System.gc();
				}
			}

			img = spreadImage;
		}
		catch (Exception e) {
		}
		
		// ガベージコレクトを実行
		System.gc();
		
		return(img);
	}
	
	private Bitmap getImageByResourceName(String name)
	{
		// A null path, or any exception from the resource manager, gives null, so callers treat a
		// load failure like a missing page.
		if (name == null) {
			return(null);
		}
		
		Bitmap img = null;
		
		try {
			img = mResource.getImageBitmap(name);
		}
		catch (Exception e) {
		}
		
		return(img);
	}
	
	
	/*
	 * サムネイル画像を取得する
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー：0 <= pageNo < getPageCount()
	 * @return ビットマップ
	 */
	public Bitmap getPageThumbnail(boolean isSinglePage, int pageNo)
	{
		Bitmap img = null;
				
		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(null);
		}
		
		// Single-page mode returns the stored thumbnail as it is, with nothing composed.
		if (isSinglePage == true) {
			// 単一ページの場合
			img = getImageByResourceName(page.getThumbSrcPath());
			return(img);
		}
		
		// 図示されるThumbをそれぞれ作成する
		CPFBookSpread spread = mBook.getSpread(page.getSpreadNo());
		if (spread == null) {
			return(null);
		}
		
		int p1 = spread.getPageNo(0);
		int p2 = spread.getPageNo(1);
		int wdiff = 0;

		// Unlike getSpreadImage there is no special case for a lone page 0 here; page1 is whatever
		// slot 0 holds.
		CPFBookPage page1 = mBook.getPage(p1);
		CPFBookPage page2 = mBook.getPage(p2);

		// 画像サイズを作る
		Rect rect = new Rect();
		rect.setEmpty();
		Bitmap img1 = null;
		if (page1 != null) {
			img1 = getImageByResourceName(page1.getThumbSrcPath());
			// A spread with only one existing page returns that page's thumbnail unchanged, not on
			// a double-width canvas as getSpreadImage does.
			if (page2 == null) {
				return(img1);
			}
		}
		Bitmap img2 = null;
		if (page2 != null) {
			img2 = getImageByResourceName(page2.getThumbSrcPath());
			if (page1 == null) {
				return(img2);
			}
		}
		
		// Sized the same way as getSpreadImage: two 100x140 thumbnails give a 200x140 image.
		if (img1 != null) {
			rect.right = img1.getWidth() * 2;
			rect.bottom = img1.getHeight();
			wdiff = img1.getWidth();
		}
		else if (img2 != null) {
			rect.right = img2.getWidth() * 2;
			rect.bottom = img2.getHeight();
			wdiff = img2.getWidth();
		}
		
		// ガベージコレクトを実行
		System.gc();
		
		try {
			// If both pages exist but neither thumbnail loaded, the empty rect makes createBitmap
			// throw and null is returned through the catch.
			Bitmap thumbImage = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(thumbImage);

			// 黒でクリア
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			canvas.drawRect(rect, paint);

			// 最初のページは、左から右なら左、右から左なら右に書く
			if (img1 != null) {
				if (isLeftToRight() == true) {
					canvas.drawBitmap(img1, 0, 0, null);
				}
				else {
					canvas.drawBitmap(img1, wdiff, 0, null);
				}
				
				// ガベージコレクトを実行
				System.gc();
			}

			// 二番目のページは、左から右なら右、右から左なら左に書く
			if (img2 != null) {
				if (isLeftToRight() == true) {
					canvas.drawBitmap(img2, wdiff, 0, null);
				}
				else {
					canvas.drawBitmap(img2, 0, 0, null);
				}
				
				// ガベージコレクトを実行
				System.gc();
			}

			img = thumbImage;
		}
		catch (Exception e) {
		}
	
		// ガベージコレクトを実行
		System.gc();
		
		return(img);
	}


	
	/*
	 * ページ画像の大きさを取得する
	 * @param pageNo ページナンバー：0 <= pageNo < getPageCount()
	 * @return 大きさ
	 */
	public Rect getPageImageRect(int pageNo)
	{
		Rect rect = new Rect();
		rect.setEmpty();

		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(rect);
		}
		
		// The empty rect is replaced by the image size read from the decode options. This is null
		// when the page has no image path.
		rect = getImageRectByResourceName(page.getImageSrcPath());
		
		return(rect);
	}
	
	
	/*
	 * 見開き画像の大きさを取得する
	 * @param pageNo ページナンバー：0 <= pageNo < getPageCount()
	 * @return 大きさ
	 */
	public Rect getSpreadImageRect(int pageNo)
	{
		Rect rect = new Rect();

		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(rect);
		}
		
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		// The spread's page widths are added and the tallest height kept, so pages of 600x800 and
		// 620x790 give 1220x800.
		int cnt = spr.getPageCount();
		for (int i = 0; i < cnt; i++) {
			page = mBook.getPage(spr.getPageNo(i));
			if (page == null) {
				// A missing page returns the size summed so far.
				return(rect);
			}
			Rect r = getImageRectByResourceName(page.getImageSrcPath());
			rect.right += r.right;
			// r comes from getImageRectByResourceName, which yields an empty rect when the size
			// lookup fails, so such a page adds nothing.
			rect.bottom = Math.max(rect.bottom, r.bottom);
		}
		
		// A one-page spread of 600x800 reports 1200x800, matching the double-width canvas of
		// getSpreadImage.
		if (cnt == 1) {
			// 単一画像は見開きの2倍表示
			rect.right *= 2;
		}
		
		return(rect);
	}
	
	
	private Rect getImageRectByResourceName(String name)
	{
		if (name == null) {
			return(null);
		}

		Rect rect = new Rect();
		rect.setEmpty();

		BitmapFactory.Options opt = null;
		
		try {
			opt = mResource.getImageOptions(name);
		}
		catch (Exception e) {
			// A failing lookup yields an empty rect rather than null.
			return(rect);
		}

		// Only outWidth and outHeight of the options are used, so this method never holds a
		// bitmap.
		rect.right = opt.outWidth;
		rect.bottom = opt.outHeight;
		
		return(rect);
	}


	/*
	 * ナンボ文字列からページナンバーを取得する
	 * @param nombreString ナンボ文字列
	 * @return ページ番号：0 <= ret < pageCount()、未発見の場合は-1
	 */
	public int nombreStringToPageNo(String nombreString)
	{
		// 総ページ数を取得
		int pageCount = getPageCount();
		CPFBookPage page;
			
		for (int i = 0; i < pageCount; i++) {
			page = mBook.getPage(i);
			
			if (page == null) {
				return(-1);
			}
			
			// String.matches uses the page's nombre as a regular expression that must match the
			// whole argument. Plain labels therefore compare as equal strings, but characters such
			// as a dot or a bracket in a label act as pattern syntax. The first matching page
			// wins, and a missing page stops the scan with -1.
			if (nombreString.matches(page.getNombreString()) == true) {
				return(i);
			}
		}
		
		return(-1);
	}

	
	/*
	 * ページナンバーに対するナンボ文字列を取得する
	 * @param pageNo ページナンバー：0 <= ret < pageCount()
	 * @return ナンボ文字列
	 */
	public String getNombreString(int pageNo)
	{
		String ret = new String();

		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			// Returns an empty string, not null, for an unknown page.
			return(ret);
		}

		ret = page.getNombreString();
		
		return(ret);
	}
	
	
	/*
	 * 左右開きに合わせて動作するindex算出メソッド
	 * @param indexNo 目次のインデックス
	 * @param rightIndex 右側のインデックス
	 * @return 左から右の場合はそのまま、右から左の場合は反転したインデックス
	 */
	public int swapIndex(int indexNo, int rightIndex)
	{
		if (isLeftToRight() == true) {
			return indexNo;
		}
		
		// Mirrors the index for right-to-left books, with rightIndex acting as the item count:
		// with rightIndex 5, index 0 becomes 4 and index 4 becomes 0.
		return(rightIndex - (indexNo + 1));
	}
	
	
	//--------------------------------------------------------------------------------
	// 目次関係の処理
	//--------------------------------------------------------------------------------
	/*
	 * 目次のインデックス数を取得する
	 * @return 目次のインデックス数
	 */
	public int getIndexCount()
	{
		return(mBook.getIndexCount());
	}

	
	/*
	 * 目次のインデックスから目次名を取得する
	 * @param indexNo 目次のインデックス
	 * @return 目次名
	 */
	public String getNameOfIndex(int indexNo)
	{
		String ret = new String();

		CPFBookIndex index = mBook.getIndex(indexNo);
		
		if (index == null) {
			return(ret);
		}

		ret = index.getName();
		
		return(ret);
	}

	
	/*
	 * 目次のインデックスからナンボ文字列を取得する
	 * @param indexNo 目次のインデックス
	 * @return ナンボ文字列
	 */
	public String getNombreStringOfIndex(int indexNo)
	{
		String ret = new String();
		CPFBookIndex index = mBook.getIndex(indexNo);
		
		if (index == null) {
			return(ret);
		}
		
		ret = index.getNombreString();
		
		return(ret);
	}

	
	//--------------------------------------------------------------------------------
	// ブックマーク参照系
	//--------------------------------------------------------------------------------
	/*
	 * ブックマークの項目数を取得する
	 * @return ブックマークの項目数
	 */
	private int getBookmarkCount()
	{
		return(mBook.getBookmarkCount());
	}
	
	/*
	 * ナンボ文字列がブックマーク項目として存在するかどうかを返す
	 * @param nombreString ナンボ文字列
	 * @return true : 存在、false：存在しない
	 */
	public boolean isNombreExistInBookmark(String nombreString)
	{
		// 各項目とマッチングしていく
		if (nombreString == null || nombreString.length() == 0) {
			return(false);
		}
		
		int cnt = this.getBookmarkCount();
		
		for (int i = 0; i < cnt; i++) {
			// The stored bookmark string is used as the regular expression, so the same
			// whole-string and pattern-character rules as in nombreStringToPageNo apply.
			if (nombreString.matches(this.getNombreStringOfBookmark(i))) {
				return(true);
			}
		}
		
		return(false);
	}

	/*
	 * ブックマークのインデックスからナンボ文字列を取得する
	 * @param indexNo ブックマークのインデックス
	 * @return ナンボ文字列
	 */
	public String getNombreStringOfBookmark(int indexNo)
	{
		String ret = new String();
		CPFBookmark bookmark = mBook.getBookmark(indexNo);
		
		if (bookmark == null) {
			return(ret);
		}
		
		ret = bookmark.getNombreString();
		
		return(ret);
	}

	/*
	 * ブックマーク項目数が最大に達しているかどうかを返す
	 * @return true : 満杯、false : 満杯でない
	 */
	public boolean isBookmarkFull()
	{
		// MAX_BOOKMARK is 10, so this turns true once a tenth bookmark exists.
		return(this.getBookmarkCount() >= MAX_BOOKMARK);
	}

	
	/*
	 * ナンボ文字列をブックマーク項目としてデータ追加する
	 * @param nombreString ナンボ文字列
	 */
	public void addNombreStringToBookmark(String nombreString)
	{
		// 各項目とマッチングしていく
		if (nombreString == null || nombreString.length() == 0) {
			return;
		}
		
		int cnt = this.getBookmarkCount();

		// 数が最大値に達していたら何もしない
		if (cnt >= MAX_BOOKMARK) {
			// A full list drops the new mark without any signal; callers learn about it only
			// through isBookmarkFull.
			return;
		}
		
		for (int i = 0; i < cnt; i++) {
			// A string that already matches a bookmark is not added again; the comparison uses the
			// same regex match.
			if (nombreString.matches(this.getNombreStringOfBookmark(i))) {
				// 存在したので、何もしない
				return;
			}
		}
		
		// 無いので追加
		CPFBookmark bookmark = new CPFBookmark(nombreString);
		// Reached only after the null, empty, full and duplicate checks have all passed.
		mBook.addBookmark(bookmark);
	}

	
	/*
	 * ナンボ文字列をブックマーク項目から削除する
	 * @param nombreString ナンボ文字列
	 */
	public void removeNombreStringFromBookmark(String nombreString)
	{
		// 各項目とマッチングしていく
		if (nombreString == null || nombreString.length() == 0) {
			return;
		}
		
		int cnt = this.getBookmarkCount();
		
		for (int i = 0; i < cnt; i++) {
			// Only the first match is removed, and the method returns right away, so the shifting
			// of later indexes cannot affect this loop.
			if (nombreString.matches(this.getNombreStringOfBookmark(i))) {
				// ブックマークから削除
				mBook.removeBookmark(i);
				return;
			}
		}
	}


	/*
	 * ページの実ピクセルでの大きさを取得する
	 * @param pageNo ページナンバー：0 <= pageNo < getPageCount()
	 * @return 大きさ
	 */
	public RectF getPageRealRect(int pageNo)
	{
		RectF rect = new RectF();
		rect.setEmpty();

		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(rect);
		}
		
		// Uses the page's width and height from the book model, not from the decoded image as
		// getPageImageRect does.
		rect.right = page.getWidth();
		rect.bottom = page.getHeight();
		
		return(rect);
	}

	
	/*
	 * 見開きの実ピクセルでの大きさを取得する
	 * @param pageNo ページナンバー：0 <= pageNo < getPageCount()
	 * @return 大きさ
	 */
	public RectF getSpreadRealRect(int pageNo)
	{
		RectF rect = new RectF();

		CPFBookPage page = mBook.getPage(pageNo);
		
		if (page == null) {
			return(rect);
		}
		
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		
		// Both slots are read and an empty slot is skipped. Pages 500 and 520 wide give 1020.
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(spr.getPageNo(i));
			if (page != null) {
				rect.right += page.getWidth();
				rect.bottom = Math.max(rect.bottom, page.getHeight());
			}
		}
	
		// A one-page spread is doubled, so a lone 500-wide page reports 1000.
		if (spr.getPageCount() == 1) {
			// 単一画像は見開きの2倍
			rect.right *= 2;
		}

		return(rect);
	}

	
	/*
	 * ハイパーリンクを指定箇所がタッチしているかどうかを返す
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param hyperlinkInfo ハイパーリンクインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	public boolean isHyperlinkTouched(boolean isSinglePage, int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] hyperlinkInfo)
	{
		// Both branches write hyperlinkInfo[0] (the page number) and [1] (the link index) only on
		// a hit; on a miss the array keeps its old contents.
		if (isSinglePage) {
			// 単一ページ指定の場合
			return(isHyperlinkTouchedInPage(pageNo, touchedPoint, scaleX, scaleY, hyperlinkInfo));
		}
		else {
			// 見開きの場合、pageNoが存在する見開きのハイパーリンクの中で当たったものを採用する
			return(isHyperlinkTouchedInSpread(pageNo, touchedPoint, scaleX, scaleY, hyperlinkInfo));
		}
	}
	
	/*
	 * ハイパーリンクを指定箇所がタッチしているかどうかを返す（単一ページ指定）
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param hyperlinkInfo ハイパーリンクインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	private boolean isHyperlinkTouchedInPage(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] hyperlinkInfo)
	{
		// The caller's array must hold at least two ints; a shorter one counts as a miss.
		if (hyperlinkInfo.length < 2) {
			return(false);
		}
		
		// 単一ページの場合
		CPFBookPage page = mBook.getPage(pageNo);

		if (page == null) {
			return(false);
		}

		// ページに対してヒットテスト
		RectF rect;
			
		// 大きいインデックスのハイパーリンクを優先的に選択する
		int cnt = page.getHyperlinkCount();
		// Links are scanned from the last index down, so where rectangles overlap the later link
		// wins.
		for (int j = cnt - 1; j >= 0; j--) {
			// 矩形を取得
			rect = page.getHyperlink(j).getActionRectOnPage();
			// The link rectangle is scaled by the display factors so it is in the same space as
			// touchedPoint. A rectangle spanning x 100 to 200 at scaleX 1.5 tests 150 to 300.
			rect.left *= scaleX;
			rect.right *= scaleX;
			rect.top *= scaleY;
			rect.bottom *= scaleY;
			
			// 矩形にヒットしているかをテスト
			if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
				// ヒットした場合、該当するページの番号とハイパーリンクのインデックスを記録
				hyperlinkInfo[0] = pageNo;
				hyperlinkInfo[1] = j;
				return(true);
			}
		}

		return(false);
	}

	/*
	 * ハイパーリンクを指定箇所がタッチしているかどうかを返す（見開き指定）
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param hyperlinkInfo ハイパーリンクインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	private boolean isHyperlinkTouchedInSpread(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] hyperlinkInfo)
	{
		if (hyperlinkInfo.length < 2) {
			return(false);
		}
		
		// 見開きの場合
		// pageNoが存在する見開きのハイパーリンクの中で当たったものを採用する

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// 該当する見開きを取得
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		
		// 見開き内のページを左から順に並べる
		int[] ap = new int[2];
		// p0 and p1 are the spread's slots; p1 is negative for a one-page spread.
		int p0 = spr.getPageNo(0);
		int p1 = spr.getPageNo(1);
		boolean isLeftToRight = this.isLeftToRight();

		// ap lists pages in screen order, left then right, by the same rules as getSpreadImage. A
		// lone page 0 goes to ap[1] (right) in left-to-right books and to ap[0] (left) in
		// right-to-left ones. Otherwise right-to-left books swap the slots, so spread (3, 4)
		// becomes ap = {4, 3}.
		if (p1 < 0 && p0 == 0) {
			// 先頭ページのみの見開き
			ap[0] = isLeftToRight ? p1 : p0;
			ap[1] = !isLeftToRight ? p1 : p0;
		}
		else {
			ap[0] = isLeftToRight ? p0 : p1;
			ap[1] = isLeftToRight ? p1 : p0;
		}
		
		// isBefore turns false when the left position is empty. The right page is then offset by
		// its own width, matching getSpreadImage, where a lone right page sits at x equal to its
		// width on a double-width canvas.
		boolean isBefore = true;
		float xOffset = 0.f;

		RectF rect;
		
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(ap[i]);
			
			if (page == null) {
				isBefore = false;
			}
			else
			{
				if (isBefore == false) {
					xOffset = page.getWidth();
				}
				
				int cnt = page.getHyperlinkCount();
				for (int j = cnt - 1; j >= 0; j--) {
					// 矩形を取得
					rect = page.getHyperlink(j).getActionRectOnPage();
					
					// Pages on the right are shifted by the left page's width before scaling. With
					// a 600-wide left page, a link at x 50 to 80 on the right page is tested at
					// 650 to 680, times scaleX.
					rect.left += xOffset;
					rect.right += xOffset;

					rect.left *= scaleX;
					rect.right *= scaleX;
					rect.top *= scaleY;
					rect.bottom *= scaleY;

					// 矩形にヒットしているかをテスト
					if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
						// ヒットした場合、該当するページの番号とハイパーリンクのインデックスを記録
						hyperlinkInfo[0] = ap[i];
						hyperlinkInfo[1] = j;
						return(true);
					}
				}
				
				// Once the left position has been scanned, its width becomes the offset for the
				// right page.
				if (i == 0) {
					xOffset = page.getWidth();
				}
			}
		}
		
		// ヒット無し
		return(false);
	}


	/*
	 * 指定されたハイパーリンクがURLかどうかを返す
	 * @param pageNo ページナンバー
	 * @param hyperlinkNo ハイパーリンクナンバー
	 * @return true : URL、false : URL以外
	 */
	public boolean isHyperlinkTypeUrl(int pageNo, int hyperlinkNo)
	{
		// ページ取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}
		
		CPFBookHyperlink link = page.getHyperlink(hyperlinkNo);
		if (link == null) {
			return(false);
		}
		
		// The link type is used as the regular expression and the literal URL as the input, so a
		// type of exactly URL returns true.
		return("URL".matches(link.getType()));
	}

	
	/*
	 * 指定されたハイパーリンクのURLを取得する
	 * @param pageNo ページナンバー
	 * @param hyperlinkNo ハイパーリンクナンバー
	 * @return URL
	 */
	public String getHyperlinkUrl(int pageNo, int hyperlinkNo)
	{
		String ret = new String();

		// ページ取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(ret);
		}
		
		CPFBookHyperlink link = page.getHyperlink(hyperlinkNo);
		if (link == null) {
			return(ret);
		}
		
		ret = link.getUrl();
		return(ret);
	}


	/*
	 * ムービーを指定箇所がタッチしているかどうかを返す
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param movieInfo ムービーインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	public boolean isMovieTouched(boolean isSinglePage, int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] movieInfo)
	{
		// Same dispatch as isHyperlinkTouched; movieInfo is written only on a hit and must hold at
		// least two ints.
		if (isSinglePage) {
			// 単一ページ指定の場合
			return(isMovieTouchedInPage(pageNo, touchedPoint, scaleX, scaleY, movieInfo));
		}
		else {
			// 見開きの場合、pageNoが存在する見開きのムービーの中で当たったものを採用する
			return(isMovieTouchedInSpread(pageNo, touchedPoint, scaleX, scaleY, movieInfo));
		}
	}
	
	/*
	 * ムービーを指定箇所がタッチしているかどうかを返す（単一ページ指定）
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param movieInfo ムービーインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	private boolean isMovieTouchedInPage(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] movieInfo)
	{
		if (movieInfo.length < 2) {
			return(false);
		}
		
		// 単一ページの場合
		CPFBookPage page = mBook.getPage(pageNo);

		if (page == null) {
			return(false);
		}

		// ページに対してヒットテスト
		RectF rect;
			
		// 大きいインデックスのムービーを優先的に選択する
		int cnt = page.getMovieCount();
		// The scan runs from the last index down, so later movies win overlaps. Each rectangle is
		// scaled from page to display units as for hyperlinks.
		for (int j = cnt - 1; j >= 0; j--) {
			// 矩形を取得
			rect = page.getMovie(j).getActionRectOnPage();
			rect.left *= scaleX;
			rect.right *= scaleX;
			rect.top *= scaleY;
			rect.bottom *= scaleY;

			// 矩形にヒットしているかをテスト
			if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
				// ヒットした場合、該当するページの番号とインデックスを記録
				movieInfo[0] = pageNo;
				movieInfo[1] = j;
				return(true);
			}
		}

		return(false);
	}

	/*
	 * ムービーを指定箇所がタッチしているかどうかを返す（見開き指定）
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param movieInfo ムービーインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	private boolean isMovieTouchedInSpread(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] movieInfo)
	{
		if (movieInfo.length < 2) {
			return(false);
		}
		
		// 見開きの場合
		// pageNoが存在する見開きのムービーの中で当たったものを採用する

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// 該当する見開きを取得
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		
		// 見開き内のページを左から順に並べる
		int[] ap = new int[2];
		int p0 = spr.getPageNo(0);
		int p1 = spr.getPageNo(1);
		boolean isLeftToRight = this.isLeftToRight();

		// Same left-to-right ordering and width offset as isHyperlinkTouchedInSpread.
		if (p1 < 0 && p0 == 0) {
			// 先頭ページのみの見開き
			ap[0] = isLeftToRight ? p1 : p0;
			ap[1] = !isLeftToRight ? p1 : p0;
		}
		else {
			ap[0] = isLeftToRight ? p0 : p1;
			ap[1] = isLeftToRight ? p1 : p0;
		}
		
		boolean isBefore = true;
		float xOffset = 0.f;

		RectF rect;
		
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(ap[i]);
			
			if (page == null) {
				isBefore = false;
			}
			else
			{
				if (isBefore == false) {
					xOffset = page.getWidth();
				}
				
				int cnt = page.getMovieCount();
				for (int j = cnt - 1; j >= 0; j--) {
					// 矩形を取得
					rect = page.getMovie(j).getActionRectOnPage();
					
					// A movie on the right page is shifted by the left page's width before
					// scaling.
					rect.left += xOffset;
					rect.right += xOffset;

					rect.left *= scaleX;
					rect.right *= scaleX;
					rect.top *= scaleY;
					rect.bottom *= scaleY;

					// 矩形にヒットしているかをテスト
					if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
						// ヒットした場合、該当するページの番号とムービーのインデックスを記録
						movieInfo[0] = ap[i];
						movieInfo[1] = j;
						return(true);
					}
				}
				
				if (i == 0) {
					xOffset = page.getWidth();
				}
			}
		}
		
		// ヒット無し
		return(false);
	}


	/*
	 * ムービーファイル名を取得する
	 * @param pageNo ページナンバー
	 * @param movieNo ムービーナンバー
	 * @return movieSrc ムービーファイル名
	 */
	public String getMovieFilePath(int pageNo, int movieNo)
	{
		String ret = new String();

		// ページ取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(ret);
		}
		
		// ムービーを取得
		CPFBookMovie m = page.getMovie(movieNo);
		// Returns an empty string when the page or the movie index is unknown.
		if (m == null) {
			return(ret);
		}
		
		ret = m.getMovieSrcPath();
		return(ret);
	}


	/*
	 * サウンドを指定箇所がタッチしているかどうかを返す
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param soundInfo サウンドインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	public boolean isSoundTouched(boolean isSinglePage, int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] soundInfo)
	{
		// Same dispatch as isHyperlinkTouched; soundInfo is written only on a hit and must hold at
		// least two ints.
		if (isSinglePage) {
			// 単一ページ指定の場合
			return(isSoundTouchedInPage(pageNo, touchedPoint, scaleX, scaleY, soundInfo));
		}
		else {
			// 見開きの場合、pageNoが存在する見開きのサウンドの中で当たったものを採用する
			return(isSoundTouchedInSpread(pageNo, touchedPoint, scaleX, scaleY, soundInfo));
		}
	}
	
	/*
	 * サウンドを指定箇所がタッチしているかどうかを返す（単一ページ指定）
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param soundInfo サウンドインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	private boolean isSoundTouchedInPage(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] soundInfo)
	{
		if (soundInfo.length < 2) {
			return(false);
		}
		
		// 単一ページの場合
		CPFBookPage page = mBook.getPage(pageNo);

		if (page == null) {
			return(false);
		}

		// ページに対してヒットテスト
		RectF rect;
			
		// 大きいインデックスのサウンドを優先的に選択する
		int cnt = page.getSoundCount();
		// The scan runs from the last index down, so later sounds win overlapping rectangles.
		for (int j = cnt - 1; j >= 0; j--) {
			// 矩形を取得
			rect = page.getSound(j).getActionRectOnPage();
			rect.left *= scaleX;
			rect.right *= scaleX;
			rect.top *= scaleY;
			rect.bottom *= scaleY;

			// 矩形にヒットしているかをテスト
			if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
				// ヒットした場合、該当するページの番号とインデックスを記録
				soundInfo[0] = pageNo;
				soundInfo[1] = j;
				return(true);
			}
		}

		return(false);
	}

	/*
	 * サウンドを指定箇所がタッチしているかどうかを返す（見開き指定）
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param soundInfo サウンドインデックス関係の情報配列
	 * @return true : タッチした、false : タッチしなかった
	 */
	private boolean isSoundTouchedInSpread(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] soundInfo)
	{
		if (soundInfo.length < 2) {
			return(false);
		}
		
		// 見開きの場合
		// pageNoが存在する見開きのサウンドの中で当たったものを採用する

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// 該当する見開きを取得
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		
		// 見開き内のページを左から順に並べる
		int[] ap = new int[2];
		int p0 = spr.getPageNo(0);
		int p1 = spr.getPageNo(1);
		boolean isLeftToRight = this.isLeftToRight();

		// Same left-to-right ordering and width offset as isHyperlinkTouchedInSpread.
		if (p1 < 0 && p0 == 0) {
			// 先頭ページのみの見開き
			ap[0] = isLeftToRight ? p1 : p0;
			ap[1] = !isLeftToRight ? p1 : p0;
		}
		else {
			ap[0] = isLeftToRight ? p0 : p1;
			ap[1] = isLeftToRight ? p1 : p0;
		}
		
		boolean isBefore = true;
		float xOffset = 0.f;

		RectF rect;
		
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(ap[i]);
			
			if (page == null) {
				isBefore = false;
			}
			else
			{
				if (isBefore == false) {
					xOffset = page.getWidth();
				}
				
				int cnt = page.getSoundCount();
				for (int j = cnt - 1; j >= 0; j--) {
					// 矩形を取得
					rect = page.getSound(j).getActionRectOnPage();
					
					// A sound on the right page is shifted by the left page's width before
					// scaling.
					rect.left += xOffset;
					rect.right += xOffset;

					rect.left *= scaleX;
					rect.right *= scaleX;
					rect.top *= scaleY;
					rect.bottom *= scaleY;

					// 矩形にヒットしているかをテスト
					if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
						// ヒットした場合、該当するページの番号とインデックスを記録
						soundInfo[0] = ap[i];
						soundInfo[1] = j;
						return(true);
					}
				}
				
				if (i == 0) {
					xOffset = page.getWidth();
				}
			}
		}
		
		// ヒット無し
		return(false);
	}


	/*
	 * サウンドファイル名を取得する
	 * @param pageNo ページナンバー
	 * @param soundNo サウンドナンバー
	 * @return soundSrc サウンドファイル名
	 */
	public String getSoundFilePath(int pageNo, int soundNo)
	{
		String ret = new String();

		// ページ取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(ret);
		}
		
		// サウンドを取得
		CPFBookSound s = page.getSound(soundNo);
		// Returns an empty string when the page or the sound index is unknown.
		if (s == null) {
			return(ret);
		}
		
		ret = s.getSoundSrcPath();
		return(ret);
	}


	/*
	 * アニメーションを指定箇所がタッチしているかどうかを返す
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param animationInfo アニメーションインデックス関係の情報配列：
	 * idx = 0,2,4,... のときは、ページ、
	 * idx = 1,3,5,... のときは、アニメーション情報
	 * @return true : タッチした、false : タッチしなかった
	 */
	public boolean isAnimationTouched(boolean isSinglePage, int pageNo, PointF touchedPoint, float scaleX, float scaleY, List<Integer> animationInfo)
	{
		// Unlike the other hit tests, every animation under the touch is reported. animationInfo
		// is cleared, then filled with page and index pairs; for example, [5, 2, 5, 0] means
		// animations 2 and 0 on page 5.
		if (isSinglePage) {
			// 単一ページ指定の場合
			return(isAnimationTouchedInPage(pageNo, touchedPoint, scaleX, scaleY, animationInfo));
		}
		else {
			// 見開きの場合、pageNoが存在する見開きのアニメーションの範囲内の場合とする
			return(isAnimationTouchedInSpread(pageNo, touchedPoint, scaleX, scaleY, animationInfo));
		}
	}

	private boolean isAnimationTouchedInPage(int pageNo, PointF touchedPoint, float scaleX, float scaleY, List<Integer> animationInfo)
	{
		// 配列を初期化
		animationInfo.clear();
		
		// 単一ページの場合
		CPFBookPage page = mBook.getPage(pageNo);

		// The list is cleared before the page lookup, so an unknown page also leaves it empty.
		if (page == null) {
			return(false);
		}

		int acnt = page.getAnimationCount();
		RectF rect;
		boolean hit = false;
			
		// Scanned from the last index down, so pairs are listed highest index first, and all hits
		// are kept instead of stopping at the first one.
		for (int j = acnt - 1; j >= 0; j--) {
			CPFBookAnimation anime = page.getAnimation(j);

			rect = anime.getActionRectOnPage();
			// 画像上からの位置に拡大倍率をかける
			rect.left *= scaleX;
			rect.right *= scaleX;
			rect.top *= scaleY;
			rect.bottom *= scaleY;

			// 矩形にヒットしているかをテスト
			if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
				// ヒットした場合、ページ番号、アニメーション番号を追加する
				animationInfo.add(pageNo);
				animationInfo.add(j);
				hit = true;
			}
		}
		
		// hit was already set inside the loop; this size check gives the same answer.
		if (animationInfo.size() > 0) {
			hit = true;
		}
		
		return(hit);
	}

	private boolean isAnimationTouchedInSpread(int pageNo, PointF touchedPoint, float scaleX, float scaleY, List<Integer> animationInfo)
	{
		// 配列を初期化
		animationInfo.clear();
		
		boolean hit = false;
		
		// 見開きの場合
		// pageNoが存在する見開きのアニメーションの範囲内の場合とする

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		// The list was already cleared, so an unknown page returns false with an empty list.
		if (page == null) {
			return(false);
		}

		// 該当する見開きを取得
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
		
		// 見開き内のページを左から順に並べる
		int[] ap = new int[2];
		int p0 = spr.getPageNo(0);
		int p1 = spr.getPageNo(1);
		boolean isLeftToRight = this.isLeftToRight();

		// Same left-to-right ordering and width offset as isHyperlinkTouchedInSpread; the left
		// page's pairs are listed before the right page's.
		if (p1 < 0 && p0 == 0) {
			// 先頭ページのみの見開き
			ap[0] = isLeftToRight ? p1 : p0;
			ap[1] = !isLeftToRight? p1 : p0;
		}
		else {
			ap[0] = isLeftToRight ? p0 : p1;
			ap[1] = isLeftToRight ? p1 : p0;
		}
		
		boolean isBefore = true;
		float xOffset = 0.f;

		RectF rect;
		
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(ap[i]);
			
			if (page == null) {
				isBefore = false;
			}
			else
			{
				if (isBefore == false) {
					xOffset = page.getWidth();
				}

				int acnt = page.getAnimationCount();

				for (int j = acnt - 1; j >= 0; j--) {
					CPFBookAnimation anime = page.getAnimation(j);

					// 矩形を取得
					rect = anime.getActionRectOnPage();
					
					// 画像上からの位置に見開きオフセットを足し、拡大倍率をかける
					rect.left += xOffset;
					rect.right += xOffset;
					rect.left *= scaleX;
					rect.right *= scaleX;
					rect.top *= scaleY;
					rect.bottom *= scaleY;

					// 矩形にヒットしているかをテスト
					if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
						// ヒットした場合、ページ番号、アニメーション番号を追加する
						animationInfo.add(ap[i]);
						animationInfo.add(j);
						hit = true;
					}
				}
				
				if (i == 0) {
					xOffset = page.getWidth();
				}
			}
		}

		// Keeps hit in step with the list: false whenever no pair was added.
		if (animationInfo.size() <= 0) {
			hit = false;
		}
		
		return(hit);
	}

	
	/*
	 * アニメーションの数を取得する
	 * @param pageNo ページナンバー
	 * @return アニメーション数
	 */
	public int getAnimationCount(int pageNo)
	{
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			// Returns -1 rather than 0, so callers can tell an unknown page from a page with no
			// animations.
			return(-1);
		}

		return(page.getAnimationCount());
	}


	/*
	 * アニメーションの相対座標点を取得する
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param animationNo アニメーションナンバー
	 * @return 相対点
	 */
	public PointF getAnimationRelationalPoint(boolean isSinglePage, int pageNo, int animationNo)
	{
		// ページの実pt数を取得する
		PointF relationalPoint = new PointF();
		
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			// Returns (0, 0) for an unknown page or animation.
			return(relationalPoint);
		}
		
		CPFBookAnimation anime = page.getAnimation(animationNo);
		if (anime == null) {
			return(relationalPoint);
		}

		// The top-left corner of the animation's operation rectangle, in page units, is the point
		// normalized below.
		RectF tmpRect = anime.getOperRectOnPage();
		PointF operPoint = new PointF(tmpRect.left, tmpRect.top);
		
		// 分母を設定
		float vp = 1.f;
		float hp = 1.f;
		
		// For a single page the point is divided by that page's own size, so x 150 on a 600-wide
		// page gives 0.25.
		if (isSinglePage) {
			hp = page.getWidth();
			vp = page.getHeight();
		}
		else {
			CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
			
			CPFBookPage p1 = mBook.getPage(spr.getPageNo(0));
			CPFBookPage p2 = mBook.getPage(spr.getPageNo(1));
			float pw1 = 0;
			float pw2 = 0;
			if (p1 != null) {
				pw1 = p1.getWidth();
			}
			if (p2 != null) {
				pw2 = p2.getWidth();
			}
			// The spread width is both widths added, or a lone page's width doubled as in
			// getSpreadImage; an empty slot counts as width 0.
			if (pw1 == 0) {
				hp = pw2 * 2;
			}
			else if (pw2 == 0) {
				hp = pw1 * 2;
			}
			else {
				hp = pw1 + pw2;
			}
			// The height is the animated page's own height, even when the other page is taller.
			vp = page.getHeight();

			// 見開きの右側に置かれるページは、左側の幅だけずらす（見開き画像と同じ配置）
			boolean isFirstPage = (pageNo == spr.getPageNo(0) && !(spr.getPageNo(1) < 0 && pageNo == 0));
			// isFirstPage is true for slot 0, except for a lone page 0, and the page sits on the
			// right when this differs from the book's direction. Left-to-right example: pages 4
			// and 5 are each 600 wide and page 5 is 800 tall. An animation at (100, 200) on page 5
			// shifts to x 700, giving (700/1200, 200/800) = (0.583, 0.25).
			if (isFirstPage != isLeftToRight()) {
				operPoint.x += hp - page.getWidth();
			}
		}
		
		// 点をセット
		relationalPoint.x = operPoint.x / hp;
		relationalPoint.y = operPoint.y / vp;
		
		return(relationalPoint);
	}


	/*
	 * アニメーションの画像を取得する
	 * @param pageNo ページナンバー
	 * @param animationNo アニメーションナンバー
	 * @return 画像
	 */
	public Bitmap getAnimationImage(int pageNo, int animationNo)
	{
		Bitmap b = null;
		String nameFormat = new String();

		CPFBookPage page = mBook.getPage(pageNo);

		if (page == null) {
			return(b);
		}
		
		CPFBookAnimation anime = page.getAnimation(animationNo);

		if (anime == null) {
			return(b);
		}
		
		nameFormat = anime.getPageImageSrcPath();
		
		// Unlike getImageByResourceName, this passes the path to mResource without a null check or
		// a catch, so any exception reaches the caller.
		b = mResource.getImageBitmap(nameFormat);
		
		return b;
	}
	
	
	/*
	 * ページアイテムの画像が指定箇所がタッチしているかどうかを返す
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param imageInfo 情報配列：[0]はページ番号、[1]はページアイテムのインデックス
	 * @return true : タッチした、false : タッチしなかった
	 */
	public boolean isPageItemImageTouched(boolean isSinglePage, int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] imageInfo)
	{
		// imageInfo[1] receives the page item index, not the image's own index within the item.
		// The array is written only on a hit and must hold at least two ints.
		if (isSinglePage) {
			// 単一ページ指定の場合
			return(isPageItemImageTouchedInPage(pageNo, touchedPoint, scaleX, scaleY, imageInfo));
		}
		else {
			// 見開きの場合、pageNoが存在する見開きのページアイテムの中で当たったものを採用する
			return(isPageItemImageTouchedInSpread(pageNo, touchedPoint, scaleX, scaleY, imageInfo));
		}
	}

	private boolean isPageItemImageTouchedInPage(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] imageInfo)
	{
		// 単一ページの場合
		CPFBookPage page = mBook.getPage(pageNo);

		if (page == null) {
			return(false);
		}
	
		// ページアイテムに対してヒットテスト
		RectF rect;
			
		// 大きいインデックスのページアイテムを優先的に選択する
		int pcnt = page.getPageItemCount();
		
		// Items are scanned from the last one down, so later items win overlaps. Images inside an
		// item are checked in order, and a hit on any of them selects the whole item.
		for (int i = pcnt - 1; i >= 0; i--) {
			CPFBookPageItem item = page.getPageItem(i);
		
			int icnt = item.getPageItemImageCount();
			for (int j = 0; j < icnt; j++) {
				// 矩形を取得
				rect = item.getPageItemImage(j).getRealRect();
				rect.left *= scaleX;
				rect.right *= scaleX;
				rect.top *= scaleY;
				rect.bottom *= scaleY;
			
				// 矩形にヒットしているかをテスト
				if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
					// ヒットした場合、該当するページの番号とページアイテムのインデックスを記録
					imageInfo[0] = pageNo;
					imageInfo[1] = i;
					return(true);
				}
			}
		}
		
		return(false);
	}

	private boolean isPageItemImageTouchedInSpread(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] imageInfo)
	{
		// pageNoが存在する見開きのページアイテムの中で当たったものを採用する

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// 該当する見開きを取得
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
			
		// 見開き内のページを左から順に並べる
		int[] ap = new int[2];
		int p0 = spr.getPageNo(0);
		int p1 = spr.getPageNo(1);
		boolean isLeftToRight = this.isLeftToRight();

		// Same left-to-right ordering and width offset as isHyperlinkTouchedInSpread.
		if (p1 < 0 && p0 == 0) {
			// 先頭ページのみの見開き
			ap[0] = isLeftToRight ? p1 : p0;
			ap[1] = !isLeftToRight ? p1 : p0;
		}
		else {
			ap[0] = isLeftToRight ? p0 : p1;
			ap[1] = isLeftToRight ? p1 : p0;
		}
			
		boolean isBefore = true;
		float xOffset = 0.f;

		RectF rect;
			
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(ap[i]);
				
			if (page == null) {
				isBefore = false;
			}
			else
			{
				if (isBefore == false) {
					xOffset = page.getWidth();
				}
					
				int pcnt = page.getPageItemCount();
				for (int j = pcnt - 1; j >= 0; j--) {
					CPFBookPageItem item = page.getPageItem(j);
					
					int icnt = item.getPageItemImageCount();
					for (int k = 0; k < icnt; k++) {
						// 矩形を取得
						rect = item.getPageItemImage(k).getRealRect();

						rect.left += xOffset;
						rect.right += xOffset;
					
						rect.left *= scaleX;
						rect.right *= scaleX;
						rect.top *= scaleY;
						rect.bottom *= scaleY;
							
						// 矩形にヒットしているかをテスト
						if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
							// ヒットした場合、該当するページの番号とページアイテムのインデックスを記録
							imageInfo[0] = ap[i];
							// j is the item index on page ap[i]; k, the image index, is not
							// reported.
							imageInfo[1] = j;
							return(true);
						}
					}
				}

				if (i == 0) {
					xOffset = page.getWidth();
				}
			}
		}
			
		// ヒット無し
		return(false);
	}


	/*
	 * ページアイテムの文章が指定箇所がタッチしているかどうかを返す
	 * @param isSinglePage 単一ページ表示かどうか
	 * @param pageNo ページナンバー
	 * @param touchedPoint タッチされた座標
	 * @param scaleX 表示上の横方向の拡大倍率
	 * @param scaleY 表示上の縦方向の拡大倍率
	 * @param textInfo 情報配列：[0]はページ番号、[1]はページアイテムのインデックス
	 * @return true : タッチした、false : タッチしなかった
	 */
	public boolean isPageItemTextTouched(boolean isSinglePage, int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] textInfo)
	{
		// textInfo[1] receives the page item index, not the text's own index within the item. The
		// array is written only on a hit.
		if (isSinglePage) {
			// 単一ページ指定の場合
			return(isPageItemTextTouchedInPage(pageNo, touchedPoint, scaleX, scaleY, textInfo));
		}
		else {
			// 見開きの場合、pageNoが存在する見開きのページアイテムの中で当たったものを採用する
			return(isPageItemTextTouchedInSpread(pageNo, touchedPoint, scaleX, scaleY, textInfo));
		}
	}

	private boolean isPageItemTextTouchedInPage(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] textInfo)
	{
		// 単一ページの場合
		CPFBookPage page = mBook.getPage(pageNo);

		if (page == null) {
			return(false);
		}
	
		// ページアイテムに対してヒットテスト
		RectF rect;
			
		// 大きいインデックスのページアイテムを優先的に選択する
		int pcnt = page.getPageItemCount();
		
		// Items are scanned from the last one down, and a hit on any of an item's texts selects
		// that item.
		for (int i = pcnt - 1; i >= 0; i--) {
			CPFBookPageItem item = page.getPageItem(i);
		
			int tcnt = item.getPageItemTextCount();
			for (int j = 0; j < tcnt; j++) {
				// 矩形を取得
				rect = item.getPageItemText(j).getRealRect();
				rect.left *= scaleX;
				rect.right *= scaleX;
				rect.top *= scaleY;
				rect.bottom *= scaleY;
			
				// 矩形にヒットしているかをテスト
				if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
					// ヒットした場合、該当するページの番号とページアイテムのインデックスを記録
					textInfo[0] = pageNo;
					textInfo[1] = i;
					return(true);
				}
			}
		}
		
		return(false);
	}

	private boolean isPageItemTextTouchedInSpread(int pageNo, PointF touchedPoint, float scaleX, float scaleY, int[] textInfo)
	{
		// pageNoが存在する見開きのページアイテムの中で当たったものを採用する

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// 該当する見開きを取得
		CPFBookSpread spr = mBook.getSpread(page.getSpreadNo());
			
		// 見開き内のページを左から順に並べる
		int[] ap = new int[2];
		int p0 = spr.getPageNo(0);
		int p1 = spr.getPageNo(1);
		boolean isLeftToRight = this.isLeftToRight();

		// Same left-to-right ordering and width offset as isHyperlinkTouchedInSpread.
		if (p1 < 0 && p0 == 0) {
			// 先頭ページのみの見開き
			ap[0] = isLeftToRight ? p1 : p0;
			ap[1] = !isLeftToRight ? p1 : p0;
		}
		else {
			ap[0] = isLeftToRight ? p0 : p1;
			ap[1] = isLeftToRight ? p1 : p0;
		}
			
		boolean isBefore = true;
		float xOffset = 0.f;

		RectF rect;
			
		for (int i = 0; i < 2; i++) {
			page = mBook.getPage(ap[i]);
				
			if (page == null) {
				isBefore = false;
			}
			else
			{
				if (isBefore == false) {
					xOffset = page.getWidth();
				}
					
				int pcnt = page.getPageItemCount();
				for (int j = pcnt - 1; j >= 0; j--) {
					CPFBookPageItem item = page.getPageItem(j);
					
					int icnt = item.getPageItemTextCount();
					for (int k = 0; k < icnt; k++) {
						// 矩形を取得
						rect = item.getPageItemText(k).getRealRect();

						rect.left += xOffset;
						rect.right += xOffset;
					
						rect.left *= scaleX;
						rect.right *= scaleX;
						rect.top *= scaleY;
						rect.bottom *= scaleY;
							
						// 矩形にヒットしているかをテスト
						if (rect.contains(touchedPoint.x, touchedPoint.y) == true) {
							// ヒットした場合、該当するページの番号とページアイテムのインデックスを記録
							textInfo[0] = ap[i];
							// j is the item index on page ap[i]; k, the text index, is not
							// reported.
							textInfo[1] = j;
							return(true);
						}
					}
				}

				if (i == 0) {
					xOffset = page.getWidth();
				}
			}
		}
			
		// ヒット無し
		return(false);
	}


	/*
	 * XMLファイルを返す
	 * @param xmlFileName XMLファイル名
	 * @return XMLファイル
	 */
	public InputSource getXmlFileSource(String xmlFileName)
	{
		// These pass straight through to mResource, so they work only after initialize has built
		// it.
		InputSource source = mResource.getXmlFileSource(xmlFileName);
		
		return(source);
	}
	
	
	/*
	 * ムービーのURIを返す
	 * @param movieFileName ムービーファイル名
	 * @return ムービーファイルのURI
	 */
	public Uri getMovieUri(String movieFileName)
	{
		return(mResource.getMovieUri(movieFileName));
	}

	
	/*
	 * サウンドのURIを返す
	 * @param soundFileName サウンドファイル名
	 * @return サウンドファイルのURI
	 */
	public Uri getSoundUri(String soundFileName)
	{
		Uri uri = mResource.getSoundUri(soundFileName);
		
		return(uri);
	}
	
	
	/*
	 * 指定されたページの指定されたページアイテムが画像を含むかどうかを返す
	 * @param pageNo ページナンバー
	 * @param pageItemNo ページアイテムナンバー
	 * @return true : 含む、false : 含まない
	 */
	public boolean hasPageItemImage(int pageNo, int pageItemNo)
	{
		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// ページアイテムを取得
		CPFBookPageItem item = page.getPageItem(pageItemNo);
		
		// ページアイテムの画像を全て走査する
		int icnt = item.getPageItemImageCount();
		// Each image is fully decoded just to read its size.
		for (int i = 0; i < icnt; i++) {
			// 画像タグのsrcに対する画像データを用意
			Bitmap img = getImageByResourceName(item.getPageItemImage(i).getImgSrc());
			// An image that fails to load is skipped like an absent one.
			if (img == null) {
				continue;
			}
			
			//--------------------------------------------------------------------------
			// 画像のサイズが無視する最大サイズ以下なら、無視する
			//--------------------------------------------------------------------------
			if (img.getWidth() <= this.mMaxWidth || img.getHeight() <= this.mMaxHeight) {
				// An image counts only if it is larger than both limits. With limits of 50 and 50,
				// a 300x40 image is ignored because its height is 40. With the default limits of
				// 0, any image of positive size counts.
				continue;
			}
			
			// Returns at the first image that qualifies; only the false path reaches the gc call.
			return(true);
		}
		
    	// ガベージコレクトを実行
    	System.gc();
		return(false);
	}

	/*
	 * 指定されたページの指定されたページアイテムに含まれる画像の配列を取得する
	 * @param pageNo ページナンバー
	 * @param pageItemNo ページアイテムナンバー
	 * @return 画像配列
	 */
	public List<Bitmap> getPageItemImageList(int pageNo, int pageItemNo)
	{
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(bitmapList);
		}

		// ページアイテムを取得
		CPFBookPageItem item = page.getPageItem(pageItemNo);
		
		// ページアイテムの画像を全て走査する
		int icnt = item.getPageItemImageCount();
		for (int i = 0; i < icnt; i++) {
			// 画像タグのsrcに対する画像データを用意
			Bitmap img = getImageByResourceName(item.getPageItemImage(i).getImgSrc());
			if (img == null) {
				continue;
			}
			
			//--------------------------------------------------------------------------
			// 画像のサイズが無視する最大サイズ以下なら、無視する
			//--------------------------------------------------------------------------
			if (img.getWidth() <= this.mMaxWidth || img.getHeight() <= this.mMaxHeight) {
				// Same filter as hasPageItemImage, so for the same page and item this list is
				// empty exactly when that method returns false.
				continue;
			}
			
			// リストに追加する
			bitmapList.add(img);
		}

    	// ガベージコレクトを実行
    	System.gc();
		return(bitmapList);
	}

	
	/*
	 * 指定されたページの指定されたページアイテムが文章を含むかどうかを返す
	 * @param pageNo ページナンバー
	 * @param pageItemNo ページアイテムナンバー
	 * @return true : 含む、false : 含まない
	 */
	public boolean hasPageItemText(int pageNo, int pageItemNo)
	{
		// 該当するページを取得
		CPFBookPage page = this.mBook.getPage(pageNo);
		if (page == null) {
			return(false);
		}

		// ページアイテムを取得
		CPFBookPageItem item = page.getPageItem(pageItemNo);
		
		// ページアイテムの文章を全て走査する
		int tcnt = item.getPageItemTextCount();
		for (int i = 0; i < tcnt; i++) {
			// 文章の内容を取得
			String textContents = item.getPageItemText(i).getTextContents();
			if (textContents == null) {
				continue;
			}
			
			//--------------------------------------------------------------------------
			// 文章が無視する最大文字数以下なら、無視する
			//--------------------------------------------------------------------------
			if (textContents.length() <= this.mMaxLength) {
				// A text must be longer than mMaxLength. With a limit of 3, abc is skipped and
				// abcd counts; with the default of 0, any non-empty text counts.
				continue;
			}
			
			return(true);
		}
		
		//--------------------------------------------------------------------------
		// 処理を終了する前に、ガベージコレクトを実行
		//--------------------------------------------------------------------------
    	System.gc();
		return(false);
	}

	
	/*
	 * 指定されたページの指定されたページアイテムに含まれる文章の配列を取得する
	 * @param pageNo ページナンバー
	 * @param pageItemNo ページアイテムナンバー
	 * @return 文章配列
	 */
	public List<String> getPageItemTextList(int pageNo, int pageItemNo)
	{
		List<String> textList = new ArrayList<String>();

		// 該当するページを取得
		CPFBookPage page = mBook.getPage(pageNo);
		if (page == null) {
			return(textList);
		}

		// ページアイテムを取得
		CPFBookPageItem item = page.getPageItem(pageItemNo);
		
		// ページアイテムの文章を全て走査する
		int tcnt = item.getPageItemTextCount();
		for (int i = 0; i < tcnt; i++) {
			// 文章の内容を取得
			String textContents = item.getPageItemText(i).getTextContents();
			if (textContents == null) {
				continue;
			}
			
			//--------------------------------------------------------------------------
			// 文章が無視する最大文字数以下なら、無視する
			//--------------------------------------------------------------------------
			if (textContents.length() <= this.mMaxLength) {
				// Same null and length filter as hasPageItemText.
				continue;
			}
			
			//--------------------------------------------------------------------------
			// リストに追加する
			//--------------------------------------------------------------------------
			textList.add(textContents);
		}

    	// ガベージコレクトを実行
    	System.gc();
		return(textList);
	}
	
	
	/* 
	 * 対象とする書籍の文章（ページアイテム）の中から、検索文字列の該当箇所以降の文と
	 * 関連するナンボを返す。
	 * @param searchText 検索文字列
	 * @return 一致する項目群
	 */
	public List<CPFFoundItem> findText(String searchText)
	{
		List<CPFFoundItem> findArray = new ArrayList<CPFFoundItem>();
		
		// 全ページを対象に検索する
		int pageCount = this.getPageCount();
		CPFBookPage page = null;
		
		// Pages are walked in order, so results are ordered by page, then item, then text.
		for (int i = 0; i < pageCount; i++) {
			page = mBook.getPage(i);
			
			//--------------------------------------------------------------------------
			// ページ内に含まれるページ要素(ページアイテム)数を取得する
			//--------------------------------------------------------------------------
			int itemCount = page.getPageItemCount();
			for (int j = 0; j < itemCount; j++) {
				// ページアイテムを取得する
				CPFBookPageItem pageItem = page.getPageItem(j);
				
				//--------------------------------------------------------------------------
				// アイテムのテキスト配列に対して、処理を実施する
				//--------------------------------------------------------------------------
				int itemTextCount = pageItem.getPageItemTextCount();
				for (int k = 0; k < itemTextCount; k++) {
					//--------------------------------------------------------------------------
					// 文章を取得する
					//--------------------------------------------------------------------------
					String textContents = pageItem.getPageItemText(k).getTextContents();
					
					//--------------------------------------------------------------------------
					// 文章中に入力ワードが含まれていたら、リストに追加する
					// このとき、マッチした文章の部分も抽出しておく
					//--------------------------------------------------------------------------
					int matchPoint = textContents.indexOf(searchText);
					// indexOf is a plain, case-sensitive substring search, unlike the regex
					// matching used for bookmarks. Each matching text gives one item, holding its
					// page's nombre and the text from the first match onward: abcdef searched for
					// cd yields cdef. An empty search string matches at position 0, so each text
					// is returned whole.
					if (matchPoint >= 0) {
						CPFFoundItem foundItem = new CPFFoundItem();
						
						// マッチ項目にナンボと、該当文や対象を示す項目などをセットする
						foundItem.setNombreString(page.getNombreString());
						
						//--------------------------------------------------------------------------
						// マッチした文章の開始位置以降を取得し、セットする
						//--------------------------------------------------------------------------
						String tmpText = textContents.substring(matchPoint);
						foundItem.setSentence(tmpText);
						
						//--------------------------------------------------------------------------
						// マッチ結果に追加する
						//--------------------------------------------------------------------------
						findArray.add(foundItem);
					}
				}
			}
		}
		
		return(findArray);
	}

	
	/*
	 * 見開きページの最大ズーム拡大率を取得する
	 */
	public float getSpreadPageMaxZoomScale()
	{
		return(this.mSpreadPageMaxZoomScale);
	}
	
	
	/**
	 * 見開きページの最大ズーム拡大率を設定する
	 */
	public void setSpreadPageMaxZoomScale(float maxScale)
	{
		// Stored without range checks. Within this class, the zoom limits, status bar height and
		// touch-area height are read only by their own getters.
		this.mSpreadPageMaxZoomScale = maxScale;
	}
	
	
	/*
	 * 見開きページの最低ズーム拡大率を取得する
	 */
	public float getSpreadPageMinZoomScale()
	{
		return(this.mSpreadPageMinZoomScale);
	}
	
	
	/**
	 * 見開きページの最低ズーム拡大率を設定する
	 */
	public void setSpreadPageMinZoomScale(float minScale)
	{
		this.mSpreadPageMinZoomScale = minScale;
	}
	
	
	/**
	 * 単一ページの最大ズーム拡大率を取得する
	 */
	public float getSinglePageMaxZoomScale()
	{
		return(this.mSinglePageMaxZoomScale);
	}
	
	
	/**
	 * 単一ページの最大ズーム拡大率を設定する
	 */
	public void setSinglePageMaxZoomScale(float maxScale)
	{
		this.mSinglePageMaxZoomScale = maxScale;
	}
	
	
	/*
	 * 単一ページの最低ズーム拡大率を取得する
	 */
	public float getSinglePageMinZoomScale()
	{
		return(this.mSinglePageMinZoomScale);
	}
	

	/*
	 * 単一ページの最低ズーム拡大率を設定する
	 */
	public void setSinglePageMinZoomScale(float minScale)
	{
		this.mSinglePageMinZoomScale = minScale;
	}

	
	/*
	 * 無視する画像項目の最大幅を取得する
	 */
	public float getIgnoredImageItemMaxWidth()
	{
		return(this.mMaxWidth);
	}
	
	
	/**
	 * 無視する画像項目の最大幅を設定する
	 */
	public void setIgnoredImageItemMaxWidth(float maxWidth)
	{
		// Read by hasPageItemImage and getPageItemImageList as an exclusive lower bound on image
		// width.
		this.mMaxWidth = maxWidth;
	}

	
	/*
	 * 無視する画像項目の最大高さを取得する
	 */
	public float getIgnoredImageItemMaxHeight()
	{
		return(this.mMaxHeight);
	}
	
	
	/**
	 * 無視する画像項目の最大高さを設定する
	 */
	public void setIgnoredImageItemMaxHeight(float maxHeight)
	{
		// Read by hasPageItemImage and getPageItemImageList as an exclusive lower bound on image
		// height.
		this.mMaxHeight = maxHeight;
	}
	
	
	/*
	 * 無視するテキスト項目の最大長さを取得する
	 */
	public int getIgnoredTextItemMaxLength()
	{
		return(this.mMaxLength);
	}
	
	
	/**
	 * 無視するテキスト項目の最大長さを設定する
	 */
	public void setIgnoredTextItemMaxLength(int maxLength)
	{
		// Read by hasPageItemText and getPageItemTextList; texts at or below this length are
		// skipped.
		this.mMaxLength = maxLength;
	}
	

	/**
	 * タッチされる領域の高さを取得する
	 * @return タッチ範囲の高さ（ピクセル）
	 */
	public float getTouchedAreaHeight()
	{
		return(this.mTouchAreaHeight);
	}


	/**
	 * タッチされる領域の高さを設定する
	 * @param height タッチ範囲の高さ
	 */
	public void setTouchedAreaHeight(float height)
	{
		this.mTouchAreaHeight = height;
	}
	

	/**
	 * 同じ見開きページ内に含まれるページかどうかを返す
	 * @param firstPageNo 一つめの対象とするページ番号：0 <= firstPageNo < pageCount
	 * @param secondPageNo 二つめの対象とするページ番号：0 <= secondPageNo < pageCount
	 * @return true : 同じ、false : 違う
	 */
	public boolean containedSameSpread(int firstPageNo, int secondPageNo)
	{
		//--------------------------------------------------------------------------
		// 第一のページを取得する
		//--------------------------------------------------------------------------
		CPFBookPage firstPageObj = this.mBook.getPage(firstPageNo);
		// An unknown page on either side gives false instead of a comparison.
		if (firstPageObj == null) {
			return(false);
		}
		
		//--------------------------------------------------------------------------
		// 第二のページを取得する
		//--------------------------------------------------------------------------
		CPFBookPage secondPageObj = this.mBook.getPage(secondPageNo);
		if (secondPageObj == null) {
			return(false);
		}
		
		//--------------------------------------------------------------------------
		// 見開きナンバー同士の一致判定を行う
		//--------------------------------------------------------------------------
		if (firstPageObj.getSpreadNo() == secondPageObj.getSpreadNo()) {
			// Pages share a spread when their spread numbers are equal, so a page always shares a
			// spread with itself.
			return(true);
		}
		else {
			return(false);
		}
	}
	
	/*
	 * 唯一のインスタンス
	 */
	private static CPFDataManager mInstance = null;
}
