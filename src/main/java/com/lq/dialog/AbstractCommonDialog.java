/*
 * Sizes a dialog window to suit the screen orientation, while subclasses supply the layout and may
 * override the width bounds and side padding. setSize picks a branch: landscape uses a fixed width
 * and height, and portrait keeps the fixed height but derives the width from the screen width in
 * dp minus padding on both sides, clamped between the minimum and maximum.
 */
package com.lq.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.aq.sdk.base.utils.LogUtil;
import com.lq.NetCheckUtil;
import com.un.sdk.util.UNUtil;

public abstract class AbstractCommonDialog extends BaseDialog {

	private static final String TAG = AbstractCommonDialog.class.getSimpleName();
	/**
	 * With maximum and minimum both 320 dp, portrait width only reaches the padded full-width
	 * branch when the effective width is exactly 320 dp, unless a subclass overrides these bounds.
	 */
	private final int defaultMaxWidthDp = 320;
	private final int defaultMinWidthDp = 320;
	private final int defaultHeightDp = 320;
	private final int defaultPaddingHorizontal = 27;//默认两侧padding间距 27 个dp

	public AbstractCommonDialog(Activity context) {
		super(context);
	}

	@Override
	protected void setSize() {
		if(NetCheckUtil.isLandscape(mContext)){//横屏
			setLandscape();
		}else { // 竖屏
			setPortraitSize();
		}
	}

	/**
	 * 横屏下的显示控制
	 */
	protected void setLandscape() {
		int totalWidth = getMaxWidthDp();
		Point point = getPoint();
		LogUtil.iT(TAG,"point.y>> "+point.y);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = NetCheckUtil.dip2px(mContext,totalWidth);
		params.height = NetCheckUtil.dip2px(mContext,defaultHeightDp);
		// Removes any decor padding, which the portrait branch may have set.
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(params);
	}


	/**
	 * 竖屏下的显示控制
	 */
	protected void setPortraitSize() {
		int paddingHorizontal = getPaddingHorizontal();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = NetCheckUtil.dip2px(mContext,defaultHeightDp);
		Point point = getPoint();
		int totalWidthDp = NetCheckUtil.px2dip(mContext, point.x);
		// Example with the defaults: a 411 dp wide screen gives 411 - 54 = 357, above 320, so the
		// width is capped at 320 dp; a 360 dp screen gives 306, below 320, so the width is raised
		// to 320 dp.
		int ralEffectiveWidthDp = totalWidthDp - paddingHorizontal * 2;
		if (ralEffectiveWidthDp > getMaxWidthDp()) {
			LogUtil.iT(TAG,"大屏幕，最多显示 "+getMaxWidthDp());
			params.width = NetCheckUtil.dip2px(mContext,getMaxWidthDp());
		} else if(ralEffectiveWidthDp < getMinWidthDp()){ //最小的情况，
			LogUtil.iT(TAG,"小屏幕，最少显示 "+getMinWidthDp());
			params.width = NetCheckUtil.dip2px(mContext,getMinWidthDp());
		} else { //竖屏默认，显示左右间距
			LogUtil.iT(TAG,"默认屏幕，显示左右间距 "+paddingHorizontal);
			// The window spans the screen width and the decor padding supplies the side gaps.
			params.width=WindowManager.LayoutParams.MATCH_PARENT;
			int padding = NetCheckUtil.dip2px(mContext,paddingHorizontal);
			getWindow().getDecorView().setPadding(padding, 0, padding, 0);
		}
		getWindow().setAttributes(params);
		LogUtil.iT(TAG,"totalWidthDp >> "+totalWidthDp);
	}

	/**
	 * Size of the default display in pixels, read fresh on each call.
	 */
	protected Point getPoint(){
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// 获得屏幕尺寸
		Point point = new Point();
		display.getSize(point);
		return point;
	}

	protected int getMaxWidthDp(){
		return defaultMaxWidthDp;
	}

	protected int getMinWidthDp(){
		return defaultMinWidthDp;
	}

	protected int getPaddingHorizontal(){
		return defaultPaddingHorizontal;
	}

	/**
	 * Looks up a child of rootView by its resource name rather than by a generated id.
	 */
	public View getView(String resName) {
		return UNUtil.getViewByRootView(rootView,mContext,resName);
	}
}
