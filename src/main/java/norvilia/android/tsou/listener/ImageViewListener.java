/*
 * Tells a listener the position of the image that was clicked.
 */
package norvilia.android.tsou.listener;

public interface ImageViewListener {
	void onClickImageView(int position);
}
