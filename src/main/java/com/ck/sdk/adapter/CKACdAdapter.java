/*
 * Serves as a base ad adapter: its load, show and banner methods do nothing and isReady reports
 * true for any id. Subclasses call the protected onAcd hooks to pass load, show, close, complete
 * and skip events to an optional listener, each event tagged with the ad type saved by the latest
 * loadAd call.
 */
package com.ck.sdk.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.interfaces.IACd;
import com.ck.sdk.utils.LogUtil;

@SuppressLint("NewApi")
public class CKACdAdapter implements IACd {
	private static final String TAG = CKACdAdapter.class.getSimpleName();
	/**
	 * Stays 0 until loadAd runs, so events raised earlier carry type 0; a later loadAd with
	 * another type changes the type of every event that follows.
	 */
	private int adType;
	protected boolean loadSuccess;

	public CKACdAdapter() {
		LogUtil.iT(TAG, "CKACdAdapter 构造方法初始化");
	}
	@Override
	public void loadAd(int adtype, int status,String adId) {
		adType = adtype;
	}
	/**
	 * 播放广告
	 *@params adId 广告的id
	 */
	@Override
	public void showVideo(String adId) {}

	@Override
	public void loadAcdDirectly() {
	}
	/**
	 * 加载横幅广告
	 */
	@Override
	public void loadAdBanner(ViewGroup viewGroup){}
	/**
	 * 广告是否加载好
	 */
	public boolean isReady(String adId){
		// Returns true for any adId, null included, unless a subclass overrides it.
		return true;
	}

	private ACdCKSDKListener acdListener;

	/**
	 * 获取 SDK广告 广告监听
	 * @return the acdListener
	 */
	public ACdCKSDKListener getAcdListener() {
		return acdListener;
	}

	/**
	 * 设置 SDK广告 广告监听
	 * @param acdListener the acdListener to set
	 */
	public void setAcdListener(ACdCKSDKListener acdListener) {
		this.acdListener = acdListener;
	}

	/**
	 * 广告加载成功
	 */
	protected void onAcdLoadSuccess(String adId) {
		// With no listener set, the event is dropped without error; the same check guards every
		// hook below.
		if (acdListener != null) {
			acdListener.onLoadSuccess(adType, adId);
		}
	}
	/**
	 * 加载失败，这里主要是回调给app去，
	 */
	protected void onAcdLoadFail(String adId,String errMeg){
		if (acdListener != null) {
			acdListener.onLoadFail(adType, adId, errMeg);
		}
	}
	/**
	 * 广告开始播放
	 */
	protected void onAcdStartPlay(String adId) {
		if (acdListener != null) {
			acdListener.onShowAd(adType, adId);
		}
	}
	/**
	 * 广告关闭
	 */
	protected void onAcdClose(String adId) {
		if (acdListener != null) {
			acdListener.onCloseAd(adType, adId);
		}
	}
	
	/**
	 * 广告播放完毕
	 */
	protected void onAcdComplete(String adId) {
		if (acdListener != null) {
			acdListener.onCompleteAd(adType, adId);
		}
	}
	
	/**
	 * 跳过视频
	 */
	protected void onAcdSkippedVideo(String adId) {
		if (acdListener != null) {
			acdListener.onSkippedVideo(adType, adId);
		}
	}
}
