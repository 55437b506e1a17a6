/*
 * Dimmed overlay that lists the image or text items of one page item group in a scroll column
 * above a bottom button that flips between the two modes. updateGroupItems remembers the last page
 * number and index, asks CPFDataManager which kinds of content exist, and falls back to the other
 * mode when the current one has none. It then rebuilds the column and shows the flip button only
 * when the other kind also exists. Clicks anywhere else, on the background, spacers or items, send
 * VIEW_ID to the handler. When neither kind exists, VIEW_ID is sent and nothing is rebuilt.
 */
package jp.dratenix.RevViewerLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import jp.dratenix.RevViewerLib.control.CPFDataManager;
import jp.dratenix.RevViewerLib.control.CPFResourceManager;

/**
 * 本文オブジェクトグループの内容を表示します。
 *
 */
public final class CPFGroupItemView extends RelativeLayout implements View.OnClickListener {

	public static final int VIEW_ID = 0x20000003;
	public static final int MODE_IMAGE = 0;
	public static final int MODE_TEXT = 1;
	/**
	 * Id for the bottom frame, so the scroll view can be placed above it with the ABOVE rule.
	 */
	private static final int BUTTON_VIEW_ID = 0x2000F001;
	
	private ScrollView mScrollView = null;
	private LinearLayout mLayout = null;
	private FrameLayout mFrame = null;
	private ImageButton mButton = null;
	private int mMode = MODE_IMAGE;
	private Handler mHandler = null;
	private int mPageNo = -1;
	private int mIndex = -1;
	
	/**
	 * constructor
	 *
	 * @param context
	 * @param handler
	 */
	public CPFGroupItemView(Context context, Handler handler) {
		super(context);
		
		mHandler = handler;
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(layoutParams);
		// Semi-transparent black (alpha 0xaa) that dims the content behind the overlay; the click
		// listener makes a tap on it send VIEW_ID.
		this.setBackgroundColor(0xaa000000);
		this.setOnClickListener(this);

		mFrame = new FrameLayout(context);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mFrame.setLayoutParams(layoutParams);
		mFrame.setId(BUTTON_VIEW_ID);
		//ボタンイメージ読み込み
		CPFResourceManager resManager = new CPFResourceManager(context, false);

		//ボタン作成
		mButton = new ImageButton(context);
		// ボタンに背景イメージを表示
		Bitmap image = resManager.getImageBitmap("renewal");
		mButton.setImageBitmap(image);
		// 背景イメージの大きさに合わせてボタンのサイズを変更
		FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(image.getWidth(),image.getHeight());
		innerParams.gravity = Gravity.CENTER;
		mButton.setLayoutParams(innerParams);
		mButton.setOnClickListener(this);
		// Stays hidden until EnableRenewalButton finds the other kind of content.
		mButton.setVisibility(GONE);
		mFrame.addView(mButton);
		this.addView(mFrame);

		mScrollView = new ScrollView(context);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Fills the space between the top edge and the button frame, so the list never covers the
		// button; the frame's id must be set before this rule is added.
		layoutParams.addRule(RelativeLayout.ABOVE, mFrame.getId());
		mScrollView.setLayoutParams(layoutParams);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mScrollView.addView(mLayout);
		this.addView(mScrollView);
		mMode = MODE_IMAGE;
		mPageNo = -1;
		mIndex = -1;
		System.gc();
	}
	
	/**
	 * 表示モードの切り替えを行う。
	 *
	 * @param mode モード
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * 頁番号とインデックスを指定して表示内容を更新する。
	 * 負の値を渡した場合は前回の値を使用する。
	 *
	 * @param pageNo 頁番号
	 * @param id インデックス
	 */
	public void updateGroupItems(int pageNo, int id) {
		// A negative argument keeps the stored value, so onClick can pass -1, -1 to redraw the
		// same group after a mode flip. Both values start at -1.
		if(pageNo >= 0) {
			mPageNo = pageNo;
		}
		if(id >= 0) {
			mIndex = id;
		}
		Context context = getContext();
		
		CPFDataManager dataManager = CPFDataManager.getInstance();
		//画像データの有無を取得
		boolean imageFlag = dataManager.hasPageItemImage(mPageNo, mIndex);
		//テキストデータの有無を取得
		boolean textFlag = dataManager.hasPageItemText(mPageNo, mIndex);
		
		// Returns before removeAllViews, so the previous items stay in the column.
		if( !imageFlag && !textFlag ) {
			mHandler.sendEmptyMessage(VIEW_ID);
			return;
		}

		mLayout.removeAllViews();
		// The fallback changes mMode itself. A MODE_IMAGE view on a text-only group switches to
		// MODE_TEXT, so later refreshes also start in text mode. A mode other than the two
		// constants adds no items, leaving only the trailing click area.
		switch(mMode){
		case MODE_IMAGE:
			if( imageFlag ) {
				showImageItems(mPageNo,mIndex);
			} else {
				setMode(MODE_TEXT);
				showTextItems(mPageNo,mIndex);
			}
			EnableRenewalButton();
			break;
		case MODE_TEXT:
			if( textFlag ) {
				showTextItems(mPageNo,mIndex);
			} else {
				setMode(MODE_IMAGE);
				showImageItems(mPageNo,mIndex);
			}
			EnableRenewalButton();
			break;
		default:
			break;
		}
		
		// 末尾にクリック可能な空のビューを追加する
		{
			// Trailing full-width view that catches taps below the last item and sends VIEW_ID.
			View guide = new View(context);
			guide.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			guide.setOnClickListener(this);
			mLayout.addView(guide);
		}
		// Each rebuild starts at the top of the list.
		mScrollView.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the flip button toggles the mode and redraws with the stored page and index; every
		// other click source sends VIEW_ID.
		if(v == mButton){
			switch(mMode){
			case MODE_IMAGE:
				setMode(MODE_TEXT);
				break;
			case MODE_TEXT:
				setMode(MODE_IMAGE);
				break;
			}
			updateGroupItems(-1, -1);
		}else{
			mHandler.sendEmptyMessage(VIEW_ID);
		}
	}

	private void showImageItems(int pageNo, int id) {

		Context context = this.getContext();

		CPFDataManager dataManager = CPFDataManager.getInstance();
		// Reads the stored fields rather than the parameters; updateGroupItems passes the same
		// values.
		List<Bitmap> list = dataManager.getPageItemImageList(mPageNo, mIndex);
		int max = list.size();
		Display disp = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();
		for(int i = 0; i < max; i++){
			// A 20-pixel spacer goes before every item after the first, even when the size filter
			// then skips that item, so spacers can stack.
			if( i > 0 ) {
				View guideView = new View(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 20);
				guideView.setLayoutParams(param);
				guideView.setOnClickListener(this);
				mLayout.addView(guideView);
			}
			// 幅と高さの両方が閾値を超える画像のみ表示する
			boolean isIgnored = true;
			// Both sides must be strictly larger than their thresholds; an image that passes on
			// width alone is skipped.
			if( list.get(i).getWidth() > dataManager.getIgnoredImageItemMaxWidth()
					&& list.get(i).getHeight() > dataManager.getIgnoredImageItemMaxHeight() ) {
				isIgnored = false;
			}


			if( !isIgnored ) { 

				// Scales to fit the display without enlarging. A 2160x1000 image on a 1080x1920
				// display gives ratioW 0.5 and ratioH 1.92, so the ratio is 0.5 and the row is 500
				// pixels high. A 400x300 image is capped at 1.0 and stays 300 high.
				float ratioW = (float)width / (float)list.get(i).getWidth();
				float ratioH = (float)height / (float)list.get(i).getHeight();
				float ratio = Math.min(ratioW, ratioH);
				ratio = Math.min(ratio, 1.0f);
				int finH = (int) (list.get(i).getHeight() * ratio);

				RelativeLayout frame = new RelativeLayout(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, finH);
				frame.setLayoutParams(lp);

				ImageView imageView = new ImageView(context);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView.setLayoutParams(rlp);
				imageView.setImageBitmap(list.get(i));
				imageView.setOnClickListener(this);
				frame.addView(imageView);
				mLayout.addView(frame);
			}
		}
		System.gc();
	}

	private void showTextItems(int pageNo, int id) {

		Context context = this.getContext();
		CPFDataManager dataManager = CPFDataManager.getInstance();
		List<String> list = dataManager.getPageItemTextList(mPageNo, mIndex);
		int max = list.size();
		
		for(int i = 0; i < max; i++){
			if( i > 0 ) {
				View guideView = new View(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 20);
				guideView.setLayoutParams(param);
				guideView.setOnClickListener(this);
				mLayout.addView(guideView);
				System.gc();
			}
			
			boolean isIgnored = true;
			// Only texts strictly longer than the threshold are shown.
			if( list.get(i).length() > dataManager.getIgnoredTextItemMaxLength() ) {
				isIgnored = false;
			}

			if( !isIgnored ) {

				final String text = list.get(i);
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(llp);
				textView.setText(text);
				textView.setOnClickListener(this);
				mLayout.addView(textView);
				System.gc();
			}
		}
	}
	
	/**
	 * 切替ボタンの有効可不可を設定します。
	 */
	private void EnableRenewalButton(){
		boolean enable = false;
		CPFDataManager dataManager = CPFDataManager.getInstance();
		// The button appears only when the kind of content not on screen exists; in any other mode
		// it is hidden.
		switch(mMode){
		case MODE_IMAGE:
			enable = dataManager.hasPageItemText(mPageNo, mIndex);
			break;
		case MODE_TEXT:
			enable = dataManager.hasPageItemImage(mPageNo, mIndex);
			break;
		}
		mButton.setVisibility(enable ? VISIBLE : GONE);
	}
}
