/*
 * Tells a listener about a pull down from the top or a pull up at the end, by comparing where a
 * touch went down and where it came up. The down position is recorded in onInterceptTouchEvent,
 * because a row may take the touch before onTouchEvent sees it. The up is checked in onTouchEvent,
 * after which the ListView's own handling still runs.
 */
package norvilia.android.tsou.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView that calls onRefresh on a pull down at its top and onLoadMore on a pull up at its end. */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, a finger must pull. */
	private static final int PULL_DISTANCE = 50;
	private IXListViewListener listener;
	/**
	 * False until setPullLoadEnable(true), so pulling up at the end does nothing by default.
	 */
	private boolean pullLoadEnable;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Sees every ACTION_DOWN, also one that a clickable row takes. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			// Positive when the finger moved down: down at 100 and up at 180 gives 80, which is
			// past 50, so onRefresh runs if the first row is showing.
			float pulled = ev.getY() - downY;
			if (pulled > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				listener.onRefresh();
			} else if (-pulled > PULL_DISTANCE && pullLoadEnable
					&& getLastVisiblePosition() >= getCount() - 1) {
				listener.onLoadMore();
			}
		}
		return super.onTouchEvent(ev);
	}
}
