/*
 * Extends MenuListView with pull-to-refresh through a header and load-more through a footer. Touch
 * events drive a small state machine. A downward drag while the first position is visible moves
 * NONE to PULL_TO_REFRESH, and dragging the header down to its full height moves it to
 * RELEASE_TO_REFRESH. Lifting the finger then enters REFRESHING and calls OnRefreshListener. The
 * header is hidden by a negative top padding equal to its measured height and revealed by
 * shrinking that padding. When scrolling stops with the footer in view, onLoad fires, then is
 * blocked until onLoadComplete clears the busy flag or setResultSize marks everything loaded.
 */
package com.ixbevan.workdog.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbevan.workdog.utils.DateUtils;
import com.ixbevan.workdogvideo.R;

public class AutoListView extends MenuListView implements AbsListView.OnScrollListener
{
	/**
	 * Header states; refreshHeaderViewByState redraws the header for each one.
	 */
	private static final int NONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * arrow rotation to the up position
	 * */
	private RotateAnimation animation;

	/**
	 * arrow rotation back to the down position
	 * */
	private RotateAnimation reverseAnimation;

	/**
	 * isLoading blocks another load until onLoadComplete runs; isLoadFull stops loading once
	 * setIsLoadComplete(true) has run.
	 */
	private boolean isLoading;
	private boolean isLoadFull;
	private LayoutInflater inflater;
	private View header;
	private View footer;
	private TextView noData;
	private TextView loadFull;
	private TextView tip;
	private TextView lastUpdate;
	private TextView more;
	private ProgressBar loading;
	private ImageView mArrowImageView;
	/**
	 * notified when a refresh starts
	 * */
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * headerContentInitialHeight is the layout's own top padding, restored while refreshing;
	 * headerContentHeight is the measured header height, used to hide the header.
	 */
	private int headerContentInitialHeight;
	private int headerContentHeight;
	/**
	 * Y of the touch where the pull began, reset to -1 on release.
	 */
	private int startY;

	private int state;
	private boolean isArrowUp;
	/**
	 * inRefreshProcess is true while the first visible position is 0; yRecord marks that startY
	 * already holds a value for the current gesture.
	 */
	private boolean inRefreshProcess;
	private boolean yRecord;
	private AnimationDrawable mRefreshAnim;
	private boolean loadEnable = true;
	private boolean freshEnable = true;

	public AutoListView(Context context)
	{
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener)
	{
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener)
	{
		this.onLoadListener = onLoadListener;
	}

	public boolean isLoadEnable() {
		return loadEnable;
	}

	/**
	 * Only shows or hides the footer. It stays attached, because header and footer are added once
	 * in initView.
	 */
	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		footer.setVisibility(loadEnable ? View.VISIBLE : View.GONE);
	}
	public void setFootVisiabe(int visibility){
		footer.setVisibility(visibility);
	}

	/**
	 * The header is measured before it is attached so its height is known, then hidden with a top
	 * padding of minus that height.
	 */
	private void initView(Context context)
	{

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.auto_listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		header = inflater.inflate(R.layout.auto_listview_header, null);
		mArrowImageView = (ImageView) header.findViewById(R.id.iv_arrowImageView);
		// The arrow's background must be an AnimationDrawable in the header layout, or this cast
		// throws.
		mRefreshAnim = (AnimationDrawable) mArrowImageView.getBackground();
		mArrowImageView.setImageResource(R.drawable.refresh_static);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);

		headerContentInitialHeight = header.getPaddingTop();
		measureView(header);
		headerContentHeight = header.getMeasuredHeight();

		// Starts fully hidden: for a 100px header the top padding becomes -100.
		setTopPadding(-headerContentHeight);
		if(freshEnable)
			addHeaderView(header);
		if(loadEnable)
			addFooterView(footer);
		setOnScrollListener(this);

		setFadingEdgeLength(0);// no fading edges at top and bottom
	}

	public void onRefresh()
	{
		if (onRefreshListener != null)
		{
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Sets isLoading before calling the listener, so a second idle scroll cannot trigger another
	 * load; the next load is allowed only after onLoadComplete.
	 */
	public void onLoad()
	{
		isLoading = true;
		if (onLoadListener != null)
		{
			onLoadListener.onLoad();
		}
	}

	/**
	 * call when a refresh has finished
	 */
	public void onRefreshComplete()
	{

		// The shown time is DateUtils.getStringTime with its first five and last three characters
		// cut off.
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime, DateUtils.getStringTime().subSequence(5, DateUtils.getStringTime().length() - 3)));
		state = NONE;
		refreshHeaderViewByState();
		// If the header row is still on screen, selecting position 1, the first row after the
		// header, scrolls it out of view.
		if (getFirstVisiblePosition() == 0)
		{
			invalidateViews();
			setSelection(1);
		}
	}

	/**
	 * call when loading more has finished
	 */
	public void onLoadComplete()
	{
		isLoading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Position 0 is the header, so a pull can only start while the header row is visible.
		inRefreshProcess = (firstVisibleItem == 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		ifNeedLoad(view, scrollState);
	}

	/**
	 * Triggers a load only when scrolling has stopped, the last visible position is the footer or
	 * one past it, no load is running and not everything is loaded. Exceptions from the position
	 * lookup are caught and ignored.
	 */
	private void ifNeedLoad(AbsListView view, int scrollState)
	{
		if( loadEnable )
		{
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			{
				try
				{
					if ((view.getLastVisiblePosition() == view.getPositionForView(footer) || view.getLastVisiblePosition() == view.getPositionForView(footer) + 1) && !isLoading && !isLoadFull)
					{
						onLoad();
					}
				} catch (Exception e)
				{

				}
			}
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{

		case MotionEvent.ACTION_DOWN:
			// Records the start point only at the top and only once per gesture; if the gesture
			// began lower, whenMove records it once the top is reached.
			if (inRefreshProcess && (yRecord == false))
			{
				startY = (int) ev.getY();
				yRecord = true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a pull that has not reached the threshold snaps the header back, while a
			// pull past it starts the refresh and calls the listener. The gesture flags are reset
			// in both cases.
			if (state == PULL_TO_REFRESH)
			{
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE_TO_REFRESH)
			{
				state = REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			inRefreshProcess = false;
			yRecord = false;
			startY = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}

		// Always passes the event on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Moves the header by half the finger's travel: with a 100px header, dragging 240px gives
	 * space 120 and a top padding of 20. headerBottom is read before the new padding is applied,
	 * so each transition reacts to the layout left by the previous move.
	 */
	private void whenMove(MotionEvent ev)
	{
		int tempY = (int) ev.getY();
		if (freshEnable && (yRecord == false) && inRefreshProcess)
		{
			startY = tempY;
			yRecord = true;
		}

		int space = (tempY - startY) / 2;// temp position / 2
		int headerBottom = header.getBottom();
		switch (state)
		{

		case NONE:
			// if top move >0
			if (inRefreshProcess && space > 0)
			{
				state = PULL_TO_REFRESH;
			}
			break;

		case PULL_TO_REFRESH:
			setTopPadding(space - headerContentHeight);
			// Switches to the release state once the header's bottom edge has reached its full
			// height, and drops back to NONE if that edge goes above the top.
			if (headerBottom >= headerContentHeight)
			{
				state = RELEASE_TO_REFRESH;
			} else if (headerBottom < 0)
			{
				state = NONE;
			}
			break;

		case RELEASE_TO_REFRESH:
			setTopPadding(space - headerContentHeight);
			// Moving back up below full height returns to PULL_TO_REFRESH; at or above the top
			// edge the state drops to NONE.
			if (headerBottom > 0 && headerBottom < headerContentHeight)
			{
				state = PULL_TO_REFRESH;
			} else if (headerBottom <= 0)
			{
				state = NONE;
			}
			break;
		}
		refreshHeaderViewByState();
	}

	private void setTopPadding(int topPadding)
	{
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	public boolean isRefresh()
	{
		return state == REFRESHING;
	}

	/**
	 * Marks loading complete when the page is empty or the count has reached the total: 20 of 50
	 * keeps loading on, while 50 of 50 or 0 turns it off.
	 */
	public void setResultSize(int resultSize, int totalSize)
	{
		setIsLoadComplete(resultSize <= 0 || resultSize >= totalSize);
	}

	/**
	 * Uses the same test as setResultSize without changing any state.
	 */
	public boolean isLoadComplete(int resultSize, int totalSize)
	{
		return resultSize <= 0 || resultSize >= totalSize;
	}

	/**
	 * Switches the footer between the loading row and the all-loaded text; noData stays hidden in
	 * both cases.
	 */
	public void setIsLoadComplete(boolean isLoadCompleted)
	{
		if (isLoadCompleted == false)
		{
			isLoadFull = false;
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		} else
		{
			isLoadFull = true;
			loadFull.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		}
	}

	public void setLoadFull(int visible)
	{
		loadFull.setVisibility(visible);
	}

	/**
	 * Detaches the footer; setLoadEnable only changes its visibility and does not attach it again.
	 */
	public void closeFooter()
	{
		removeFooterView(footer);
	}

	/**
	 * NONE hides the header and stops the animation. REFRESHING restores the layout's top padding,
	 * so the whole header stays visible, and starts the frame animation. The two pull states
	 * change only texts and visibility, because whenMove sets their padding.
	 */
	private void refreshHeaderViewByState()
	{
		switch (state)
		{
		case NONE:
			setTopPadding(-headerContentHeight);
			tip.setText(R.string.pull_to_refresh);
			mArrowImageView.clearAnimation();
			mRefreshAnim.stop();
			mArrowImageView.setImageResource(R.drawable.refresh_static);
			isArrowUp = false;
			break;

		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			tip.setVisibility(View.VISIBLE);
			lastUpdate.setVisibility(View.VISIBLE);
			tip.setText(R.string.pull_to_refresh);
			if (isArrowUp)
			{
				mArrowImageView.clearAnimation();
				isArrowUp = false;
			}
			break;

		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			lastUpdate.setVisibility(View.VISIBLE);
			tip.setText(R.string.release_to_refresh);
			mArrowImageView.clearAnimation();
			break;

		case REFRESHING:
			setTopPadding(headerContentInitialHeight);
			tip.setText(R.string.refreshing);
			mArrowImageView.setImageDrawable(mRefreshAnim);
			mRefreshAnim.start();
			break;
		}
	}

	/**
	 * Measures a view that has no parent yet: the width against a zero, unconstrained parent spec,
	 * and the height exactly when the layout gives a positive height, otherwise unconstrained so
	 * the content decides.
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	public interface OnLoadListener
	{
		public void onLoad();
	}

}
