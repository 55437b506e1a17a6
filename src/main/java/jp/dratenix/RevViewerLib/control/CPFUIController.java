/*
 * Builds and drives the page viewer screen: a root layout holding an image switcher for animated
 * page turns, a matrix-scaled image view for zooming and panning, and overlay views for the index,
 * bookmarks, thumbnails, movies, item details and search results. Touch events on the root layout
 * run a small state machine (NONE, DRAG, ZOOM, FLIP). That machine either pans or zooms the shared
 * matrix, or, on release, hit-tests the page for links, media, animations and items before turning
 * pages. Page state is read from and written to the CPFDataManager singleton, and every page
 * change goes through move, which reloads the bitmap and refits the matrix. Overlay views report
 * selections back through the Handler callback, which converts a nombre string into a page number
 * and jumps there. create must run before any other method, since nearly all fields are built
 * there.
 */
package jp.dratenix.RevViewerLib.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import jp.dratenix.RevViewerLib.model.CPFFoundItem;
import jp.dratenix.RevViewerLib.utility.CPFAnimationHelper;
import jp.dratenix.RevViewerLib.utility.CPFUtility;
import jp.dratenix.RevViewerLib.view.CPFBookmarkView;
import jp.dratenix.RevViewerLib.view.CPFGroupItemView;
import jp.dratenix.RevViewerLib.view.CPFIndexView;
import jp.dratenix.RevViewerLib.view.CPFMovieView;
import jp.dratenix.RevViewerLib.view.CPFSearchView;

// GUI コントローラークラス
public final class CPFUIController implements
	AdapterView.OnItemClickListener,
	DialogInterface.OnClickListener,
	Handler.Callback,
	ViewSwitcher.ViewFactory,
	View.OnTouchListener {
	// Private (static) 定数
	private static final float DISTANCE_SLIDE = 40.0f;
	/**
	 * Duration in milliseconds of every slide animation started here, for page turns and overlay
	 * show/hide alike.
	 */
	private static final long DURATION_ANIMATION = 200L;

	// スケーリングタッチ処理用の状態を表す定数
	private static final int NONE = 0;	// 無処理
	/**
	 * Single finger down while zoomed in and not at a horizontal edge; touchMove pans the image.
	 */
	private static final int DRAG = 1;	// ドラッグ
	/**
	 * Second finger down; touchMove scales the saved matrix around the midpoint.
	 */
	private static final int ZOOM = 2;	// スケーリング
	/**
	 * Single finger down at fit scale or at an edge; the swipe is judged only on release in
	 * touchUp.
	 */
	private static final int FLIP = 3;	// 画面送り

	// メンバー変数
	private Context mContext = null;	// Context オブジェクトへの参照
	/**
	 * Used for screen width and height when fitting and clamping the image.
	 */
	private Display mDisplay = null;	// 表示領域

	private RelativeLayout mLayout = null;	// 最上位 Layout への参照
	/**
	 * Built with this class as its Callback, so messages from the overlay views arrive in
	 * handleMessage.
	 */
	private Handler mHandler = null;	// 内部、外部メッセージ用ハンドラへの参照

	private ImageSwitcher mSwitcher = null;	// アニメーション効果付きImageSwitcherオブジェクトへの参照
	/**
	 * Holds the same bitmap as the switcher but is drawn through mMatrix; it becomes visible once
	 * a pinch starts or an animation overlay is shown.
	 */
	private ImageView mImageView = null;	// ズーム、アニメーション表示用ImageViewへの参照

	private CPFIndexView mIndexView = null;	// インデックスView への参照
	private CPFBookmarkView mBookmarkView = null;	// ブックマークView への参照
	/**
	 * Null whenever the thumbnail strip is hidden, because hiding removes and discards it; touchUp
	 * relies on that null to decide whether to open it.
	 */
	private Gallery mThumbnailView = null;	// サムネイルView オブジェクトへの参照
	private CPFMovieView mMovieView = null;	// 動画再生用Viewオブジェクトへの参照
	private MediaPlayer mMediaPlayer = null;	// 音声再生用オブジェクトへの参照
	private CPFGroupItemView mItemView = null;	// 項目表示ビューへの参照
	private CPFSearchView mSearchView = null;	// 検索結果表示ビューへの参照
	private AlertDialog mSearchDialog = null;	// 検索文字列指定用ダイアログへの参照
	private EditText mEditText = null;			// 検索文字列指定用EditTextへの参照

	// スケーリング、マルチタッチ用変数
	private Matrix mMatrix = null;		// マトリックス
	/**
	 * Snapshot of mMatrix taken at each finger down, so that moves apply the total offset or scale
	 * since the gesture began rather than piling up per-event deltas.
	 */
	private Matrix mSavedMatrix = null;	// 保存用マトリックス
	private int mMode = NONE;
	private PointF mStartPoint = null;	// ドラッグ開始時の指の座標
	private float mOldDistance = 0.0f;	// ダブルタッチの、最初のタッチ間の距離
	private PointF mMidPoint = null;	// ダブルタッチの、中間座標
	/**
	 * Matrix translation saved when a FLIP starts; touchUp compares it with the edge bounds to
	 * decide whether a swipe may turn the page.
	 */
	private PointF mOldLeftTop = null;	// フリック開始時の左上の座標

	// インデックス一覧表示用
	private List<CPFFoundItem> mIndexList = null;

	// Public コンストラクター
	public CPFUIController(Context context) {
		mContext = context;
	}

	// Public インスタンスメソッド
	public void create() {
		// Builds every view once, in z-order: switcher, zoom image view, index, bookmark,
		// thumbnail, movie and item view. Later additions are drawn above earlier ones.
		CPFDataManager dm = CPFDataManager.getInstance();

		// Display の取得
		mDisplay = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// 最上位コンテナの生成
		mLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT
		);
		mLayout.setLayoutParams(params);
		mLayout.setOnTouchListener(this);
		// Deferred until the layout is attached and measured, because getWindowVisibleDisplayFrame
		// only then reports the status bar height, and initMatrix (reached through moveTo)
		// subtracts that height when fitting the first page.
		mLayout.post(new Runnable() {
			@Override
			public void run() {
				CPFDataManager dm = CPFDataManager.getInstance();
				Rect rc = new Rect();
				mLayout.getWindowVisibleDisplayFrame(rc);
				dm.setStatusBarHeight(rc.top);
				moveTo(dm.getCurrentPageNo());
			}
		});

		// オブジェクト生成
		mHandler = new Handler(this);

		// ImageSwitcherの生成
		mSwitcher = new ImageSwitcher(mContext);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT
		);
		mSwitcher.setLayoutParams(rlp);
		mSwitcher.setFactory(this);
		mLayout.addView(mSwitcher);

		// ImageViewの生成
		mImageView = new ImageView(mContext);
		rlp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT
		);
		mImageView.setLayoutParams(rlp);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mLayout.addView(mImageView);

		// インデックスリストの作成
		mIndexList = new ArrayList<CPFFoundItem>();
		// Only index entries with a non-empty nombre string are listed, so the index view may hold
		// fewer rows than getIndexCount.
		for(int i = 0; i < dm.getIndexCount(); i++) {
			String nombre = dm.getNombreStringOfIndex(i);
			if(!"".equals(nombre)) {
				CPFFoundItem item = new CPFFoundItem();
				item.setNombreString(nombre);
				item.setSentence(dm.getNameOfIndex(i));
				mIndexList.add(item);
			}
		}

		// インデックスView生成
		mIndexView = new CPFIndexView(mContext, mIndexList, mHandler);
		mLayout.addView(mIndexView);
		showIndexView(false);

		// ブックマークView生成
		mBookmarkView = new CPFBookmarkView(mContext, mHandler);
		mLayout.addView(mBookmarkView);
		showBookmarkView(false);

		// サムネイルView生成
		createThumbnailView();
		showThumbnailView(false);

		// 動画再生View生成
		mMovieView = new CPFMovieView(mContext);
		mLayout.addView(mMovieView);
		// Clears any player left over from an earlier create; it does nothing when mMediaPlayer is
		// still null.
		releaseMediaPlayer();

		// 項目表示ビューの生成
		mItemView = new CPFGroupItemView(mContext, mHandler);
		mLayout.addView(mItemView);

		// 検索文字列入力用ダイアログの構築
		mEditText  = new EditText(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(CPFDataManager.getInstance().getAppName());
		builder.setMessage("検索文字列を入力してください。");
		builder.setView(mEditText);
		builder.setPositiveButton(
			"OK",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty entry is ignored and the dialog simply closes.
					String text = mEditText.getText().toString();
					if(text.length() < 1)
						return;
					// 検索文字列の抽出
					List<CPFFoundItem> items = CPFDataManager.getInstance().findText(text);
					if(items.size() > 0) {
						// Each successful search replaces the previous result view with a new one
						// built on the fresh item list.
						mLayout.removeView(mSearchView);
						mSearchView = null;
						System.gc();
						mSearchView = new CPFSearchView(mContext, items, mHandler);
						mLayout.addView(mSearchView);
						mSearchView.bringToFront();
						mSearchView.setVisibility(View.VISIBLE);
					}
					else {
						// 検索失敗
						String title = CPFDataManager.getInstance().getAppName();
						// The message shown when the search finds nothing.
						String msg = title + "検索テキストが見つかりません。";
						CPFUtility.report(mContext, msg, title, null);
					}
				}
			}
		);
		builder.setNegativeButton(
			"キャンセル",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// NOP
				}
			}
		);
		// Not cancelable, so the dialog closes only through OK or Cancel.
		builder.setCancelable(false);
		mSearchDialog = builder.create();

		// マトリックス生成
		mMatrix = new Matrix();
		mSavedMatrix = new Matrix();

		// タッチ処理変数の初期化
		mMode = NONE;
		mStartPoint = new PointF();
		mOldDistance = 0.0f;
		mMidPoint = new PointF();
		mOldLeftTop = new PointF();

		mMovieView.setVisibility(View.GONE);
		mItemView.setVisibility(View.GONE);
		// mLayout をコンテンツビューに設定する。
		((Activity)mContext).setContentView(mLayout);
	}

	/**
	 * Drops references to the views and releases the player; the controller cannot be used again
	 * after this without calling create.
	 */
	public void destroy() {
		// 各オブジェクトへの参照を削除
		mDisplay = null;
		mHandler = null;

		mSwitcher.removeAllViews();
		mSwitcher = null;
		mImageView = null;

		mIndexView.removeAllViews();
		mIndexView = null;
		mBookmarkView.removeAllViews();
		mBookmarkView = null;
		mThumbnailView = null;
		mMovieView.removeAllViews();
		mMovieView = null;
		releaseMediaPlayer();

		mMatrix = null;
		mSavedMatrix = null;
		mStartPoint = null;
		mMidPoint = null;

		mLayout.removeAllViews();
		mLayout = null;
		System.gc();
	}

	/**
	 * Advances by one page in portrait or one spread (two pages) in landscape, clamped to the last
	 * page. Example: 10 pages, landscape, current 8 gives newIndex min(10, 9) = 9. If 8 and 9
	 * share a spread, the current page is set to 9 with no redraw, since the spread on screen
	 * already holds it.
	 */
	private void moveNext(boolean withAnimation) {
		// 見開きか単ページかで移動するインデックスを変更する。
		int pitch = isPortrait() ? 1 : 2;

		CPFDataManager dm = CPFDataManager.getInstance();
		int pages = dm.getPageCount() - 1;
		int index = dm.getCurrentPageNo();
		int newIndex = Math.min(index + pitch, pages);

		if(isPortrait()) {
			// Already on the last page in portrait: the page number is pinned and nothing is
			// redrawn.
			if(index == newIndex) {
				dm.setCurrentPageNo(pages);
				return;
			}
		}
		else {
			// 同じ見開きに含まれる場合は最終ページとする
			boolean isSame = dm.containedSameSpread(index, newIndex);
			if(isSame) {
				dm.setCurrentPageNo(pages);
				return;
			}
		}

		// Reading direction picks the slide: left-to-right books bring the next page in from the
		// right, right-to-left books from the left.
		dm.setCurrentPageNo(newIndex);
		Animation inAnim = null, outAnim = null;
		if(withAnimation) {
			if(dm.isLeftToRight()) {
				inAnim = CPFAnimationHelper.inFromRightAnimation(DURATION_ANIMATION);
				outAnim = CPFAnimationHelper.outToLeftAnimation(DURATION_ANIMATION);
			}
			else {
				inAnim = CPFAnimationHelper.inFromLeftAnimation(DURATION_ANIMATION);
				outAnim = CPFAnimationHelper.outToRightAnimation(DURATION_ANIMATION);
			}
		}
		move(inAnim, outAnim);
	}

	/**
	 * Mirror of moveNext: steps back one page or spread, clamped at page 0, and pins to page 0
	 * without a redraw when already there or when still inside the first spread.
	 */
	private void movePrev(boolean withAnimation) {
		// 見開きか単ページかで移動するインデックスを変更する。
		int pitch = isPortrait() ? 1 : 2;

		int index = CPFDataManager.getInstance().getCurrentPageNo();
		int newIndex = Math.max(index - pitch, 0);

		if(isPortrait()) {
			if(index == newIndex) {
				CPFDataManager.getInstance().setCurrentPageNo(0);
				return;
			}
		}
		else {
			// 同じ見開きに含まれる場合は先頭ページとする
			boolean isSame = CPFDataManager.getInstance().containedSameSpread(index, newIndex);
			if(isSame) {
				CPFDataManager.getInstance().setCurrentPageNo(0);
				return;
			}
		}

		CPFDataManager.getInstance().setCurrentPageNo(newIndex);
		Animation inAnim = null, outAnim = null;
		if(withAnimation) {
			// The slide directions are the reverse of moveNext, so a backward turn visually undoes
			// a forward one.
			if(CPFDataManager.getInstance().isLeftToRight()) {
				inAnim = CPFAnimationHelper.inFromLeftAnimation(DURATION_ANIMATION);
				outAnim = CPFAnimationHelper.outToRightAnimation(DURATION_ANIMATION);
			}
			else {
				inAnim = CPFAnimationHelper.inFromRightAnimation(DURATION_ANIMATION);
				outAnim = CPFAnimationHelper.outToLeftAnimation(DURATION_ANIMATION);
			}
		}
		move(inAnim, outAnim);
	}

	// サムネイルView等からの直接のページ移動用。ページアニメーション効果なし。
	private void moveTo(int pageNo) {
		int pageCount = CPFDataManager.getInstance().getPageCount();
		if(pageCount == 0)
			return;
		if(0 <= pageNo && pageNo < pageCount) {
			CPFDataManager.getInstance().setCurrentPageNo(pageNo);
			move(null, null);
		}
	}

	/**
	 * Shared redraw path for every page change. It loads the page or spread bitmap for the current
	 * page, shows it in the switcher (null animations switch instantly), and also loads it into
	 * the zoom view with a freshly fitted matrix, so any previous zoom or pan is discarded.
	 */
	private void move(Animation inAnim, Animation outAnim) {
		// ImageView の画像データをクリーンアップする。
		mImageView.setImageBitmap(null);
		mImageView.setImageDrawable(null);
		System.gc();

		// イメージの取得
		Bitmap bmp = getImageBitmap();	// アニメーション効果で使用するBitmapの生成
		// On a failed load the previous image is already cleared, so the screen shows no new page
		// while the current page number has already changed.
		if(bmp == null) {
			Toast.makeText(mContext, "イメージの取得に失敗しました。", Toast.LENGTH_LONG).show();
			return;
		}
		mSwitcher.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.GONE);

		mImageView.setImageBitmap(bmp);
		initMatrix();

		// アニメーション効果で使用するDrawableの生成
		BitmapDrawable dr = new BitmapDrawable(bmp);

		// アニメーション効果のセット
		mSwitcher.setInAnimation(inAnim);
		mSwitcher.setOutAnimation(outAnim);

		// Drawableのセット
		mSwitcher.setImageDrawable(dr);
		System.gc();
	}

	/**
	 * Euclidean distance between the first two pointers; only meaningful while at least two
	 * fingers are down.
	 */
	private float calcDistance(MotionEvent me) {
		float x = me.getX(0) - me.getX(1);
		float y = me.getY(0) - me.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the supplied point instead of allocating, so the pinch centre stays in mMidPoint
	 * for the whole gesture.
	 */
	private void calcMidPoint(PointF pt, MotionEvent me) {
		float x = me.getX(0) + me.getX(1);
		float y = me.getY(0) + me.getY(1);
		pt.set(x / 2, y / 2);
	}

	// イメージサイズに応じて、表示位置、大きさを初期化する。
	private void initMatrix() {
		// 実表示領域の取得
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);

		float dnW = metrics.widthPixels;
		float dnH = metrics.heightPixels - CPFDataManager.getInstance().getStatusBarHeight();

		// イメージサイズの取得
		Rect rect = getImageRect();
		float inW = rect.width();
		float inH = rect.height();

		float rW = dnW / inW;
		float rH = dnH / inH;
		// 倍率を小さい方に合わせる。
		float ratio = Math.min(rW, rH);
		mMatrix.setScale(ratio, ratio);
		// 中央に配置する。
		mMatrix.postTranslate((dnW - inW * ratio) / 2, (dnH - inH * ratio) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	/**
	 * Same fit ratio as initMatrix but without touching the matrix. Zoom limits, the drag test and
	 * the pan test are all expressed as multiples of this value.
	 */
	private float getFixedScale() {
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		float dnW = metrics.widthPixels;
		float dnH = metrics.heightPixels - CPFDataManager.getInstance().getStatusBarHeight();

		Rect rect = getImageRect();
		float inW = rect.width();
		float inH = rect.height();

		float rW = dnW / inW;
		float rH = dnH / inH;
		// 倍率を小さい方に合わせる。
		return Math.min(rW, rH);
	}

	/**
	 * Portrait shows the single current page; landscape shows the spread containing it.
	 * getImageRect follows the same rule, so sizes match the bitmap.
	 */
	private Bitmap getImageBitmap() {
		CPFDataManager dm = CPFDataManager.getInstance();
		int index = dm.getCurrentPageNo();
		if(isPortrait())
			return dm.getPageImage(index);
		else
			return dm.getSpreadImage(index);
	}

	private Rect getImageRect() {
		CPFDataManager dm = CPFDataManager.getInstance();
		int index = dm.getCurrentPageNo();
		if(isPortrait())
			return dm.getPageImageRect(index);
		else
			return dm.getSpreadImageRect(index);
	}

	// 左上端座標
	private PointF getMatrixPoint() {
		// Reads the matrix's x and y translation, which is where the image's top-left corner sits
		// on screen.
		float[] values = new float[9]; // 3 x 3 Matrix table for Affine translation.
		mMatrix.getValues(values);
		return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
	}

	// 現在の倍率
	private float getMatrixScale() {
		// Only uniform scaling and translation are ever applied to mMatrix, so the x scale entry
		// stands for the whole zoom factor.
		float[] values = new float[9]; // 3 x 3 Matrix table for Affine translation.
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	// 修正済み座標
	private PointF getFixedPoint(PointF pt) {
		// Clamps a proposed top-left so the image cannot be dragged away from the screen. Example:
		// screen width 1080, image width 1000 at scale 2 gives dltW = -920, so x is held within
		// [-920, 0]. If the scaled image is narrower (dltW = 150), both bounds are 75 and x is
		// locked to the centre.
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		Rect rect = getImageRect();
		float scale = getMatrixScale();
		PointF newPt = new PointF(pt.x, pt.y);

		// 水平管理
		float dltW = mDisplay.getWidth() - rect.width() * scale;
		float right, left;
		if(dltW > 0) {
			right = left = dltW / 2;
		}
		else {
			right = Math.max(0, dltW);
			left = Math.min(0, dltW);
		}
		if(newPt.x > right)
			newPt.x = right;
		else if(newPt.x < left)
			newPt.x = left;

		// 垂直管理
		int statusBarHeight = CPFDataManager.getInstance().getStatusBarHeight();
		float bottom, top;

		// The vertical bound also subtracts the status bar height, matching the shortened area
		// used by initMatrix.
		dltW = mDisplay.getHeight() - (rect.height() * scale + statusBarHeight);
		if(dltW > 0) {
			top = bottom = dltW / 2;
		}
		else {
			top = Math.max(0, dltW);
			bottom = Math.min(0, dltW);
		}
		if(newPt.y > top)
			newPt.y = top;
		else if(newPt.y < bottom)
			newPt.y = bottom;

		return newPt;
	}

	private boolean isPortrait() {
		return mContext.getResources().getConfiguration().orientation
			== Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Chooses DRAG only when zoomed past fit scale and the image's left edge lies strictly between
	 * the two bounds, meaning neither side is reached yet. Otherwise it chooses FLIP, so a swipe
	 * at an edge can turn the page. Coordinates are truncated to ints so sub-pixel leftovers from
	 * clamping still count as being at the edge.
	 */
	private void touchDown(MotionEvent me) {
		// 実表示領域の取得
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);

		// イメージサイズの取得
		Rect rect = getImageRect();
		float scale = getMatrixScale();
		PointF pt = getMatrixPoint();

		float dltW = mDisplay.getWidth() - rect.width() * scale;
		float left, right;
		if(dltW > 0) {
			right = left = dltW / 2;
		}
		else {
			right = Math.max(0, dltW);
			left = Math.min(0, dltW);
		}
		// 拡大中で、左右どちらの端にも達していなければドラッグ
		if(scale > getFixedScale() && (int)pt.x < (int)right && (int)pt.x > (int)left){
			mMode = DRAG;
		}
		else {
			// ここではフラグの入れ替えのみ。移動は up で
			mMode = FLIP;
			mOldLeftTop.set(pt);
		}

		mStartPoint.set(me.getX(), me.getY());
		// Both branches record the start point and matrix, because touchMove pans in FLIP mode too
		// when zoomed.
		mSavedMatrix.set(mMatrix);
	}

	/**
	 * A pinch swaps the switcher out for the matrix-driven image view, which then stays on screen
	 * until the next move.
	 */
	private void touchPointerDown(MotionEvent me) {
		mImageView.setVisibility(View.VISIBLE);
		mSwitcher.setVisibility(View.GONE);

		mMode = ZOOM;
		mOldDistance = calcDistance(me);
		calcMidPoint(mMidPoint, me);
		mSavedMatrix.set(mMatrix);
	}

	/**
	 * Handles release. A playing sound swallows the touch and is stopped. A short tap runs hit
	 * tests in a fixed priority order, and the first match consumes the tap. A longer FLIP swipe
	 * may turn the page.
	 */
	private void touchUp(MotionEvent me) {
		CPFDataManager dm = CPFDataManager.getInstance();
		float xx = me.getX() - mStartPoint.x;
		float yy = me.getY() - mStartPoint.y;

		if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			releaseMediaPlayer();
			return;
		}

		// Example: down at (100, 100) and up at (120, 130) gives a distance of about 36, which is
		// below 40, so it counts as a tap.
		if(Math.sqrt(xx * xx + yy * yy) < DISTANCE_SLIDE) {
			// タッチした座標の変換
			PointF matrixPoint = getMatrixPoint();
			PointF pt = new PointF(me.getX(), me.getY());
			// Converts the touch into coordinates relative to the image's top-left on screen.
			pt.x -= matrixPoint.x;
			pt.y -= matrixPoint.y;

			Rect orgRect = getImageRect();
			int pageNo = dm.getCurrentPageNo();
			RectF realRect;
			boolean isPortrait = isPortrait();
			if(isPortrait) {
				realRect = dm.getPageRealRect(pageNo);
			}
			else {
				realRect = dm.getSpreadRealRect(pageNo);
			}

			// 実表示領域の取得と換算率の計算
			DisplayMetrics metrics = new DisplayMetrics();
			mDisplay.getMetrics(metrics);
			float scale = getMatrixScale();
			// rw and rh are displayed pixels per unit of the page's real rectangle; the hit-test
			// methods use them with pt to map the touch onto page content.
			float rw = orgRect.width() * scale / realRect.width();
			float rh = orgRect.height() * scale / realRect.height();

			// インデックスViewのチェック
			int[] pos = new int[2];
			// An open overlay is closed by any tap, and that tap does nothing else.
			if(mIndexView.getVisibility() == View.VISIBLE) {
				showIndexView(false);
				return;
			}

			// ブックマークViewのチェック
			if(mBookmarkView.getVisibility() == View.VISIBLE) {
				showBookmarkView(false);
				return;
			}

			// サムネイルViewのチェック
			if(mThumbnailView != null && mThumbnailView.getVisibility() == View.VISIBLE) {
				showThumbnailView(false);
				return;
			}

			// ハイパーリンクのチェック
			if(dm.isHyperlinkTouched(isPortrait, pageNo, pt, rw, rh, pos)) {
				// URL 文字列を取り出す。
				String link = dm.getHyperlinkUrl(pos[0], pos[1]);
				// An empty link is ignored. Otherwise a URL-type link opens externally and any
				// other link is treated as a nombre string and resolved to a page.
				if(link.length() < 1)
					return;

				// URL のチェック
				if(dm.isHyperlinkTypeUrl(pos[0], pos[1])){
					// インターネットブラウザーの起動
					showBrowser(link);
				}
				else {
					// 該当するページ番号を求める。
					int newIndex = dm.nombreStringToPageNo(link);
					moveTo(newIndex);
				}
				return;
			}

			// 動画のチェック
			if(dm.isMovieTouched(isPortrait, pageNo, pt, rw, rh,pos)) {
				// 相対ファイルパスの取得
				String pathName = dm.getMovieFilePath(pos[0], pos[1]);
				if(pathName.length() < 1)
					return;

				// 動画再生
				showMovie(pathName);
				return;
			}

			// サウンドのチェック
			if(dm.isSoundTouched(isPortrait, pageNo, pt, rw, rh, pos)) {
				// 相対ファイル名の取得
				String pathName = dm.getSoundFilePath(pos[0], pos[1]);
				if(pathName.length() < 1)
					return;

				// Any earlier sound is released before a new player is created. MediaPlayer.create
				// can return null, which is checked before start.
				releaseMediaPlayer();
				mMediaPlayer = MediaPlayer.create(mContext, dm.getSoundUri(pathName));
				try {
					if(mMediaPlayer != null)
						mMediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				return;
			}

			// アニメーションのチェック
			ArrayList<Integer> indexes = new ArrayList<Integer>();
			// indexes is filled with (page, animation) number pairs for every animation hit at
			// this point.
			if(dm.isAnimationTouched(isPortrait, pageNo, pt, rw, rh, indexes)) {
				// タッチした箇所のアニメーションを実行。
				showAnimation(indexes);
				return;
			}

			// 単独画像のチェック
			if(dm.isPageItemImageTouched(isPortrait, pageNo, pt, rw, rh, pos)) {
				// Image and text items share one view; the mode decides how it renders the group
				// at pos.
				mItemView.setMode(CPFGroupItemView.MODE_IMAGE);
				mItemView.updateGroupItems(pos[0], pos[1]);
				mItemView.setVisibility(View.VISIBLE);
				mItemView.bringToFront();
				return;
			}

			// 単独テキストのチェック
			if(dm.isPageItemTextTouched(isPortrait, pageNo, pt, rw, rh, pos)) {
				mItemView.setMode(CPFGroupItemView.MODE_TEXT);
				mItemView.updateGroupItems(pos[0], pos[1]);
				mItemView.setVisibility(View.VISIBLE);
				mItemView.bringToFront();
				return;
			}

			// 画面下端のタッチでサムネイルViewを表示
			if(mDisplay.getHeight() - me.getY() < dm.getTouchedAreaHeight() + dm.getStatusBarHeight()
					&& mThumbnailView == null) {
				showThumbnailView(true);

				int index = 0;
				if(isPortrait)
					index = dm.swapIndex(dm.getCurrentPageNo(), dm.getPageCount());
				else
					index = dm.swapIndex(dm.getSpreadNo(dm.getCurrentPageNo()), dm.getSpreadCount());
				if(mThumbnailView != null)
					mThumbnailView.setSelection(index);
				mMode = NONE;
				return;
			}

			// When the transition type contains "Tap", the screen halves turn pages: for
			// left-to-right books the right half goes forward, and reading direction mirrors this.
			String mode = dm.getCurrentSpreadTransitionType();
			if(mode.contains("Tap")) {
				if(me.getX() > mDisplay.getWidth() / 2) {
					if(dm.isLeftToRight())
						moveNext(true);
					else
						movePrev(true);
				}
				else {
					if(dm.isLeftToRight())
						movePrev(true);
					else
						moveNext(true);
				}
			}
		}
		else if(mMode == FLIP) {
			String mode = dm.getCurrentSpreadTransitionType();
			// Swipe page turns only apply when the transition type contains "Slide"; otherwise the
			// FLIP is left as is.
			if(!mode.contains("Slide"))
				return;

			// ページ送りモードを NONE に戻す
			mMode = NONE;

			// 縦方向の移動が大きい場合は無視
			if(Math.abs(xx) < Math.abs(yy))
				return;

			// 端に達している場合のみページを送る
			DisplayMetrics metrics = new DisplayMetrics();
			mDisplay.getMetrics(metrics);
			Rect rect = getImageRect();
			float scale = getMatrixScale();

			float dltW = mDisplay.getWidth() - rect.width() * scale;
			float left, right;
			if(dltW > 0) {
				right = left = dltW / 2;
			}
			else {
				// Here right holds the lowest allowed x (dltW) and left holds 0. Example: dltW =
				// -920, so a leftward swipe turns the page only if the saved x is at most -920
				// (the right edge showing), and a rightward swipe only if the saved x is at least
				// 0.
				left = Math.max(0, dltW);
				right = Math.min(0, dltW);
			}

			if(xx < 0) {
				if((int)mOldLeftTop.x > (int)right)
					return;
				if(dm.isLeftToRight()) {
					moveNext(true);
				}
				else {
					movePrev(true);
				}
			}
			else {
				if((int)mOldLeftTop.x < (int)left)
					return;
				if(dm.isLeftToRight()) {
					movePrev(true);
				}
				else {
					moveNext(true);
				}
			}
		}
		else
			mMode = NONE;
	}

	/**
	 * On lifting a second finger, clamps zoom to [fit * min, fit * max]; for example fit 0.93 and
	 * max 3 caps it at 2.79. setScale replaces the whole matrix and drops the translation, so the
	 * clamp to getFixedPoint that follows puts the image back in bounds.
	 */
	private void touchPointerUp(MotionEvent me) {
		CPFDataManager dm = CPFDataManager.getInstance();

		mMode = NONE;

		// 倍率制限条件セット1.0f = 100%
		float minScale, maxScale;
		if(isPortrait()) {
			minScale = dm.getSinglePageMinZoomScale();
			maxScale = dm.getSinglePageMaxZoomScale();
		}
		else {
			minScale = dm.getSpreadPageMinZoomScale();
			maxScale = dm.getSpreadPageMaxZoomScale();
		}

		// 倍率限界チェック。下限
		if(getMatrixScale() < getFixedScale() * minScale) {
			mMatrix.setScale(getFixedScale() * minScale, getFixedScale() * minScale);
		}
		// 倍率限界チェック。上限
		else if(getMatrixScale() > getFixedScale() * maxScale) {
			mMatrix.setScale(getFixedScale() * maxScale, getFixedScale() * maxScale);
		}

		// 座標移動の修正
		PointF pt = getMatrixPoint();
		PointF newPt = getFixedPoint(pt);
		mMatrix.postTranslate(newPt.x - pt.x, newPt.y - pt.y);
	}

	/**
	 * Panning restores the snapshot and applies the total offset since touch-down, clamped by
	 * getFixedPoint. At or below fit scale the image stays put, so a FLIP swipe does not move it.
	 */
	private void touchMove(MotionEvent me) {
		if(mMode == DRAG || mMode == FLIP) {
			// 等倍率及びそれ以下の場合はスルーする。
			if(getMatrixScale() <= getFixedScale())
				return;

			mMatrix.set(mSavedMatrix);
			float xx = me.getX() - mStartPoint.x;
			float yy = me.getY() - mStartPoint.y;

			// 修正済み座標を得る。
			PointF pt = getMatrixPoint();
			PointF newPt = getFixedPoint(new PointF(pt.x + xx, pt.y + yy));
			mMatrix.postTranslate(newPt.x - pt.x, newPt.y - pt.y);
		}
		else if(mMode ==  ZOOM) {
			// スケーリング
			float distance = calcDistance(me);
			// Scale is the current finger spread over the spread at pointer-down, applied to the
			// snapshot around the original midpoint, so zoom follows the fingers without
			// compounding.
			float scale = distance / mOldDistance;
			mMatrix.set(mSavedMatrix);
			mMatrix.postScale(scale, scale, mMidPoint.x, mMidPoint.y);
		}
	}

	/**
	 * Hiding slides the strip out, removes it from the layout and nulls the field, so each show
	 * builds a new Gallery and adapter. Showing first closes the index and bookmark overlays,
	 * keeping at most one menu open.
	 */
	public void showThumbnailView(boolean isVisible) {
		if(!isVisible) {
			// thumbnail view を隠す
			if(mThumbnailView != null) {
				if(mThumbnailView.getVisibility() == View.VISIBLE) {
					mThumbnailView.setVisibility(View.GONE);
					mThumbnailView.startAnimation(CPFAnimationHelper.outToBottomAnimation(DURATION_ANIMATION));
				}
				if(mThumbnailView.getChildCount() > 0)
					mThumbnailView.removeViews(0, mThumbnailView.getChildCount());
				mLayout.removeView(mThumbnailView);
				mThumbnailView = null;
				System.gc();
			}
			return;
		}

		// メニュー隠し
		showIndexView(false);
		showBookmarkView(false);

		// thumbnail view を表示
		if(mThumbnailView == null)
			createThumbnailView();
		if(mThumbnailView.getVisibility() == View.GONE) {
			mThumbnailView.setVisibility(View.VISIBLE);
			mThumbnailView.startAnimation(CPFAnimationHelper.inFromBottomAnimation(DURATION_ANIMATION));
		}
	}

	/**
	 * Show and hide animate only on an actual visibility change. Calling the other hide methods
	 * here cannot recurse, because their hide path returns early.
	 */
	public void showIndexView(boolean isVisible) {
		if(!isVisible) {
			// Index view を隠す
			if(mIndexView.getVisibility() == View.VISIBLE) {
				mIndexView.setVisibility(View.GONE);
				mIndexView.startAnimation(CPFAnimationHelper.outToTopAnimation(DURATION_ANIMATION));
			}
			return;
		}

		// メニュー隠し
		showThumbnailView(false);
		showBookmarkView(false);

		// Index View を表示
		if(mIndexView.getVisibility() == View.GONE) {
			mIndexView.setVisibility(View.VISIBLE);
			mIndexView.startAnimation(CPFAnimationHelper.inFromTopAnimation(DURATION_ANIMATION));
		}
	}

	// ブックマーク表示/非表示切替
	public void showBookmarkView(boolean isVisible) {
		// The bookmark list is refreshed each time it is shown, so it reflects bookmarks added
		// since the last view.
		if(!isVisible) {
			// BookMark view を隠す
			if(mBookmarkView.getVisibility() == View.VISIBLE) {
				mBookmarkView.setVisibility(View.GONE);
				mBookmarkView.startAnimation(CPFAnimationHelper.outToLeftAnimation(DURATION_ANIMATION));
			}
			return;
		}

		// メニュー隠し
		showThumbnailView(false);
		showIndexView(false);

		// BookMark View を表示
		if(mBookmarkView.getVisibility() == View.GONE) {
			mBookmarkView.updateBookmark();
			mBookmarkView.setVisibility(View.VISIBLE);
			mBookmarkView.startAnimation(CPFAnimationHelper.inFromLeftAnimation(DURATION_ANIMATION));
		}
	}

	/**
	 * This controller serves as both the positive and negative listener; its onClick decides
	 * whether to finish the activity.
	 */
	public void confirmToFinish() {
		String title = CPFDataManager.getInstance().getAppName();
		String msg = title + "を終了します。\nよろしいですか?";
		CPFUtility.confirm(mContext, msg, title, this, this);
	}

	/**
	 * Opens the URL through an ACTION_VIEW intent, letting the system choose the handler.
	 */
	private void showBrowser(String url) {
		Uri link = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, link);
		((Activity)mContext).startActivity(intent);
	}

	/**
	 * Stops playback if it is running, then releases the player and clears the field; it does
	 * nothing when no player exists.
	 */
	private void releaseMediaPlayer() {
		if(mMediaPlayer != null) {
			if(mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			System.gc();
		}
	}

	// Handler.Callback メソッド。
	@Override
	public boolean handleMessage(Message msg) {
		// msg.what identifies which overlay sent the message. Page jumps read the chosen nombre
		// string from that view, and a lookup result below 0 returns false without moving.
		String nombreString;

		switch(msg.what) {
		case CPFIndexView.VIEW_ID :	// インデックスViewからのページ移動
			showIndexView(false);	// Index非表示
			nombreString = mIndexView.getNombreString();
			break;
		case CPFBookmarkView.VIEW_ID :	// ブックマークViewからのページ移動
			showBookmarkView(false);
			nombreString = mBookmarkView.getNombreString();
			break;
		case CPFGroupItemView.VIEW_ID :	// 項目表示ビューを閉じる
			mItemView.setVisibility(View.GONE);
			// Closing the item view returns directly with no page change.
			mLayout.bringToFront();
			return true;
		case CPFSearchView.VIEW_ID :	// 検索結果からのページ移動
			hideSearchView();
			nombreString = mSearchView.getNombreString();
			break;
		default:
			return false;
		}

		int pageNo = CPFDataManager.getInstance().nombreStringToPageNo(nombreString);
		if(pageNo < 0)
			return false;
		moveTo(pageNo);
		return true;
	}

	/**
	 * position counts pages in portrait and spreads in landscape; in landscape it is first mapped
	 * to a page number with getPageNoInSpread. The strip is hidden afterwards either way, which
	 * discards the Gallery.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CPFDataManager dm = CPFDataManager.getInstance();

		// インデックスの範囲でチェック
		if(0 <= position && position < dm.getPageCount()) {
			mThumbnailView.setSelection(position);

			int newIndex = 0;
			if(isPortrait())
				newIndex = dm.swapIndex(position, dm.getPageCount());
			else
				newIndex = dm.swapIndex(dm.getPageNoInSpread(position), dm.getPageCount());

			// 移動
			moveTo(newIndex);
		}

		// サムネイルリストを隠す。
		showThumbnailView(false);
	}

	// タッチイベントの処理
	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// Returns false when the book is empty or a movie is playing, so those touches are not
		// consumed here.
		boolean result = false;

		CPFDataManager dm = CPFDataManager.getInstance();
		if(dm.getPageCount() > 0){
			// 動画再生時の処理
			if(isMovieVisible())
				return result;
	
			// ACTION_MASK strips the pointer index, so second-finger down and up events reach
			// their own cases.
			switch(me.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				touchDown(me);
				break;
			case MotionEvent.ACTION_POINTER_DOWN :
				touchPointerDown(me);
				break;
			case MotionEvent.ACTION_POINTER_UP :
				touchPointerUp(me);
				break;
			case MotionEvent.ACTION_MOVE :
				touchMove(me);
				break;
			case MotionEvent.ACTION_UP :
				touchUp(me);
				// Returns before the matrix refresh below, because touchUp may have changed page
				// and move already sets a new matrix.
				return true;
			}

			// 変換マトリックスをリフレッシュする。
			mImageView.setImageMatrix(mMatrix);
			result = true;
		}

		return result;
	}

	@Override
	public View makeView() {
		// Builds the two children the ImageSwitcher alternates between; FIT_CENTER makes the
		// switcher always show the unzoomed page, independent of mMatrix.
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		return iv;
	}

	// 終了確認ダイアログのボタン処理
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			((Activity)mContext).finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

	// Private インスタンスメソッド
	private void createThumbnailView() {
		// No-op when a strip already exists, so the strip never exists twice in the layout.
		if(mThumbnailView != null)
			return;

		mThumbnailView = new Gallery(mContext);
		// Full width and 160 pixels high, pinned to the bottom-left of the root layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			160
		);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mThumbnailView.setLayoutParams(params);
		mThumbnailView.setBackgroundColor(0x55000000);
		mThumbnailView.setGravity(Gravity.CENTER_VERTICAL);
		mThumbnailView.setSpacing(24);

		CPFThumbnailAdapter adapter = new CPFThumbnailAdapter(mContext);
		mThumbnailView.setAdapter(adapter);
		mThumbnailView.setOnItemClickListener(this);

		mLayout.addView(mThumbnailView);
	}

	/**
	 * The movie view is shown over the page, and onTouch ignores page touches while it stays
	 * visible.
	 */
	private void showMovie(String pathName) {
		mMovieView.setAutoStart(true);
		mMovieView.setMovie(pathName);
		mMovieView.setVisibility(View.VISIBLE);
	}

	/**
	 * Draws animation frames onto a copy of the current page or spread and shows it in the zoom
	 * view with the current matrix.
	 */
	private void showAnimation(List<Integer> indexes) {
		// 基本イメージにアニメーション画像を重ね合わせて表示する。
		CPFDataManager dm = CPFDataManager.getInstance();

		// 表示中の画像を開放
		mImageView.setImageBitmap(null);
		System.gc();

		// 基本bitmapの読み込み
		Bitmap basis = getImageBitmap();
		if(basis == null) {
			Toast.makeText(mContext, "イメージの取得に失敗しました。", Toast.LENGTH_LONG).show();
			return;
		}
		// The loaded bitmap is copied to a mutable ARGB_8888 bitmap because Canvas needs a mutable
		// target; the original is then recycled.
		Bitmap bmp = basis.copy(Bitmap.Config.ARGB_8888, true);
		basis.recycle();
		if(dm.m_IsUseExtensionFile)
			bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		Canvas canvas = new Canvas(bmp);

		int width, height;
		width = bmp.getWidth();
		height = bmp.getHeight();

		// 該当するanimationのイメージを読み取り、相対位置に重ね合わせ。
		// indexes にはインデックスの組が順に並んでいる。
		int max = indexes.size() / 2 * 2;
		int i = 0;
		while(i < max) {
			int pageNo = indexes.get(i++);
			int animationNo = indexes.get(i++);
			// 座標の取得
			PointF rPt = dm.getAnimationRelationalPoint(isPortrait(), pageNo, animationNo);
			// イメージのロード
			Bitmap sourceBmp = dm.getAnimationImage(pageNo, animationNo);
			// A failed overlay load abandons the whole composite, and the partly drawn bitmap is
			// never shown.
			if(sourceBmp == null) {
				Toast.makeText(mContext, "イメージの取得に失敗しました。", Toast.LENGTH_LONG).show();
				return;
			}
			if(dm.m_IsUseExtensionFile)
				sourceBmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);

			// 重ね合わせ
			canvas.drawBitmap(sourceBmp, (int)(width * rPt.x), (int)(height * rPt.y), null);

			System.gc();
		}

		mImageView.setImageBitmap(bmp);
		mImageView.setImageMatrix(mMatrix);
		mImageView.setVisibility(View.VISIBLE);
		mSwitcher.setVisibility(View.GONE);
		System.gc();
	}

	/**
	 * Safe to call before create or after destroy; it reports false while the movie view does not
	 * exist.
	 */
	public boolean isMovieVisible() {
		if(mMovieView == null)
			return false;
		if(mMovieView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	/**
	 * Stops playback if running and hides the movie controls and view; does nothing when the movie
	 * view does not exist.
	 */
	public void hideMovie() {
		if(mMovieView == null)
			return;
		if(mMovieView.isPlaying()) {
			mMovieView.stop();
		}
		mMovieView.hideController();
		mMovieView.setVisibility(View.GONE);
		System.gc();
	}

	public boolean isIndexViewVisible() {
		if(mIndexView == null)
			return false;
		if(mIndexView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	/**
	 * The text is cleared before each show, so an earlier query does not carry over.
	 */
	public void showSearchView() {
		mEditText.setText("");
		mSearchDialog.show();
	}

	public boolean isSearchViewVisible() {
		if(mSearchView == null)
			return false;
		if(mSearchView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	/**
	 * Hides the result view but keeps it, so handleMessage can still read its nombre string
	 * afterwards.
	 */
	public void hideSearchView() {
		if(mSearchView == null)
			return;
		mSearchView.setVisibility(View.GONE);
		mLayout.bringToFront();
	}

	/**
	 * Closes every overlay, including the movie, search results and item view; used on
	 * configuration change.
	 */
	public void hideAllViews() {
		// メニュー隠し
		showThumbnailView(false);

		// 隠す
		showIndexView(false);
		showBookmarkView(false);
		hideMovie();
		hideSearchView();
		mItemView.setVisibility(View.GONE);
		mLayout.bringToFront();
	}

	/**
	 * Orientation decides between single-page and spread display, so after closing everything the
	 * current page is redrawn and refitted for the new layout.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		mMovieView.hideController();
		releaseMediaPlayer();
		hideAllViews();
		moveTo(CPFDataManager.getInstance().getCurrentPageNo());
	}
}
