package jp.dratenix.RevViewerLib.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.dratenix.RevViewerLib.utility.CPFUtility;

import org.xml.sax.InputSource;

/**
 * Manager class of application resource files
 *
 */
public final class CPFResourceManager
{
	// parent context
	private Context mContext = null;
	
	// root resource
	private Resources mResource = null;

	// 外部に一式があるかどうか
	public boolean m_IsUseExtensionFile = false;

	// 外部にある場合のルートディレクトリパス
	public String m_RootPath = null;

	// type names
	private static final String TYPE_STRING = "string";
	
	private static final String TYPE_DRAWABLE = "drawable";
	
	private static final String TYPE_RAW = "raw";
	
	
	// resource name
	private static final String NAME_APPNAME = "app_name";

	/**
	 * Constructor
	 */
	public CPFResourceManager(Context context, boolean isUseExtensionFile)
	{
		// set members
		mContext = context;
		mResource = context.getResources();
		m_IsUseExtensionFile = isUseExtensionFile;

	}

	/**
	 * 外部の場合のルートディレクトリをセットする
	 * @param rootPath
	 */
	public void  SetRootPath( String rootPath )
	{
		m_RootPath = rootPath;
	}

	/**
	 * Returns the application name.
	 */
	public String getAppName()
	{
		// get id
		final int id = mResource.getIdentifier(NAME_APPNAME, TYPE_STRING, mContext.getPackageName());
		
		// return string
		return mContext.getString(id);
	}
	
	
	
	/**
	 * Returns xml file source of raw resource.
	 */
	public InputSource getXmlFileSource(String name)
	{
		InputSource inputSource = null;
		
		// In external mode the path is root/raw/name, so SetRootPath must be called first. If the
		// file cannot be opened, null is returned.
		if( m_IsUseExtensionFile)
		{
			// アプリフォルダの外部に配置
			try
			{
				inputSource = new InputSource(new FileInputStream(m_RootPath+"/"+TYPE_RAW+"/"+name));
			}
			catch( Exception e)
			{

			}
		}
		else
		{

			// get input stream of raw resource
			inputSource = new InputSource(mResource.openRawResource(getId(TYPE_RAW, name)));
		}

		// return the source
		return inputSource;
	}
	
	
	/**
	 * Returns the bitmap of image resource.
	 */
	public Bitmap getImageBitmap(String name)
	{
		// make options
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// Marks the decoded pixels as reclaimable by the system under memory pressure.
		options.inPurgeable = true;
		try {
			Bitmap bitmap;
			if( m_IsUseExtensionFile)
			{
				// アプリケーションごと外部に存在する場合はディレクトリから読み込む
				bitmap = CPFUtility.LoadImageFile((Activity)mContext,new File(m_RootPath+"/"+TYPE_DRAWABLE+"/"+name),options);
			} else
			{

				// get input stream of image resource
				InputStream inputStream = mResource.openRawResource(getId(TYPE_DRAWABLE, name));

				// get image bitmap
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);

				// close input stream
				inputStream.close();
			}
			// return the bitmap
			return bitmap;
		}
		catch (Exception e)
		{
	
			// Any failure in either branch yields null, so callers must check the bitmap.
			return null;
		}
	}
	
	
	/**
	 * Returns the display metrics of application.
	 */
	public static final DisplayMetrics getDisplayMetrics(Context context)
	{
		// get display
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// get metrics of display
		DisplayMetrics metrics = new DisplayMetrics();
		
		display.getMetrics(metrics);
		
		return metrics;
	}
	

	/**
	 * Returns the decoding options (bounds) of image resource.
	 */
	public BitmapFactory.Options getImageOptions(String name)
	{
		// make options
		BitmapFactory.Options options = new BitmapFactory.Options();

		// Only outWidth, outHeight and mime type are filled in; no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		
		try
		{
			// The external branch replaces the options object, so the bounds flag set above
			// applies only to the resource branch. On failure the options are still returned
			// without an exception.
			if( m_IsUseExtensionFile)
			{
				// アプリケーションごと外部に存在する場合はディレクトリから読み込む
				options = CPFUtility.LoadImageOptions((Activity)mContext,new File(m_RootPath+"/"+TYPE_DRAWABLE+"/"+name));
			}
			else
			{
				// get input stream of image resource
				InputStream inputStream = mResource.openRawResource(getId(TYPE_DRAWABLE, name));

				// decode image bounds
				BitmapFactory.decodeStream(inputStream, null, options);

				// close input stream
				inputStream.close();
			}
		}
		catch (Exception e)
		{
	
		}

		// return the options
		return options;
	}
	
	
	/**
	 * Returns the uri of movie resource.
	 */
	public Uri getMovieUri(String name)
	{
		if( m_IsUseExtensionFile)
		{
			// The external URI is a plain path with no scheme.
			return Uri.parse(m_RootPath+"/"+TYPE_RAW+"/"+name);
		} else
		{
			// Resource URIs use the numeric id. An unknown name gives id 0.
			return Uri.parse("android.resource://" + mContext.getPackageName() + "/" + getId(TYPE_RAW, name));
		}
	}

	/**
	 * Returns the uri of sound resource.
	 */
	public Uri getSoundUri(String name)
	{
		if( m_IsUseExtensionFile)
		{
			return Uri.parse(m_RootPath+"/"+TYPE_RAW+"/"+name);
		} else
		{
			return Uri.parse("android.resource://" + mContext.getPackageName() + "/" + getId(TYPE_RAW, name));
		}
	}
	
	
	/**
	 * Returns the id of resource.
	 */
	private int getId(String type, String name)
	{
		// getIdentifier returns 0 when nothing matches. Opening raw resource 0 throws
		// Resources.NotFoundException.
		return mResource.getIdentifier(name, type, mContext.getPackageName());
	}
}
