/*
 * Shows search results from a list given at construction as rows in a black scroll view, each row
 * pairing a fixed-width page-string column with the matched sentence. Sizes are base units
 * multiplied by screen density and font scale. A tap on a row stores the text of the row's first
 * child and sends VIEW_ID to the handler, so the receiver calls getNombreString to learn the
 * chosen page.
 */
package jp.dratenix.RevViewerLib.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import jp.dratenix.RevViewerLib.model.CPFFoundItem;

/**
 * 検索結果の表示を担当するクラスです。
 *
 */
public class CPFSearchView extends ScrollView implements View.OnClickListener {
	
	public static final int VIEW_ID = 0x20000004;
	private static final int WIDTH_NOMBRE =  48;
	private static final int HEIGHT_ITEM =  50;
	
	/**
	 * スクロールビュー上に配置するレイアウトへのリファレンスです。
	 */
	private LinearLayout mLayout = null;
	
	/**
	 * ハンドラーです。
	 */
	private Handler mHandler = null;
	
	/**
	 * 選択した頁のノンブル文字列を保持する変数です。
	 */
	private String mNombreString = null;
	
	/**
	 * constructor
	 *
	 * @param context
	 * @param foundList
	 * @param handler
	 */
	public CPFSearchView(Context context, List<CPFFoundItem> foundList, Handler handler) {
		super(context);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float density = metrics.density;
        final float fontScale = getResources().getConfiguration().fontScale;
        // With density 2.0 and font scale 1.0, each row is 100 pixels high and the page column 96
        // pixels wide.
        final int hByItem = (int)(HEIGHT_ITEM * density * fontScale);
        final int wByNombre = (int)(WIDTH_NOMBRE * density * fontScale);
        
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		this.setBackgroundColor(Color.BLACK);
		
		this.mLayout = new LinearLayout(context);
		this.mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.mLayout.setOrientation(LinearLayout.VERTICAL);

		// No rows are built for an empty result list, and the list itself is not stored.
		int max = foundList.size();
		for(int i = 0; i < max; i++){
			CPFFoundItem obj = foundList.get(i);
			
			LinearLayout frame = new LinearLayout(context);
			frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, hByItem));
			frame.setOrientation(LinearLayout.HORIZONTAL);

			TextView nombre = new TextView(context);
			nombre.setLayoutParams(new LinearLayout.LayoutParams(wByNombre, hByItem));
			nombre.setText(obj.getNombreString());

			TextView sent = new TextView(context);
			sent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, hByItem));
			sent.setText(obj.getSentence());
			
			frame.addView(nombre);
			frame.addView(sent);
			// Only rows get this listener, which is why onClick can cast its argument to
			// LinearLayout.
			frame.setOnClickListener(this);
			this.mLayout.addView(frame);
		}
		this.addView(mLayout);
		
		this.mHandler = handler;
		this.mNombreString = new String();
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Child 0 is the page-string view, the first view added to the row.
		TextView nombre = (TextView)((LinearLayout)view).getChildAt(0);
		// null check
		if( nombre != null ) {
			// A null child leaves the earlier selection in place, an empty string before any tap.
			this.mNombreString = nombre.getText().toString();
		}
		// The message is sent even when no new string was stored.
		this.mHandler.sendEmptyMessage(VIEW_ID);
	}
	
	/**
	 * 頁のノンブル文字列を返します。
	 *
	 * @return 頁のノンブル文字列
	 */
	public String getNombreString() {
        return mNombreString;
	}
}
