/*
 * ImageView that is its own click handler and a BitmapCacheListener. A tap forwards the stored row
 * position to the ImageViewListener, and a finished load shows the bitmap. Callers set the
 * position and the listener before the view is tapped; without a listener, taps do nothing.
 */
package tiansou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.listener.ImageViewListener;

/** An ImageView that reports a click with the position it was given, and shows a loaded picture. */
public class OnClickImageView extends ImageView implements View.OnClickListener,
		BitmapCacheListener {
	private int position;
	private ImageViewListener listener;

	public OnClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setInteractiveClickListener(ImageViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClickImageView(position);
		}
	}

	/** May run off the main thread. */
	@Override
	public void onFinish(String md5, final Bitmap bitmap) {
		// Posted so that setImageBitmap runs on the UI thread, whatever thread finished the load.
		post(new Runnable() {
			public void run() {
				setImageBitmap(bitmap);
			}
		});
	}
}
