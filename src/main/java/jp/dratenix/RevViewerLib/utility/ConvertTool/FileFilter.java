/*
 * Directory filter that keeps only real subfolders other than drawable and raw, so that
 * reorganizing skips the folders it has created itself.
 */
package jp.dratenix.RevViewerLib.utility.ConvertTool;

import java.io.File;
import java.io.FilenameFilter;

public class FileFilter implements FilenameFilter {

	//リソースフォルダ（raw）
	private static final String RESDIR_RAW = "raw";
	//リソースフォルダ（drawable）
	private static final String RESDIR_IMAGE = "drawable";

	@Override
	public boolean accept(File dir, String filename) {
		// matches() tests the whole name as a pattern, so only a name exactly equal to drawable or
		// raw is rejected.
		if (filename.matches(RESDIR_IMAGE)) {
			return false;
		}
		if (filename.matches(RESDIR_RAW)) {
			return false;
		}
		File file = new File(dir,filename);
		if (file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}
}
