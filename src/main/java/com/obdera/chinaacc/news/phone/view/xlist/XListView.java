package com.obdera.chinaacc.news.phone.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;

/**
 * ListView with a pull-to-refresh header at position 0 and a tap-to-load-more footer. refreshState
 * moves through TAP_TO_REFRESH, PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING. REFRESHING
 * blocks pulls and taps on both the header and the footer.
 */
public class XListView extends ListView implements
		AbsListView.OnScrollListener {

	private LayoutInflater inflater;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private RelativeLayout headerView;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView lastUpdatedView;
	private AbsListView.OnScrollListener scrollListener;
	private RefreshListener refreshListener;
	private FootListener footListener;
	
	/**
	 * Last state from onScrollStateChanged. onScroll changes the header only during a touch
	 * scroll, and jumps back to row 1 only during a fling.
	 */
	private int scrollState;
	private int headerHeight;

	/**
	 * While set, every fling scroll jumps back to row 1, even after the header is off screen. A
	 * touch or an idle scroll clears it.
	 */
	private boolean skipScroll;

	
	private RelativeLayout footerView;
	private TextView footerText;

	public static interface RefreshListener {
		public void onRefresh();
	}

	public static interface FootListener {
		/**
		 * Called when the list should load more contents, for pagination.
		 */
		void onLoadMore();
	}

	/** Listens for both a refresh and a load of more contents. */
	public static interface LoadListener extends RefreshListener, FootListener {
	}

	private static final String TAG = "PullToRefreshListView";

	/**
	 * The four values of refreshState only need to differ; nothing compares them by size.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private int headerPaddingTop;
	private int footerPaddingTop;
	private int refreshState;
	/**
	 * Y of the ACTION_DOWN that began the gesture; applyPullPadding measures the drag from here.
	 */
	private int lastTouchY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public XListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		// flip animation (up)
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Half turn about the arrow's centre over 250 ms; fillAfter keeps the arrow turned once
		// the animation ends.
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		// flip animation (down)
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Reverse of the flip-up animation, turning the arrow back.
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate header and add to list
		headerView = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		lastUpdatedView = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		// foot layout
		footerView = (RelativeLayout) inflater.inflate(
				R.layout.refresh_footer, this, false);
		footerText = (TextView) footerView
				.findViewById(R.id.refresh_footer_text);
		// minimum height for the arrow image
		headerImage.setMinimumHeight(50);

		// A tap on the header starts a refresh without any pull.
		headerView.setOnClickListener(new HeaderClickListener());
		// foot listener
		footerView.setOnClickListener(new FooterClickListener());
		
		// Saved before any drag changes the padding, because every reset restores this value.
		headerPaddingTop = headerView.getPaddingTop();
		footerPaddingTop = footerView.getPaddingTop();
		// Idle state. resetHeader skips all its work when the state is already this, so the header
		// starts in its layout form.
		refreshState = TAP_TO_REFRESH;
		// Added here, before any setAdapter call, so ListView wraps the adapter in the
		// HeaderViewListAdapter that stopLoading unwraps. The header takes position 0, which
		// setSelection(1) skips, and the footer takes the last position.
		addHeaderView(headerView);
		addFooterView(footerView);
		// super is called directly because the override below only stores the caller's listener,
		// which this view forwards events to.
		super.setOnScrollListener(this);
		// measure the header height
		measureView(headerView);
		// The header is measured before layout, so its height is known for the pull thresholds in
		// onScroll and onTouchEvent.
		headerHeight = headerView.getMeasuredHeight();
	}

	/**
	 * It is essential that this is set to scroll to the first row outside the
	 * header or else the list will constantly try to push the header out of
	 * view.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelection(1);
	}

	/** We override this to scroll to first row outside the header. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1);
	}

	/**
	 * Defers the scroll listener to the one provided by the user. Otherwise
	 * it's being used internally.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Not passed to super, so this view stays the only registered scroll listener and the
		// caller's listener gets each event second.
		scrollListener = l;
	}

	/**
	 * Register refresh listener.
	 * 
	 * @param listener
	 *            Refresh listener
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFootListener(FootListener listener) {
		this.footListener = listener;
	}

	/**
	 * Registers one listener for both refresh and load more.
	 */
	public void setLoadListener(LoadListener listener) {
		// One object gets both onRefresh and onLoadMore, and both pass through the single
		// REFRESHING state.
		setOnRefreshListener(listener);
		setOnFootListener(listener);
	}

	/**
	 * Shows or hides the pull-to-refresh header.
	 */
	public void setPullRefreshEnable(boolean enable) {
		// GONE hides the row, but it keeps position 0 in the adapter, so the setSelection(1) calls
		// still skip it.
		headerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends a refresh or a load of more contents: the header and the footer go back to their idle
	 * state and the list takes in rows the adapter gained.
	 */
	public void stopLoading() {
		// resetHeader also ends a footer load: it returns refreshState from REFRESHING to
		// TAP_TO_REFRESH. Until this is called, both taps and pulls stay blocked.
		resetHeader();
		footerText.setText(R.string.refresh_footer_label);
		// Only a BaseAdapter inside the header/footer wrapper is notified; any other adapter is
		// left as is.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			ListAdapter wrapped = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (wrapped instanceof BaseAdapter) {
				((BaseAdapter) wrapped).notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Manually show a message.
	 * 
	 * @param message
	 *            Text to display
	 */
	public void setLastUpdated(CharSequence message) {
		// A null message hides the line instead of showing empty text.
		if (message != null) {
			lastUpdatedView.setVisibility(View.VISIBLE);
			lastUpdatedView.setText(message);
		} else {
			lastUpdatedView.setVisibility(View.GONE);
		}
	}

	/** Intercept touch events to adjust the header padding. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();
		// Cleared on every touch, so a new gesture ends the fling snap-back set in onScroll.
		skipScroll = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Restores the scroll bar that may have been hidden while dragging the header.
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			// Release matters only while the header row is visible. Past the threshold in
			// RELEASE_TO_REFRESH, a refresh starts; otherwise the header resets and the list
			// scrolls past it.
			if (getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
				if ((headerView.getBottom() >= headerHeight || headerView
						.getTop() >= 0) && refreshState == RELEASE_TO_REFRESH) {
					refreshState = REFRESHING;
					showRefreshing();
					notifyRefreshListener();
				} else if (headerView.getBottom() < headerHeight
						|| headerView.getTop() <= 0) {
					resetHeader();
					// Row 1 is the first row after the header, so this scrolls the header out of
					// view.
					setSelection(1);
				}
			}
			if (getLastVisiblePosition() == getCount() - 1
					&& refreshState != REFRESHING) {
			}
			break;
		case MotionEvent.ACTION_MOVE:
			applyPullPadding(event);
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks go on alongside the
		// header handling.
		return super.onTouchEvent(event);
	}

	/**
	 * Adjusts the header padding based on user drag.
	 * 
	 * @param event
	 *            Touch event
	 */
	private void applyPullPadding(MotionEvent event) {
		final int historySize = event.getHistorySize();
		// Only the batched historical points of the move are used, and only in RELEASE_TO_REFRESH.
		for (int h = 0; h < historySize; h++) {
			if (refreshState != RELEASE_TO_REFRESH) {
				continue;
			}
			if (this.isVerticalFadingEdgeEnabled()) {
				setVerticalScrollBarEnabled(false);
			}
			// scale the drag distance, minus the header height, into the top padding
			final int historicalY = (int) event.getHistoricalY(h);
			// For example, a 200 px drag with a 60 px header gives (200 - 60) / 1.7 = 82 px of top
			// padding. Shorter drags give negative padding.
			int padding = (int) ((historicalY - lastTouchY - headerHeight) / 1.7);
			headerView
					.setPadding(headerView.getPaddingLeft(), padding,
							headerView.getPaddingRight(),
							headerView.getPaddingBottom());
		}
	}

	/** Resets the header padding back to the default. */
	private void resetHeaderPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	/** Resets the footer padding back to the default. */
	public void resetFooterPadding() {
		footerView.setPadding(footerView.getPaddingLeft(), footerPaddingTop,
				footerView.getPaddingRight(), footerView.getPaddingBottom());
	}

	/** Resets the state back to the default header. */
	private void resetHeader() {
		// Does nothing when already idle, so a repeated reset leaves the label and arrow as they
		// are.
		if (refreshState != TAP_TO_REFRESH) {
			refreshState = TAP_TO_REFRESH;
			resetHeaderPadding();
			headerText.setText(R.string.pull_to_refresh_tap_label);
			// showRefreshing clears the image, so it is set back here for the next pull; onScroll
			// shows it again.
			headerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headerImage.clearAnimation();
			headerImage.setVisibility(View.GONE);
			headerProgress.setVisibility(View.GONE);
		}
	}

	/** Measures the header view. */
	private void measureView(View child) {
		// Without LayoutParams, the header is measured as fill width and wrap height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED, so unless p.width is an exact size the header picks
		// its own width. Only the measured height is read afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed height is measured exactly; otherwise the header measures unconstrained to its
		// content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Determines the appropriate display states based on scroll events (pull
	 * down, release to refresh, etc).
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Header states change only during a finger-driven scroll and never while refreshing.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& refreshState != REFRESHING) {
			if (firstVisibleItem == 0) {
				
				headerImage.setVisibility(View.VISIBLE);
				// The header counts as pulled far enough once its bottom is 20 px past its
				// measured height or its top reaches 0.
				if ((headerView.getBottom() >= headerHeight + 20 || headerView
						.getTop() >= 0) && refreshState != RELEASE_TO_REFRESH) {
					headerText.setText(R.string.pull_to_refresh_release_label);
					headerImage.clearAnimation();
					headerImage.startAnimation(flipUpAnimation);
					refreshState = RELEASE_TO_REFRESH;
				} else if (headerView.getBottom() < headerHeight + 20
						&& refreshState != PULL_TO_REFRESH) {
					headerText.setText(R.string.pull_to_refresh_pull_label);
					// PULL_TO_REFRESH is excluded above, so this runs only when leaving
					// RELEASE_TO_REFRESH, the one state with a flipped arrow.
					if (refreshState != TAP_TO_REFRESH) {
						headerImage.clearAnimation();
						headerImage.startAnimation(flipDownAnimation);
						
					}
					refreshState = PULL_TO_REFRESH;
				}
			} else {
				// Once the header row leaves view, the arrow hides and a pull in progress is
				// dropped.
				headerImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0 && refreshState != REFRESHING) {
			// A fling must not reveal the header, so the list jumps back to row 1. skipScroll
			// keeps it there for the rest of the fling.
			setSelection(1);
			skipScroll = true;
		} else if (skipScroll
				&& scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// Keeps pinning row 1 for the rest of the fling, even when the first visible row is no
			// longer 0.
			setSelection(1);
		}
		
		// The caller's listener gets every scroll after this view's own handling.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * Keeps track of the scroll state so that we can take specific action in
	 * onScroll when the scroll stops.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// The fling snap-back ends once scrolling stops.
			skipScroll = false;
		}
		// call user specified listener
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Sets the header view to the refresh state. This method is typically used
	 * during initialization since the list won't actually scroll to the
	 * beginning (and trigger the header) until it is actually being shown.
	 */
	public void showRefreshing() {
		// The saved top padding replaces any drag padding, so a pulled header returns to its
		// layout height while refreshing.
		resetHeaderPadding();
		headerImage.setVisibility(View.GONE);
		headerImage.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		// Set here as well, so external callers also block further pulls.
		refreshState = REFRESHING;
		
	}

	/** Fires onRefresh to the external listener registered. */
	public void notifyRefreshListener() {
		Log.d(TAG, "onRefresh");
		// With no listener, the header stays in REFRESHING until stopLoading is called.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Simple onclicklistener for manual refresh. */
	private class HeaderClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Ignored while a refresh or a footer load is running, since both use REFRESHING.
			if (refreshState != REFRESHING) {
				showRefreshing();
				notifyRefreshListener();
			}
		}
	}

	/** Footer click listener for loading more contents. */
	private class FooterClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Shares refreshState with the header, so a footer load also blocks pull-to-refresh.
			if (refreshState != REFRESHING) {
				// The footer shows the header's refreshing text; stopLoading puts its label back.
				resetFooterPadding();
				footerText.setText(R.string.pull_to_refresh_refreshing_label);
				refreshState = REFRESHING;
				// Without a listener, the state still stays REFRESHING until stopLoading.
				if (footListener != null) {
					footListener.onLoadMore();
				}
			}
		}
	}
}
