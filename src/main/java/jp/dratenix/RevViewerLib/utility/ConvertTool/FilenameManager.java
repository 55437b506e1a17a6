/*
 * Rearranges an extracted book folder at root/path into two flat resource folders, drawable and
 * raw. It moves the top-level path.xml into raw. Then, for each remaining subfolder, it moves the
 * XML files into raw with a "page" prefix and sorts nested folders by name into drawable or raw
 * with a tag prefix, deleting each subfolder once it is handled. Every moved name is lowercased
 * and loses its extension. Each move goes through RenameToRetry, and the first failure stops the
 * whole run with false, leaving earlier moves in place.
 */
package jp.dratenix.RevViewerLib.utility.ConvertTool;

import java.io.File;

import jp.dratenix.RevViewerLib.utility.CPFUtility;

public class FilenameManager {

	//ソースフォルダ（images）
	private static final String OLDDIR_IMAGE = "images";
	//ソースフォルダ（movies）
	private static final String OLDDIR_MOVIE = "movies";
	//ソースフォルダ（pnrmimages）
	private static final String OLDDIR_PANORAMA = "pnrmimages";
	//ソースフォルダ（sounds）
	private static final String OLDDIR_SOUND = "sounds";
	//ソースフォルダ（animations）
	private static final String OLDDIR_ANIMATION = "animations";
	//ソースフォルダ（cvflimages）
	private static final String OLDDIR_COVERFLOW = "cvflimages";
	//ソースフォルダ（slideimages）
	private static final String OLDDIR_SLIDE = "slideimages";
	//ソースフォルダ（3dimages）
	private static final String OLDDIR_3D = "3dimages";

	//リソースフォルダ（raw）
	private static final String RESDIR_RAW = "raw";
	//リソースフォルダ（drawable）
	private static final String RESDIR_IMAGE = "drawable";

	//xmlファイル拡張子
	private static final String FILEEXT_XML = ".xml";

	//リソースファイル移行後のタグ
	private static final String NEWTAG_IMAGE = "page";
	/**
	 * Each tag is prepended to a moved file's lowercased name, so the source folder stays visible
	 * in the flat resource folder.
	 */
	private static final String NEWTAG_MOVIE = "movie";
	private static final String NEWTAG_PANORAMA = "panorama";
	private static final String NEWTAG_SOUND = "sound";
	private static final String NEWTAG_ANIMATION = "animation";
	private static final String NEWTAG_COVERFLOW = "coverflow";
	private static final String NEWTAG_SLIDE = "slide";
	private static final String NEWTAG_3D = "threed";

	/**
	 * This is the parent directory that holds the extracted book folder.
	 */
	private String mRootPath = null;
	/**
	 * This is the book folder name. It is also the base name of the top-level XML file.
	 */
	private String mDataPath = null;

	//コンストラクタ
	public FilenameManager(String root, String path) {
		mRootPath = root;
		mDataPath = path;
	}

	/** 
	 * メソッド
	 * <ul>
	 * <li>ファイル名・ディレクトリ名を置換します。</li>
	 * </ul>
	 * 
	 * @return					true:処理成功 false:処理失敗
	 */
	public boolean replace() {
		// mkdir returns false when a folder already exists; that result is ignored, so an existing
		// drawable or raw folder is reused.
		try {
			//パスチェック
			File resRoot = new File(mRootPath + "/" + mDataPath,RESDIR_IMAGE);			//drawableフォルダ
			resRoot.mkdir();
			File rawRoot = new File(mRootPath + "/" + mDataPath,RESDIR_RAW);			//rawフォルダ
			rawRoot.mkdir();

			//ルートにあるxmlファイルの名前変更
			File root = new File(mRootPath + "/" + mDataPath,mDataPath + FILEEXT_XML);	//ルートのxmlファイル
			// Without path/path.xml, nothing is moved and the subfolders stay untouched.
			if (!root.exists()) {														//ルートのxmlファイルが存在しない場合
				return false;
			}
			File file = new File(rawRoot,mDataPath.toLowerCase());						//ファイル名を小文字に変換
			if(!RenameToRetry(root, file)) return false;

			//ソースファイルディレクトリの取得
			File resRootName = new File(mRootPath + "/" + mDataPath);					//各種フォルダ
			//ソースファイルのフィルタリング
			String[] list = resRootName.list(new FileFilter());

			//サブフォルダがなくなるまで繰り返し
			for (String subFolderName : list) {
				//ソースファイル
				File subFolder = new File(resRootName,subFolderName);					//各種フォルダ
				// The filter leaves only subdirectories, so subFolder.list() returns an array here
				// rather than null.
				String subFolderPath = subFolder.getPath();
				String[] fileList = subFolder.list();

				for (String subFileName : fileList) {
					File subFile = new File(subFolderPath,subFileName);
					// Files are handled by extension. Folders are dispatched by the first
					// contains() match in the order below; 3dimages and cvflimages also contain
					// "images", so they are caught by their own earlier tests.
					if (subFile.isFile()) {
						//拡張子の比較
						String tag = subFileName.substring(Math.max(0, subFileName.length() - 4));
						if (tag.matches(FILEEXT_XML)) {
							//xmlファイル
							//リソースファイル移行後のファイル名作成
							File renamePage = new File(rawRoot,NEWTAG_IMAGE + subFileName.toLowerCase());
							// The extension is stripped, giving raw/pagep01 for the example above.
							File checkFile = new File(renamePage.getParent(), CPFUtility.getPreffix(renamePage.getName()));
							if(!RenameToRetry(subFile, checkFile)) return false;
						}
					} else {
						//対応するリソースフォルダに振り分け
						if (subFileName.contains(OLDDIR_3D)) {
							//3dimagesフォルダ
							if (!replaceDrawableFiles(subFile,resRoot,NEWTAG_3D)) return false;
						} else if (subFileName.contains(OLDDIR_ANIMATION)) {
							//animationsフォルダ
							if (!replaceDrawableFiles(subFile,resRoot,NEWTAG_ANIMATION)) return false; 
						} else if (subFileName.contains(OLDDIR_COVERFLOW)) {
							//cvflimagesフォルダ
							if (!replaceDrawableFiles(subFile,resRoot,NEWTAG_COVERFLOW)) return false;
						} else if (subFileName.contains(OLDDIR_IMAGE)) {
							//imagesフォルダ
							if (!replaceDrawableFiles(subFile,resRoot,NEWTAG_IMAGE)) return false;
						} else if (subFileName.contains(OLDDIR_MOVIE)) {
							//moviesフォルダ
							if (!replaceDrawableFiles(subFile,rawRoot,NEWTAG_MOVIE)) return false;
						} else if (subFileName.contains(OLDDIR_PANORAMA)) {
							//pnrmimagesフォルダ
							if (!replaceDrawableFiles(subFile,resRoot,NEWTAG_PANORAMA)) return false;
						} else if (subFileName.contains(OLDDIR_SLIDE)) {
							//slideimagesフォルダ
							if (!replaceDrawableFiles(subFile,resRoot,NEWTAG_SLIDE)) return false;
						} else if (subFileName.contains(OLDDIR_SOUND)) {
							//soundsフォルダ
							if (!replaceDrawableFiles(subFile,rawRoot,NEWTAG_SOUND)) return false;
						}
					}
				}
				//サブフォルダの削除
				deleteAll(subFolder);
			}
		} catch (SecurityException e1) {
			// Any exception ends the run as a failure, leaving any files already moved in place.
			return false;
		} catch (Exception e2) {
			return false;
		}

		return true;
	}

	/** 
	 * メソッド
	 * <ul>
	 * <li>指定されたリソースフォルダのファイル名を小文字に変換しタグを付加します。</li>
	 * </ul>
	 * 
	 * @param	sourceFile	基準となるファイル
	 * @param	resRoot		処理対象のルートフォルダ
	 * @param	newTag		ファイルに付加するタグ
	 * @return	true:処理成功 false:処理失敗
	 */
	private boolean replaceDrawableFiles(File sourceFile,File resRoot,String newTag) {
		// Moves every entry of sourceFile into resRoot under tag + lowercased name, without the
		// extension. For example, "Btn.PNG" with tag "animation" becomes drawable/animationbtn.
		String sourcePath = sourceFile.getPath();
		String[] imageFiles = sourceFile.list();

		// list() gives null when the path is not a readable directory. That case counts as nothing
		// to move, not as failure.
		if (imageFiles == null) return true;
		//タグ付き・小文字・拡張子なしのファイル名でリソースフォルダへ移動
		for (String imageName : imageFiles) {
			File imageFile = new File(sourcePath,imageName);
			File retryFile = new File(resRoot,newTag + imageName.toLowerCase());
			// Two sources that differ only by case or extension map to the same target. The later
			// one then replaces the earlier, because RenameToRetry deletes an existing target
			// first.
			if(!RenameToRetry(imageFile, new File(retryFile.getParent(), CPFUtility.getPreffix(retryFile.getName())))) return false;
		}
		return true;
	}

	/** 
	 * メソッド
	 * <ul>
	 * <li>指定されたフォルダを丸ごと削除します。</li>
	 * </ul>
	 * 
	 * @param	file 処理対象のフォルダ
	 */
	private static void deleteAll(File file) {
		// Removes files first, then the now-empty directory, working depth-first; a non-empty
		// directory cannot be deleted.
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		}
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				deleteAll (fileList[i]);
			}
			file.delete();
		}
	}
	/** 
	* メソッド
	* <ul>
	* <li>ファイルをリネームします。失敗した場合は最大30回まで再試行します。</li>
	* </ul>
	* 
	* @param sourceFile リネーム元のファイルクラスを指定します。
	* @param destinationFile リネーム先のファイルクラスを指定します。
	* @return リネームの戻り値
	*/
	private static boolean RenameToRetry(File sourceFile,File destinationFile){
		// Each pass through the loop makes one attempt, giving up to 30 attempts. Every failed
		// attempt is followed by a 500 ms sleep, so a persistent failure blocks the calling thread
		// for about 15 seconds.
		int COUNT = 30;
		boolean result = false;
		do{
			COUNT--;
			// An existing target is removed first, because renameTo may not overwrite it. A
			// non-empty target directory survives the delete and keeps the rename failing.
			if(destinationFile.exists())destinationFile.delete();
			//ファイル名を置換
			result = sourceFile.renameTo(destinationFile);
			if(result == true) break;
			try {
				Thread.sleep(500);
			}catch (InterruptedException e) {
				// This restores the interrupt flag and stops retrying, so the method returns
				// false.
				Thread.currentThread().interrupt();
				break;
			}
		}while(COUNT > 0);

		return result;
	}
}
