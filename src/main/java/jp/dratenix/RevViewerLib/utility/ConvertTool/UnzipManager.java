/*
 * Extracts every entry of a zip file into a destination folder and returns OK, INVALID_ARCHIVE or
 * IO_ERROR. Before writing, it checks each entry's resolved path with isInsideDirectory and
 * rejects the whole archive if the path lands outside the folder. The first directory entry's
 * name, without its trailing slash, is kept in mRootName for getRootName to report after unzipFile
 * returns. getRootDirectoryName reads the first entry name directly, without extracting.
 */
package jp.dratenix.RevViewerLib.utility.ConvertTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnzipManager {
	//圧縮ファイルバッファサイズ
	private static final int BUFFER_SIZE = 1024000;
	
	//実行結果（成功）
	public static final int OK = 0;
	//実行結果（不正なアーカイブ）
	public static final int INVALID_ARCHIVE = 1;
	//実行結果（IO障害）
	public static final int IO_ERROR = 2;

	//解凍先のルートフォルダ名称
	private String mRootName = null;	
	
	//コンストラクタ
	public UnzipManager() {
		// An empty name means no root has been captured yet. Once set, it is never replaced, so
		// reusing an instance keeps the first archive's root.
		mRootName = new String();
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>指定された圧縮ファイルを解凍して出力します。</li>
	 * </ul>
	 * 
	 * @param	filePath		入力元のファイル
	 * @param	unzipPath	解凍後の出力フォルダ
	 * @return	0:成功 1:入力不正 2:IO障害、その他
	 */
	public int unzipFile(String filePath,String unzipPath) {
		if (filePath == null || unzipPath == null) {
			return IO_ERROR;
		}
		File destinationRoot = new File(unzipPath);
		if (!destinationRoot.exists()) {
			// mkdir creates one level only. If the parent is missing, writing the first file
			// fails, and the result is IO_ERROR.
			destinationRoot.mkdir();
		}
		// ZipException is a subclass of IOException, so its catch comes first. Corrupt or escaping
		// archives leave this initial INVALID_ARCHIVE value, while other I/O failures switch it to
		// IO_ERROR.
		int status = INVALID_ARCHIVE;
		BufferedInputStream source = null;
		BufferedOutputStream destination = null;
		byte[] tempData = null;
		ZipFile zipFile = null;
		try {
				//元ファイル
				zipFile = new ZipFile(filePath);
				//ファイルリスト
				Enumeration<?> e = zipFile.entries();
				//ファイル1件ごとに繰り返し
				while (e.hasMoreElements()) {
					// Files are written without creating their parent folders, so a folder's
					// directory entry must come before the entries inside it.
					ZipEntry entry = (ZipEntry)e.nextElement();
					//ルート + 圧縮ファイルエントリ
					File destinationFile = new File(destinationRoot,entry.getName());
					//解凍先フォルダの外を指すエントリは不正なアーカイブとして扱う
					if (!isInsideDirectory(destinationRoot, destinationFile)) {
						// The throw jumps to the ZipException handler. Files already written stay
						// on disk, and the result is INVALID_ARCHIVE.
						throw new ZipException(entry.getName());
					}
					//ファイルの場合
					if (!entry.isDirectory()) {
						//エントリに対するInputStream
						InputStream inputStream = zipFile.getInputStream(entry);
						//new FileOutputStream = 出力ファイルに対するOutputStream
						destination = new BufferedOutputStream(new FileOutputStream(destinationFile));
						source = new BufferedInputStream(inputStream);

						//コピー
						tempData = new byte[BUFFER_SIZE];
						int readCount;
						// read returns -1 at the end of the entry. Each chunk of up to BUFFER_SIZE
						// bytes is written out as it is read.
						while ((readCount = source.read(tempData, 0, BUFFER_SIZE)) != -1)
						{
							destination.write(tempData, 0, readCount);
						}
						destination.flush();
						destination.close();
						// The streams are set to null after closing so that the finally block does
						// not close them a second time.
						destination = null;
						source.close();
						source = null;
					} else {
						//ディレクトリの場合
						if (destinationFile.exists()) {
							// delete only succeeds on a file or an empty folder, so an existing
							// folder with contents is kept and mkdir simply returns false.
							destinationFile.delete();
						}
						//ディレクトリの新規作成
						destinationFile.mkdir();
						//Rootフォルダ名を保存（先頭のエントリはルートディレクトリとして取得）
						if (mRootName.length() == 0) {
							// The first directory entry seen is taken, at whatever depth. For
							// example, "Book1/" gives "Book1".
							mRootName = entry.getName();
							//取得したディレクトリ名の末尾の「/」を除去
							mRootName = mRootName.substring(0, mRootName.length() - 1);
						}
					}
				}
				// OK is reached only after every entry has been written.
				status = OK;
		}
		catch (ZipException e1) {
			//不正なアーカイブ（statusはINVALID_ARCHIVEのまま）
		} catch (IOException e2) {
			status = IO_ERROR;
		} finally {
			try {
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e3) {
				// A close failure here turns even a completed extraction into IO_ERROR.
				status = IO_ERROR;
			}
		}
		if(tempData != null){
			System.gc();
		}
		return status;
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>指定されたファイルがフォルダ内に収まっているかを判定します。</li>
	 * </ul>
	 * 
	 * @param	root	基準となるフォルダ
	 * @param	file	判定するファイル
	 * @return	true:フォルダ内 false:フォルダ外
	 */
	private static boolean isInsideDirectory(File root, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so an entry such as "../x" is compared
		// by where it really lands.
		String rootPath = root.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/book2 from passing as inside
		// /data/book.
		String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
		return filePath.equals(rootPath) || filePath.startsWith(prefix);
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>解凍時に取得したルートディレクトリ名を返します。</li>
	 * </ul>
	 * 
	 * @return	ルートディレクトリ名　「取得失敗時：""」「成功時：ルートディレクトリ名」
	 */
	public String getRootName() {
		// This is meaningful only after unzipFile; before that it is an empty string.
		return mRootName;
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>圧縮ファイルからルートディレクトリ名を取得します。</li>
	 * </ul>
	 * 
	 * @return	ルートフォルダ名称　「取得失敗時：""」「成功時：ルートディレクトリ名」
	 */
	public String getRootDirectoryName(String fileName) {
		// Returns the raw name of the first entry. Unlike unzipFile, it keeps the trailing slash
		// and uses the entry even when it is a file.
		String rootDirectoryName = new String();
		
		try {
			//元ファイル
			ZipFile zipFile = new ZipFile(fileName);
			//ファイルリスト
			Enumeration<?> e = zipFile.entries();
			if (e != null) {
				if (e.hasMoreElements()) {
					//ルートフォルダ名称を保存（先頭のエントリはルートディレクトリとして取得）
					rootDirectoryName = ((ZipEntry)e.nextElement()).getName();
				}
			}
			zipFile.close();
		} catch (IOException e) {}
		return rootDirectoryName;
	}
}
