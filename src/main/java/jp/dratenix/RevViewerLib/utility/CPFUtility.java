package jp.dratenix.RevViewerLib.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

import jp.dratenix.RevViewerLib.model.CPFResource;

public final class CPFUtility {
	
	private static ProgressDialog progressDialog;
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>報告ダイアログを表示します。</li>
	 * </ul>
	 * 
	 * @param	context 	コンテキスト
	 * @param	message 	メッセージ
	 * @param	title		ダイアログのタイトル
	 * @param	listener	ボタンを押したときのリスナ
	 * 
	 */
	public static void report(Context context, String message, String title, DialogInterface.OnClickListener listener) {
        // The return value of create() is not used. show() builds the dialog that is actually
        // displayed.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(CPFResource.PF_TEXT_OK, listener);
        // A non-cancelable dialog ignores Back and outside taps, so the listener of the OK button
        // is the only way to close it.
        alert.setCancelable(false);
        alert.show();
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>確認ダイアログを表示します。</li>
	 * </ul>
	 * 
	 * @param	context 			コンテキスト
	 * @param	message 			メッセージ
	 * @param	title				ダイアログのタイトル
	 * @param	positiveListener	OKボタンを押したときのリスナ
	 * @param	negativeListener	キャンセルボタンを押したときのリスナ
	 * 
	 */
	public static void confirm(Context context, String message, String title, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton(CPFResource.PF_TEXT_OK, positiveListener);
		alert.setNegativeButton(CPFResource.PF_TEXT_CANCEL, negativeListener);
        // Not cancelable, so one of the two button listeners always runs when the dialog closes.
        alert.setCancelable(false);
		alert.show();
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>ローカル・ディレクトリを消去します。</li>
	 * </ul>
	 * 
	 * @param	file ファイルクラス
	 */
	public static void DeleteFile(File file){
		if(!file.exists()) return;
		if(file.isFile()) file.delete();
		if(file.isDirectory()){
			File[] fileList = file.listFiles();
			for(int i=0;i<fileList.length;i++) DeleteFile(fileList[i]);
			file.delete();
		}
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>SDカードパス取得します。</li>
	 * </ul>
	 * 
	 */
	public static String GetSDCardPath(){
		// Candidates are tried in order: EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, then
		// EXTERNAL_STORAGE, then the Environment directory. The first one that is non-null wins.
		String ret		= null;
		String env_str	= null;
		//環境変数からSDカードのパスを取得
		if(ret == null){
			env_str = System.getenv("EXTERNAL_ALT_STORAGE");
			ret = env_str;
		}
		if(ret == null){
			env_str = System.getenv("EXTERNAL_STORAGE2");
			ret = env_str;
		}
		if(ret == null){
			env_str = System.getenv("EXTERNAL_STORAGE");
			if(env_str == null) {
				env_str = Environment.getExternalStorageDirectory().getPath(); 
			}
			ret = env_str;							//ret = System.getenv("EXTERNAL_STORAGE") is Path.
			// An "ext_sd" folder is only looked for under the last candidate. The first two
			// variables are returned as they are.
			File f = new File(ret + "/ext_sd");		//environmentを固定にも対応
			if(f.exists()) ret = f.getPath();
		}
		return ret;
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>指定したファイルが存在するかを確認します。</li>
	 * </ul>
	 * 
	 * @param chkFileName チェックするファイル名
	 */
	public static String GetExistSDCardPath(String chkFileName){
		File file;
		// Returns the first candidate folder that already holds the file. If none does, it falls
		// back to the path under the primary storage, so a non-null result does not prove the file
		// exists.
		String exPath = System.getenv("EXTERNAL_ALT_STORAGE");
		String filename;
		if(exPath != null){
			filename = exPath + "/" + chkFileName; 
			file = new File(filename);
			if(file.exists()) return file.getPath();
		}
		exPath = System.getenv("EXTERNAL_STORAGE2");
		if(exPath != null){
			filename = exPath + "/" + chkFileName; 
			file = new File(filename);
			if(file.exists()) return file.getPath();						//一致名称があった場合
		}
		exPath = System.getenv("EXTERNAL_STORAGE");
		if(exPath == null) {
			//exPathがnullの場合、外部ストレージのパスを使用する
			exPath = Environment.getExternalStorageDirectory().getPath(); 
			file = new File(exPath + "/" + chkFileName);
			if(file.exists()) return file.getPath();						//一致名称があった場合
		}
		// When EXTERNAL_STORAGE is null, the Environment directory was checked directly above and
		// is checked again here with "ext_sd".
		file = new File(exPath + "/ext_sd");
		if(file.exists()) exPath = file.getPath();
		file = new File(exPath + "/" + chkFileName);
		file.exists();
		return file.getPath();
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>ファイルから画像を取り出します。</li>
	 * </ul>
	 * 
	 * @param activity Activity
	 * @param file ファイルクラス
	 * @param options 取得オプション
	 * @return ビットマップ
	 */
	public static Bitmap LoadImageFile(Activity activity,File file,BitmapFactory.Options options){
		Bitmap bitmap = null;
		Bitmap base_bmp = null;
		try
		{
			if(!file.exists()) return bitmap;
			
			// Returns null if the file is missing or if decoding or copying fails, because every
			// exception is swallowed.
			base_bmp = BitmapFactory.decodeFile(file.getPath(), options);
			// Returns a mutable ARGB_8888 copy, so callers can draw on it. The decoded original is
			// recycled right after the copy.
			bitmap =base_bmp.copy(Bitmap.Config.ARGB_8888, true);
			try{
				//base_bmpのメモリを解放
				base_bmp.recycle();
			}catch(Exception e){}
		}
		catch(Exception e){}
		return bitmap;
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>ファイルから画像のオプションを取り出します。</li>
	 * </ul>
	 * 
	 * @param activity Activity
	 * @param file ファイルクラス
	 * @return オプション
	 */
	public static BitmapFactory.Options LoadImageOptions(Activity activity,File file){
		BitmapFactory.Options options = new BitmapFactory.Options();
		try
		{
			// With default options this decodes the whole image and discards the bitmap. Only the
			// out fields (such as outWidth and outHeight) are useful to callers.
			if(file.exists()) BitmapFactory.decodeFile(file.getPath(),options);
		}
		catch(Exception e){}
		return options;
	}
	
	/**
	 * メソッド
	 * <ul>
	 * <li>指定された文字列より拡張子を除いたものを抜き出して返します。</li>
	 * </ul>
	 *
	 * @param fileName 判定する文字列
	 * @return 拡張子を除いた文字列
	 */
	public static String getPreffix(String fileName){
		// Cuts at the last dot. For example, "a.b.png" gives "a.b", ".png" gives "", and a name
		// with no dot is returned unchanged.
		if(fileName == null) return null;
		int point = fileName.lastIndexOf(".");
		if(point != -1){
			return fileName.substring(0, point);
		}
		return fileName;
	}
	
	/** 
	 * メソッド
	 * <ul>
	 * <li>プログレスを表示します。</li>
	 * </ul>
	 * 
	 * @param context コンテキスト
	 * @param message メッセージ
	 * @param title タイトル
	 */
	public static void ShowProgress(Context context,String message,String title){
		// Only one progress dialog exists at a time. A call while one is showing is ignored, and
		// its message and title are not updated.
		if(progressDialog != null) return;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if(message != null) progressDialog.setMessage(message);
		if(title != null) progressDialog.setTitle(title);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/** 
	 * メソッド
	 * <ul>
	 * <li>プログレスを隠します。</li>
	 * </ul>
	 * 
	 */
	public static void HideProgress()
	{
		// Clearing the field allows the next ShowProgress call to create a new dialog.
		if(progressDialog == null) return;
		progressDialog.dismiss();
		progressDialog = null;
	}
}
