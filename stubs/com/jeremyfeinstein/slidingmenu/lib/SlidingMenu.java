/*
 * Replacement for the SlidingMenu library, which no registry here serves: a small working side
 * menu with only the members ReadStory calls. It wraps the activity's content; the menu panel lies
 * hidden on the side that setMode names until showSecondaryMenu or toggle shows it, leaves the
 * behind offset of the content uncovered, has a shadow edge toward the content and fades the
 * content while it is open.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;

	public static final int SLIDING_CONTENT = 1;

	private int mode, shadowWidth, behindOffset;
	private Drawable shadow;
	private float fadeDegree;
	private View content;
	private LinearLayout menuPanel;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId, null);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	// The activity's content moves inside this layout, which takes its place
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content);
		parent.addView(this);
	}

	public void setMenu(int resId) {
		boolean right = mode == RIGHT;
		menuPanel = new LinearLayout(getContext());
		menuPanel.addView(LayoutInflater.from(getContext()).inflate(resId, menuPanel, false),
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		View edge = new View(getContext());
		edge.setBackground(shadow);
		menuPanel.addView(edge, right ? 0 : 1, new LinearLayout.LayoutParams(shadowWidth,
				LayoutParams.MATCH_PARENT));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(right ? behindOffset : 0, 0, right ? 0 : behindOffset, 0);
		menuPanel.setVisibility(GONE);
		addView(menuPanel, lp);
	}

	public void showSecondaryMenu() {
		show(true);
	}

	public void toggle() {
		show(menuPanel.getVisibility() != VISIBLE);
	}

	/**
	 * Opens and closes at once, without the real menu's slide animation.
	 */
	private void show(boolean open) {
		menuPanel.setVisibility(open ? VISIBLE : GONE);
		content.setAlpha(open ? 1 - fadeDegree : 1);
	}
}
