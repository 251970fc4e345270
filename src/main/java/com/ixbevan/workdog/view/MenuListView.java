/*
 * Adds accordion-style menus to a list: each row owns a hidden menu view whose bottom margin is
 * animated between minus its measured height (collapsed) and 0 (shown). The row data, MenuMessage,
 * holds the expanded flag and the row and menu views, which MenuAdapter.initMenuView wires up each
 * time a row is bound. startMenuAnimation first collapses every other open row and then toggles
 * the tapped one, so at most one stays open. Each change runs an ExpandAnimation and reports the
 * row to the optional OnMenuExpandListener. The adapter may be wrapped by a HeaderViewListAdapter
 * when the list has headers.
 */
package com.ixbevan.workdog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixbevan.workdog.adpater.ImageBaseAdapter;

public class MenuListView extends ListView {
	private OnMenuExpandListener listener;

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuListView(Context context) {
		super(context);
	}
	
	/**
	 * 描述：开始动画
	 * @param position
	 * @return void
	 */
	public void startMenuAnimation(int position) {
		// Collapsing the others first keeps only the tapped row open when it expands.
		foldOtherMenu(position);
		foldCurrMenu(position);
	}
	
	public void setOnMenuExpandListener(OnMenuExpandListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 描述：收起当前展开的menuview
	 * @return boolean
	 */
	public boolean foldDisplaymenu() {
		ListAdapter adapter = getAdapter();
		MenuAdapter mAdapter;
		if (adapter instanceof HeaderViewListAdapter) {
			// With header views the list wraps the adapter, so the MenuAdapter must be unwrapped
			// before getItem can return MenuMessage objects.
			mAdapter = (MenuAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			mAdapter = (MenuAdapter) adapter;
		}
		
		for (int i = 0; i < mAdapter.getCount(); i++) {
			MenuMessage menumsg = mAdapter.getItem(i);
			if (menumsg.isExpand()) {
				menumsg.setExpand(false);
				
				View itemView = menumsg.getItemView();
				if (itemView != null && menumsg.isCurrDisplay()){
					View menuView = menumsg.getMenuView();
					menuView.clearAnimation();
					menuView.startAnimation(new ExpandAnimation(menumsg, i));
					if (listener != null) {
						listener.onExpand(i, itemView);
					}
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void foldOtherMenu(int position) {
		ListAdapter adapter = getAdapter();
		MenuAdapter mAdapter;
		if (adapter instanceof HeaderViewListAdapter) {
			mAdapter = (MenuAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			mAdapter = (MenuAdapter) adapter;
		}

        for (int i = 0; i < mAdapter.getCount(); i++) {
    		MenuMessage menumsg = mAdapter.getItem(i);
    		// Rows that have scrolled off and whose views were reused get only their flag cleared;
    		// initMenuView shows them collapsed when they are bound again.
    		if (i != position && menumsg.isExpand()) {
    			menumsg.setExpand(false);
    			
    			View menuView = menumsg.getMenuView();
    			if (menuView != null && menumsg.isCurrDisplay()) {
        			menuView.clearAnimation();
        			menuView.startAnimation(new ExpandAnimation(menumsg, i));
        			if (listener != null) {
        				listener.onExpand(i, menumsg.getItemView());
        			}
        		}
    		}
		}
	}
	
	/**
	 * Toggles the row at position, which is an adapter index that does not count headers. Rows
	 * whose menu view is still null only flip their flag.
	 */
	private void foldCurrMenu(int position) {
		ListAdapter adapter = getAdapter();
		MenuAdapter mAdapter;
		if (adapter instanceof HeaderViewListAdapter) {
			mAdapter = (MenuAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			mAdapter = (MenuAdapter) adapter;
		}

		MenuMessage menumsg = mAdapter.getItem(position);
		if (menumsg.isExpand()) {
			menumsg.setExpand(false);
		} else {
			menumsg.setExpand(true);
		}
		
		View menuView = menumsg.getMenuView();
		if (menuView != null) {
			// Clearing a running animation first lets a second tap reverse the menu from its
			// current margin, since ExpandAnimation starts from the live bottomMargin.
			menuView.clearAnimation();
			menuView.startAnimation(new ExpandAnimation(menumsg, position));
			if (listener != null) {
				listener.onExpand(position, menumsg.getItemView());
			}
		}
	}
	
	/**
	 * Animates bottomMargin from its current value to 0 when the row's flag is set, and to minus
	 * the measured height otherwise. While opening, it also scrolls the list so the menu fits on
	 * screen.
	 */
	class ExpandAnimation extends Animation {
		private View mAnimationView;
		private LinearLayout.LayoutParams mViewLayoutParams;
		private int mStart;
		private int mEnd;
		private static final int Duration = 350;
		private int scrolldistance;
		private int scrollStart;
		private View itemView;
		private int position;
		private MenuMessage mm;
		
		public ExpandAnimation(MenuMessage _mm, int position) {
			itemView = _mm.getItemView();
			mm = _mm;
			this.position = position;
			animationSettings(_mm.getMenuView());
		}

		private void animationSettings(View view) {
			mAnimationView = view;
			mViewLayoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			mStart = mViewLayoutParams.bottomMargin;
			
			boolean isExpand = mm.isExpand();
			// The target is read from the flag, so the flag must already be updated before the
			// animation is built.
			mEnd = isExpand ? 0 : 0 - view.getMeasuredHeight();
			setDuration(Duration);
			
			if (isExpand) {
				int itemViewTop = itemView.getTop();
    			int itemViewHeight = itemView.getHeight();
    			int menuViewHeight = view.getMeasuredHeight();
    			// Example: item top 300, item height 100, menu height 200, list height 500 gives
    			// 600 - 500 = 100 px of overflow, so the row scrolls up by 100 px. With an item
    			// top of 50 the scroll is capped at 50, which stops the row at the list's top
    			// edge.
    			int sum = itemViewTop+itemViewHeight+menuViewHeight;
    			int listHeight = MenuListView.this.getHeight();
    			int scollHeight = sum - listHeight;
    			if (scollHeight > 0) {
            		scrollStart = itemView.getTop();

    				if (scollHeight > itemViewTop) {
    					scrolldistance = itemViewTop;
    				} else {
    					scrolldistance = scollHeight;
    				}
    			}
			}
			// The menu is made visible even when collapsing so the shrinking margin can be seen,
			// then hidden at the end.
			view.setVisibility(View.VISIBLE);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			mViewLayoutParams.bottomMargin = mStart	+ (int) ((mEnd - mStart) * interpolatedTime);
			mAnimationView.requestLayout();
			
			// A nonzero mEnd means collapsing, so the view is removed from layout only once it is
			// fully closed.
			if (interpolatedTime == 1 && mEnd != 0) {
				mAnimationView.setVisibility(View.GONE);
			}
            
			if (scrolldistance > 0) {
	            // ListView positions count header views, so they are added to the adapter index.
	            // At interpolatedTime 0.5 in the example above the row sits at 300 - 50 = 250 px.
	            MenuListView.this.setSelectionFromTop(position + getHeaderViewsCount(), scrollStart - (int)(scrolldistance * (interpolatedTime)));
			}
		}
	}

	public interface OnMenuExpandListener {
		public void onExpand(int position, View itemview);
	}
	
	/**
	 * 这里不再是ListAdapte来自ImageBaseAdapter
	 *
	 */
	public abstract static class MenuAdapter extends ImageBaseAdapter {
		
		/**
		 * Must run each time a row is bound. Tagging the menu view with its MenuMessage lets
		 * isCurrDisplay tell whether a reused view still belongs to that row. menuview's layout
		 * params must be LinearLayout.LayoutParams.
		 */
		protected void initMenuView(View itemview, View menuview, int position) {
    		MenuMessage mm = getItem(position);
    		mm.setMenuView(menuview);
    		menuview.setTag(mm);
    		mm.setItemView(itemview);

    		//这表示在viewgroup中没有给定宽高的情况下，自己设置的宽高
    		menuview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
    				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The unspecified measure gives the natural height before layout, which sets the
            // negative margin that fully hides a collapsed menu.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)menuview.getLayoutParams();
    		if (!mm.isExpand()) {
    			params.bottomMargin = -menuview.getMeasuredHeight();
    			menuview.setVisibility(View.GONE);
    		} else {
    			params.bottomMargin = 0;
    			menuview.setVisibility(View.VISIBLE);
    		}
    	}
		
		public abstract MenuMessage getItem(int position);
	}
	
	public static class MenuMessage {
		private View itemView;
		private View menuView;
		private boolean isExpand;
		
		public View getItemView() {
			return itemView;
		}
		public void setItemView(View itemView) {
			this.itemView = itemView;
		}
		public View getMenuView() {
			return menuView;
		}
		public void setMenuView(View menuView) {
			this.menuView = menuView;
		}
		public boolean isExpand() {
			return isExpand;
		}
		public void setExpand(boolean isExpand) {
			this.isExpand = isExpand;
		}
		/**
		 * True only when the menu view's tag is this object, which is the case until the view is
		 * rebound to another row. menuView must already be set.
		 */
		public boolean isCurrDisplay() {
			return equals(menuView.getTag());
		}
		
	}
}
