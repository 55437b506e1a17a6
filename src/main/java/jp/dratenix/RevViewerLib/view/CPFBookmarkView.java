/*
 * Shows one button per bookmark slot, CPFDataManager.MAX_BOOKMARK of them, in a white vertical
 * scroll view, and each button's id is its slot index. Button labels and the page strings behind
 * them stay empty until updateBookmark reads them from the data manager. A click stores that
 * slot's page string in mNombreString and sends VIEW_ID as an empty message to the handler, so the
 * receiver calls getNombreString afterwards.
 */
package jp.dratenix.RevViewerLib.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import jp.dratenix.RevViewerLib.control.CPFDataManager;

/**
 * ブックマークの表示を担当するクラスです。
 *
 */
public final class CPFBookmarkView extends ScrollView implements View.OnClickListener {

	private static final int WIDTH_BUTTON =  120;
	public static final int VIEW_ID = 0x20000002;
	
	/**
	 * スクロールビュー上に配置するレイアウトへのリファレンスです。
	 */
	private LinearLayout mLayout = null;
	
	/**
	 * ハンドラーです。
	 */
	private Handler mHandler = null;
	
	/**
	 * ブックマークリストです。
	 */
	private List<String> mNombreList = null;
	
	/**
	 * ブックマークされた頁のノンブル文字列を保持する変数です。
	 */
	private String mNombreString = null;
	
	/**
	 * constructor
	 *
	 * @param context
	 * @param handler
	 */
	public CPFBookmarkView(Context context, Handler handler) {
		super(context);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float density = metrics.density;
        final float fontScale = getResources().getConfiguration().fontScale;
        // Button width in pixels is 125 scaled by screen density and font scale; density 2.0 with
        // font scale 1.0 gives 250.
        final int wByButton = (int)(density * 125.0f * fontScale);
        
		mHandler = handler;
		mNombreList = new ArrayList<String>();
		mNombreString = new String();
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wByButton, LinearLayout.LayoutParams.WRAP_CONTENT);

		for(int i = 0; i < CPFDataManager.MAX_BOOKMARK; i++){
			Button button = new Button(context);
			button.setLayoutParams(layoutParams);
			// The id is the slot index that onClick uses to look up mNombreList.
			button.setId(i);
			button.setOnClickListener(this);
			button.setWidth(WIDTH_BUTTON);
			mLayout.addView(button);
		}
		this.addView(mLayout);
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Needs updateBookmark to have run first; while the list is empty, get throws
		// IndexOutOfBoundsException.
		mNombreString = mNombreList.get(view.getId());
		mHandler.sendEmptyMessage(VIEW_ID);
	}
	
	/**
	 * 頁のノンブル文字列を返します。
	 *
	 * @return 頁のノンブル文字列
	 */
	public String getNombreString() {
        return mNombreString;
	}
	
	/**
	 * ブックマークの表示を更新する。
	 */
	public void updateBookmark() {
		CPFDataManager manager = CPFDataManager.getInstance();
		mNombreList.clear();
		for(int i = 0; i < CPFDataManager.MAX_BOOKMARK; i++){
			// Child i is slot i's button because the constructor adds only buttons, in slot order.
			Button b = (Button)mLayout.getChildAt(i);
			String name = manager.getNombreStringOfBookmark(i);
			String text = new String();
			// An empty page string leaves the button blank; otherwise "ページ" is appended, so "12"
			// shows as "12ページ". The raw string is still stored, so clicking a blank slot yields an
			// empty string.
			if( name.length() > 0 ) {
				text = name + "ページ";
			}
			b.setText(text);
			mNombreList.add(name);
		}
	}
}
