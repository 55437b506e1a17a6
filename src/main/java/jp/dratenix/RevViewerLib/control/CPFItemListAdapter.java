package jp.dratenix.RevViewerLib.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.dratenix.RevViewerLib.model.CPFFoundItem;

/**
 * Adapter class for list view
 *
 */
public final class CPFItemListAdapter extends BaseAdapter
{
	// parent context
	private Context mContext = null;
	
	// list of found items
	private List<CPFFoundItem> mItemList = null;
	
	
	/**
	 * Constructor
	 */
	public CPFItemListAdapter(Context context, List<CPFFoundItem> itemList)
	{
		// set parent context
		mContext = context;
		
		// set item list
		mItemList = itemList;
	}

	
	@Override
	public int getCount()
	{
		// return item count
		return mItemList.size();
	}

	
	@Override
	public Object getItem(int position)
	{
		// return item
		return mItemList.get(position);
	}

	
	/**
	 * The id is the position, so ids change if the list changes.
	 */
	@Override
	public long getItemId(int position)
	{
		// return position
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are always LinearLayouts made below, so this cast holds.
		LinearLayout itemLayout = (LinearLayout)convertView;
		
		// New rows are built fully width, 48 px high, and horizontal.
		if(itemLayout == null)
		{
			itemLayout = new LinearLayout(mContext);
			itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48));
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		else
		{
			// clear views of recycled row
			itemLayout.removeAllViews();
		}
		
		CPFFoundItem foundItem = (CPFFoundItem)getItem(position);
		
		// A null item leaves an empty 48 px row.
		if(foundItem != null)
		{
			// make page number text box
			TextView pageNoTextView = new TextView(mContext);

			// The page number column is a fixed 48 x 48 px. The sentence column wraps its content.
			pageNoTextView.setLayoutParams(new LinearLayout.LayoutParams(48, 48));
			pageNoTextView.setText(foundItem.getNombreString());
			
			// make sentence text box
			TextView sentenceTextView = new TextView(mContext);
			
			sentenceTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			
			System.out.println(foundItem.getSentence());
			
			sentenceTextView.setText(foundItem.getSentence());
			
			// add view to layout
			itemLayout.addView(pageNoTextView);
			itemLayout.addView(sentenceTextView);
		}
		
		return itemLayout;
	}
}
