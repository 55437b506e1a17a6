/*
 * Turns a zipped book archive into the resource layout. UnzipManager extracts originalFile into
 * destinationFile, then FilenameManager reorganizes the folder named after the archive's first
 * directory entry, under originalFile's parent. Note the inverted result: true means failure.
 */
package jp.dratenix.RevViewerLib.utility.ConvertTool;

import java.io.File;

public class CPFConvertTool {
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>元のブックデータを変換してSDカードへ保存します。</li>
	 * </ul>
	 * 
	 * @param	originalFile	保存元圧縮ファイル
	 * @param	destinationFile	保存先ファイル
	 * @return	true:変換失敗 false:変換成功
	 */
    public static boolean ConvertBookData(File originalFile,File destinationFile) { 
    	boolean ret;
    	UnzipManager ziputil = new UnzipManager();
    	try {
    		int result = ziputil.unzipFile(originalFile.getPath(), destinationFile.getPath());
    		// Any result other than OK, including unknown codes, counts as failure.
    		switch (result) {
    		case UnzipManager.INVALID_ARCHIVE:
    		case UnzipManager.IO_ERROR:
    		default:
    			ret = true;
    			break;
    		case UnzipManager.OK:
    			// This is empty if the archive held no directory entries.
    			String rootDirectoryName = ziputil.getRootName();
    			FilenameManager fileManager = new FilenameManager(originalFile.getParent(),rootDirectoryName);
    			//置換結果は戻り値に反映しない
    			fileManager.replace();
    			ret = false;
    			break;
    		}
    	} catch (Exception e) {
    		// Any exception thrown by extraction or reorganizing also counts as failure.
    		ret = true;
    	}
    	System.gc();
    	return ret;
    }
}
