/*
 * Plays one movie in a full-size VideoView on a dimmed background, with an attached
 * MediaController. setMovie resolves a file name to a Uri through CPFDataManager, keeps it in
 * mVideoURI and loads it into the VideoView. When the player is prepared, the controller is shown
 * and playback starts if the auto-start flag is set. On completion the same Uri is loaded again
 * with auto-start cleared, so the movie is reloaded but not played. Errors with extra code
 * MEDIA_ERROR_MALFORMED are reported as unhandled and all others as handled.
 */
package jp.dratenix.RevViewerLib.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import jp.dratenix.RevViewerLib.control.CPFDataManager;

/**
 * 付加情報の表示を担当するクラスです。
 *
 */
public final class CPFMovieView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

	private VideoView mVideoView = null;
	private MediaController mMediaController = null;
	private Uri mVideoURI = null;
	/**
	 * Boxed flag, true by default and cleared by onCompletion. Passing null to setAutoStart makes
	 * the unboxing in onPrepared throw NullPointerException.
	 */
	private Boolean isAutoStart = true;
	
	/**
	 * constructor
	 *
	 * @param context
	 */
	public CPFMovieView(Context context) {
		super(context);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(layoutParams);
		this.setBackgroundColor(0xaa000000);
		
		mVideoView = new VideoView(context);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(layoutParams);
		// Listeners go on the VideoView, which forwards them to each MediaPlayer it creates.
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		this.addView(mVideoView);
		
		// mediaController
		mMediaController = new MediaController(context);
		// The controller is attached to the VideoView, and onPrepared and hideController use the
		// same instance.
		mVideoView.setMediaController(mMediaController);
	}
	
	/**
	 * 準備完了時に自動で再生を開始するかを設定する
	 * 
	 * @param autoStartFlag
	 */
	public void setAutoStart(Boolean autoStartFlag)
	{
		isAutoStart = autoStartFlag;
	}
	
	/* (非 Javadoc)
	 * @see android.media.MediaPlayer.OnSeekCompleteListener#onSeekComplete(android.media.MediaPlayer)
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/* (非 Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Replaces the error listener on this MediaPlayer with the same rule as onError, but
		// without the log line.
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean result = true;
				
				// Returning true tells MediaPlayer the error was handled; false leaves it
				// unhandled, and MediaPlayer then calls its completion listener.
				if( extra != MediaPlayer.MEDIA_ERROR_MALFORMED ) {
					result = true;
				} else {
					result = false;
				}
				
				return result;
			}
		});
		
		mMediaController.show();
		// After a completion reload the flag is false, so the controller shows but playback waits
		// for the user.
		if(isAutoStart)
		{
			mVideoView.start();
		}
	}

	/* (非 Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean result = true;
		
		// Only MEDIA_ERROR_MALFORMED is logged and returned as false.
		if( extra == MediaPlayer.MEDIA_ERROR_MALFORMED ) {
			Log.d("onError", what + ":MEDIA_ERROR_MALFORMED");
			result = false;
		} else {
			result = true;
		}
		
		return result;
	}

	/* (非 Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("onCompletion", "IN");
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean result = true;
				
				if( extra != MediaPlayer.MEDIA_ERROR_MALFORMED ) {
					result = true;
				} else {
					result = false;
				}
				
				return result;
			}
		});
		try{
			// mVideoURI stays null until setMovie runs, so a completion before that reloads
			// nothing.
			if( ( mp != null ) && ( mVideoURI != null ) && ( mVideoView != null ) ) {
				// Cleared before loading so the next onPrepared does not start playback; it stays
				// false until setAutoStart is called again.
				isAutoStart = false;
				mVideoView.setVideoURI(mVideoURI);		
			}
		} catch ( Exception e ) {
			Log.e("mp.prepare()", "Ex = " + e.getMessage()); 
		}

	}
	
	/* (非 Javadoc)
	 * @see android.view.View#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		// Visibility is passed on to the video and the controller as well as to this layout.
		super.setVisibility(visibility);
		mVideoView.setVisibility(visibility);
		mMediaController.setVisibility(visibility);
	}

	/**
	 * 表示する動画をセットする。
	 *
	 * @param filename 動画のファイル名
	 */
	public void setMovie(String filename) {
		CPFDataManager dataManager = CPFDataManager.getInstance();
		Uri uri = dataManager.getMovieUri(filename);
		mVideoURI = uri;
		// Loading the Uri starts preparation, which ends in onPrepared.
		mVideoView.setVideoURI(uri);
	}
	
	/**
	 * 動画が再生中かを返す
	 *
	 * @return 真=再生中
	 */
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	/**
	 * 再生中の動画を停止する。
	 */
	public void stop() {
		mVideoView.stopPlayback();
	}

	/**
	 * ビデオビューのコントロールを非表示にする。
	 */
	public void hideController() {
		mMediaController.hide();
	}
}
