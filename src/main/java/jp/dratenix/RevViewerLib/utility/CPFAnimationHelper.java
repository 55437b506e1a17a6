/*
 * Builds the slide and fade animations used to move views in and out. Each factory returns a new
 * Animation with the given duration in milliseconds and an accelerating interpolator. Slides are
 * measured against the parent's size, so 1.0 means one full parent width or height. Entry and exit
 * animations come in matching pairs, such as in-from-right with out-to-left, so two views can move
 * together in one direction.
 */
package jp.dratenix.RevViewerLib.utility;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Has only static factories. Each call creates its own Animation and interpolator, so no returned
 * object is shared between views.
 */
public final class CPFAnimationHelper {
	//移動量の基準（親ビューに対する比率）
	private static final int fromType = Animation.RELATIVE_TO_PARENT;
	/**
	 * With RELATIVE_TO_PARENT, a value of 1.0 is one full parent width on the X axis, or one full
	 * parent height on the Y axis.
	 */
	private static final int toType = Animation.RELATIVE_TO_PARENT;;
	
	//インアニメーション(右から)
	public static Animation inFromRightAnimation(long duration){
		// The X offset runs from +1.0 (one parent width to the right) to 0 (the view's layout
		// position), and Y stays at 0. The view therefore enters from beyond the right edge.
		Animation inFromRight = new TranslateAnimation(fromType,+1.0f,toType,0.0f,
													fromType,0.0f,toType,0.0f);
		inFromRight.setDuration(duration);
		// AccelerateInterpolator starts slowly and speeds up, so the view is moving fastest as it
		// reaches its end position.
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}
	
	//アウトアニメーション(左へ)
	public static Animation outToLeftAnimation(long duration){
		// The X offset runs from 0 to -1.0, which moves the view one parent width to the left. It
		// is the exit partner of inFromRightAnimation.
		Animation outToLeft = new TranslateAnimation(  fromType,0.0f,toType,-1.0f,
													fromType,0.0f,toType,0.0f);
		outToLeft.setDuration(duration);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		return outToLeft;
	}
	
	//インアニメーション(左から)
	public static Animation inFromLeftAnimation(long duration){
		// The X offset runs from -1.0 to 0, so the view enters from one parent width to the left.
		// It pairs with outToRightAnimation.
		Animation inFromLeft = new TranslateAnimation(fromType,-1.0f,toType,0.0f,
													  fromType,0.0f,toType,0.0f);
		inFromLeft.setDuration(duration);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	
	//アウトアニメーション(右へ)
	public static Animation outToRightAnimation(long duration){
		// The X offset runs from 0 to +1.0, so the view leaves one parent width to the right.
		Animation outToRight = new TranslateAnimation(  fromType,0.0f,toType,+1.0f,
													  fromType,0.0f,toType,0.0f);
		outToRight.setDuration(duration);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}
	
	//インアニメーション(下から)
	public static Animation inFromBottomAnimation(long duration){
		// Only Y changes, from +1.0 to 0, so the view rises into place from one parent height
		// below.
		Animation inFromBottom = new TranslateAnimation(fromType,0.0f,toType,0.0f,
													  fromType,+1.0f,toType,0.0f);
		inFromBottom.setDuration(duration);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}
	
	//アウトアニメーション(上へ)
	public static Animation outToTopAnimation(long duration){
		// Y runs from 0 to -1.0, so the view leaves upward by one parent height. It pairs with
		// inFromBottomAnimation.
		Animation outToTop = new TranslateAnimation(fromType,0.0f,toType,0.0f,
													  fromType,0.0f,toType,-1.0f);
		outToTop.setDuration(duration);
		outToTop.setInterpolator(new AccelerateInterpolator());
		return outToTop;
	}
	
	//インアニメーション(上から)
	public static Animation inFromTopAnimation(long duration){
		// Y runs from -1.0 to 0, so the view drops into place from one parent height above.
		Animation inFromTop = new TranslateAnimation(fromType,0.0f,toType,0.0f,
													fromType,-1.0f,toType,0.0f);
		inFromTop.setDuration(duration);
		inFromTop.setInterpolator(new AccelerateInterpolator());
		return inFromTop;
	}
	
	//アウトアニメーション(下へ)
	public static Animation outToBottomAnimation(long duration){
		// Y runs from 0 to +1.0, so the view leaves downward. It pairs with inFromTopAnimation.
		Animation outToBottom = new TranslateAnimation(fromType,0.0f,toType,0.0f,
													fromType,0.0f,toType,+1.0f);
		outToBottom.setDuration(duration);
		outToBottom.setInterpolator(new AccelerateInterpolator());
		return outToBottom;
	}
	
	//フェードインアニメーション
	public static Animation inFadeInAnimation(long duration){
		// Alpha runs from 0 (fully transparent) to 1 (opaque). The accelerating curve keeps the
		// view faint for most of the duration.
		Animation inFadeIn = new AlphaAnimation(0.0f,1.0f);
		inFadeIn.setDuration(duration);
		inFadeIn.setInterpolator(new AccelerateInterpolator());
		return inFadeIn;
	}
	
	//フェードアウトアニメーション
	public static Animation outFadeOutAnimation(long duration){
		// Alpha runs from 1 to 0. With the accelerating curve, the view stays mostly visible early
		// and then fades quickly.
		Animation outFadeOut = new AlphaAnimation(1.0f,0.0f);
		outFadeOut.setDuration(duration);
		outFadeOut.setInterpolator(new AccelerateInterpolator());
		return outFadeOut;
	}
}
