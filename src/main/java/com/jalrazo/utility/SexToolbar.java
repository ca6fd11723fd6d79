/*
 * Replaces a Toolbar's content with a custom layout holding a title and two optional icons, and
 * forwards icon taps to one IClick listener. The constructor finds the views, so it must run
 * before any setter. reset blanks the title, hides both icons and drops the listener, and each
 * icon setter makes its icon visible again.
 */
package com.jalrazo.utility;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrazo.core.AAAApplication;
import com.ibhc.sexapp.R;

public class SexToolbar {

	public static interface IClick {
		public void onRightClick();
		public void onLeftClick();
	}
	
	private TextView tvTitle;
	private ImageView ivLeft;
	private ImageView ivRight;
	private Toolbar toolbar;
	private IClick iClick;
	
	public SexToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
		// Clearing first stops views from an earlier wrapper of the same Toolbar stacking under
		// the new layout; the navigation icon is removed so only the layout's left icon shows.
		toolbar.removeAllViews();
		View v = LayoutInflater.from(AAAApplication.appContext.getApplicationContext()).inflate(R.layout.v_toolbar, null);
		tvTitle = (TextView)v.findViewById(R.id.v_toolbar_tv_title);
		ivLeft = (ImageView)v.findViewById(R.id.v_toolbar_iv_left);
		ivRight = (ImageView)v.findViewById(R.id.v_toolbar_iv_right);
		toolbar.setNavigationIcon(null);
		toolbar.addView(v);
		
		// The listeners read iClick at tap time, so setInterface can change or clear the target
		// later; a tap with no listener does nothing.
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iClick != null) {
					iClick.onLeftClick();
				}
			}
		});
		
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iClick != null) {
					iClick.onRightClick();
				}
			}
		});
	}
	
	public void reset() {
		tvTitle.setText("");
		// INVISIBLE keeps the icons' space in the layout, so the title does not shift when icons
		// are shown or hidden.
		ivLeft.setVisibility(View.INVISIBLE);
		ivRight.setVisibility(View.INVISIBLE);
		iClick = null;
	}
	
	public Toolbar getToolbar() {
		return toolbar;
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setLeftIcon(int resource) {
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(resource);
	}
	
	public void setRightIcon(int resource) {
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(resource);
	}
	
	public void setInterface(IClick iClick) {
		this.iClick = iClick;
	}
}
