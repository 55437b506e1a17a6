package jp.dratenix.RevViewerLib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import jp.dratenix.RevViewerLib.control.CPFDataManager;
import jp.dratenix.RevViewerLib.control.CPFUIController;

/**
 * Main activity class
 *
 */
@SuppressLint("NewApi")
public class CPFRevViewer extends Activity
{
	// menu identifiers
	private static final int MENUID_INDEX = Menu.FIRST + 1;
	
	/**
	 * Menu ids must stay distinct because onOptionsItemSelected switches on them.
	 */
	private static final int MENUID_BOOKMARK = Menu.FIRST + 2;
	
	private static final int MENUID_BOOKMARK_SET = Menu.FIRST + 3;
	
	private static final int MENUID_SEARCH = Menu.FIRST + 4;
	
	
	// instance of ui controller
	private CPFUIController mUIController = null;
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // get instance of data manager
        CPFDataManager dataManager = CPFDataManager.getInstance();
        
        // load manager settings
        dataManager.load(this.getPreferences(MODE_PRIVATE));
        
        // set properties
        dataManager.setSpreadPageMaxZoomScale(Rev_AndroidViewer.kBookViewSpreadPageMaxZoomScale);
        dataManager.setSpreadPageMinZoomScale(Rev_AndroidViewer.kBookViewSpreadPageMinZoomScale);
        dataManager.setSinglePageMaxZoomScale(Rev_AndroidViewer.kBookViewSinglePageMaxZoomScale);
        dataManager.setSinglePageMinZoomScale(Rev_AndroidViewer.kBookViewSinglePageMinZoomScale);
        dataManager.setIgnoredImageItemMaxWidth(Rev_AndroidViewer.kPageItemViewIgnoreImageItemMaxWidth);
        dataManager.setIgnoredImageItemMaxHeight(Rev_AndroidViewer.kPageItemViewIgnoreImageItemMaxHeight);
        dataManager.setIgnoredTextItemMaxLength(Rev_AndroidViewer.kPageItemViewIgnoreTextItemMaxLength);
        dataManager.setTouchedAreaHeight(Rev_AndroidViewer.kPageListTouchedAreaHeight);
        
        // initialize manager
        dataManager.m_IsUseExtensionFile=Rev_AndroidViewer.C_IsUseExtensionFile;        
        // This runs after the extension-file flag and the property setters, so initialize sees
        // those values.
        dataManager.initialize(this);
        // Only the single book named by kBookDataID is loaded.
        dataManager.loadBookInfo(Rev_AndroidViewer.kBookDataID);
        
        // create ui controller
        mUIController = new CPFUIController(this);
        
        // build ui
        mUIController.create();
    }
	
	
	/**
	 * Called when the activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		// The UI controller is torn down before book info and settings are written to the private
		// preferences.
		super.onDestroy();
		
		// destroy ui controller
		mUIController.destroy();
		
		// get instance of data manager
        CPFDataManager dataManager = CPFDataManager.getInstance();
		
        // save book info
		dataManager.saveBookInfo();
		
		// save manager settings
		dataManager.save(this.getPreferences(MODE_PRIVATE));
		
		// Ends the process, so the data manager singleton and its state are not reused by a later
		// launch.
		System.exit(-1);
	}
	
	
	/**
	 * Called when a key from key pad is dispatched to view.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// check key code
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Only the back key's down event is handled here. Each press closes one layer in this
			// order: movie, index view, search view. With none open, it asks before finishing.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				// check visible dialogs
				if(mUIController.isMovieVisible() == true)
				{
					// hide movie
					mUIController.hideMovie();
					
					return true;
				}
				else if(mUIController.isIndexViewVisible() == true)
				{
					// close index view
					mUIController.showIndexView(false);
					
					return true;
				}
				else if(mUIController.isSearchViewVisible() == true)
				{
					// hide search view
					mUIController.hideSearchView();
					
					return true;
				}
				else
				{
					// confirm to user
					mUIController.confirmToFinish();
					
					// Back is always consumed, so it never finishes the activity directly.
					return true;
				}
			}
		}
		
		// Other keys, and the up event of back, get default handling.
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * Called when the menu is created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// add menu items
		menu.add(Menu.NONE, MENUID_INDEX, Menu.NONE, "\u76ee\u6b21");
		// The bookmark-set title given here is rewritten by onPrepareOptionsMenu every time the
		// menu opens.
		menu.add(Menu.NONE, MENUID_BOOKMARK, Menu.NONE, "\u3057\u304a\u308a");
		menu.add(Menu.NONE, MENUID_BOOKMARK_SET, Menu.NONE, "\u3057\u304a\u308a\u3092\u306f\u3055\u3080");
		menu.add(Menu.NONE, MENUID_SEARCH, Menu.NONE, "\u691c\u7d22");
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Called when the menu is prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// hide all visible view
		mUIController.hideAllViews();
		
		// get instance of data manager
        CPFDataManager dataManager = CPFDataManager.getInstance();
        
        // control menu item
        boolean isBookOpened = (dataManager.getBookName().length() > 0);
        
        // A book counts as open when its name is non-empty. The index also needs at least one
        // entry.
        menu.findItem(MENUID_INDEX).setEnabled(isBookOpened && (dataManager.getIndexCount() > 0));
        menu.findItem(MENUID_BOOKMARK).setEnabled(isBookOpened);
        
        MenuItem bookmarkMenuItem = menu.findItem(MENUID_BOOKMARK_SET);
        
        // The title and action toggle on whether the current page's nombre is already bookmarked.
        if(dataManager.isNombreExistInBookmark(dataManager.getNombreString(dataManager.getCurrentPageNo())) == true)
        {
        	// current page is bookmarked, so offer removing it
        	bookmarkMenuItem.setTitle("\u3057\u304a\u308a\u3092\u5916\u3059");
        	bookmarkMenuItem.setEnabled(isBookOpened);
        }
        else
        {
        	// current page is not bookmarked, so offer adding it
        	bookmarkMenuItem.setTitle("\u3057\u304a\u308a\u3092\u306f\u3055\u3080");
        	// Adding is blocked when the bookmarks are full, but removing stays enabled.
        	bookmarkMenuItem.setEnabled(isBookOpened && (dataManager.isBookmarkFull() == false));
        }
        
        menu.findItem(MENUID_SEARCH).setEnabled(isBookOpened);
        
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/**
	 * Called when a menu item is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// get instance of data manager
        CPFDataManager dataManager = CPFDataManager.getInstance();
		
		// switch by item id
		switch(item.getItemId())
		{
		case MENUID_INDEX:
			mUIController.showIndexView(true);
			return true;
		case MENUID_BOOKMARK:
			mUIController.showBookmarkView(true);
			return true;
		case MENUID_BOOKMARK_SET:
		{
			// This toggles the same way onPrepareOptionsMenu chose the title, so the shown action
			// matches.
			String current_nombre = dataManager.getNombreString(dataManager.getCurrentPageNo());
			
			if(dataManager.isNombreExistInBookmark(current_nombre) == true)
				dataManager.removeNombreStringFromBookmark(current_nombre);
			else
				dataManager.addNombreStringToBookmark(current_nombre);
			
			return true;
		}
		case MENUID_SEARCH:
			mUIController.hideAllViews();
			mUIController.showSearchView();
			return true;
		}
		
		// Unknown ids return false so other handlers may process them.
		return false;
	}
	
	
	/**
	 * Called when the configuration is changed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The superclass is called first, then the UI controller adapts its layout.
		super.onConfigurationChanged(newConfig);
		
		// notify configuration change to UI controller
		mUIController.onConfigurationChanged(newConfig);
	}
}
