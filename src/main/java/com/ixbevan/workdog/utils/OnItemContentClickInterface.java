/*
 * Holds a single-method callback that hands a clicked item's object to a listener.
 */
package com.ixbevan.workdog.utils;

public class OnItemContentClickInterface
{
	public interface OnItemContentClick
	{
		public void onViewClick(Object object);
	}
}
