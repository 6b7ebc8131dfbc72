/*
 * Gallery that tells one listener when a touch starts dragging the banner and when a fling ends
 * it. The moving flag makes onStartMove fire once per gesture: onDown and onFling clear it, and
 * the first onScroll sets it. The fling direction is stored in EffectConstant before onStopMove,
 * so the listener can read it there.
 */
package tiansou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import tiansou.protocol.constant.EffectConstant;

/**
 * 广告条: tells its MoveListener when a touch starts moving it, and, after a fling, records the
 * direction in EffectConstant.GALLERYIRECTION and tells it to move one ad.
 */
public class BannerGallery extends Gallery {
	public interface MoveListener {
		void onStartMove(BannerGallery gallery);

		void onStopMove(BannerGallery gallery);
	}

	private MoveListener moveListener;
	private boolean moving;

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!moving && moveListener != null) {
			moving = true;
			moveListener.onStartMove(this);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		moving = false;
		// A finger moving right shows the ad on the left.
		EffectConstant.GALLERYIRECTION = e2.getX() > e1.getX() ? "left" : "righe";
		if (moveListener != null) {
			moveListener.onStopMove(this);
		}
		// Consumed without calling super.onFling, so the Gallery never flings on its own; any move
		// to another ad comes from the listener.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		moving = false;
		return super.onDown(e);
	}
}
