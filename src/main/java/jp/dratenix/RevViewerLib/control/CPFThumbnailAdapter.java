package jp.dratenix.RevViewerLib.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Adapter class for gallery component
 *
 */
public final class CPFThumbnailAdapter extends BaseAdapter
{
	// parent context
	private Context mContext = null;
	
	
	/**
	 * Constructor
	 */
	public CPFThumbnailAdapter(Context context)
	{
		// set parent context
		mContext = context;
	}

	
	/**
	 * Portrait counts pages and landscape counts spreads. getView must use the same orientation
	 * test, or positions go out of range.
	 */
	@Override
	public int getCount()
	{
		// check current orientation
		if(isPortrait() == true)
			return CPFDataManager.getInstance().getPageCount();
		else
			return CPFDataManager.getInstance().getSpreadCount();
	}

	
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// get instance of data manager
		CPFDataManager dataManager = CPFDataManager.getInstance();
		
		// swap index as right to left reading stream
		int swapped_position ;
		// Positions are mirrored for right-to-left reading. In landscape the mirrored spread index
		// is then mapped to a page number.
		if(isPortrait() == true)
			swapped_position = dataManager.swapIndex(position, dataManager.getPageCount());
		else
			swapped_position = dataManager.getPageNoInSpread(dataManager.swapIndex(position, dataManager.getSpreadCount()));
		
		// load thumbnail
		Bitmap thumbnail = dataManager.getPageThumbnail(isPortrait(), swapped_position);
		
		// On a missing thumbnail the user is told and an empty view is returned, so the gallery
		// still gets a view.
		if(thumbnail == null)
		{
			Toast.makeText(mContext, "\u30a4\u30e1\u30fc\u30b8\u306e\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", Toast.LENGTH_LONG).show();
			return new ImageView(mContext);
		}

		// A new view is built on every call; convertView is never reused.
		ImageView imageView = new ImageView(mContext);
	
		// set image data
		imageView.setImageBitmap(thumbnail);
		
		// set layout parameters
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		System.gc();
		
		return imageView;
	}
	
	
	/**
	 * Returns whether or not the application mode is portrait.
	 */
	private boolean isPortrait()
	{
		return (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}
}
