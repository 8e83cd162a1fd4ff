package com.ck.sdk.acd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.IActivityCallback;
import com.ck.sdk.acd.acdbean.CKACDBean;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.utils.LogUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Rewarded-video adapter for IronSource. The first loadAd only initializes the SDK. Later loads
 * poll SDK availability with growing delays and report success through the CKACdAdapter callbacks.
 */
public class RewardIronsource extends CKACdAdapter {

	/**
	 * Taken from the runtime class, so log tags follow any subclass name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	
	// 当前广告位ID
	private String mCurrentPlaceId = "1";

	private boolean loadSuccess;
	private boolean mInit;
	private Activity mContext;
	private boolean isReward;
	private boolean isPlay;
	private static final String MOPUB_REWARDED_VIDEOS = "com.mopub.mobileads.MoPubRewardedVideos";

	// 重试次数
	private int reloadTime = 0;
	/**
	 * Bound to the main looper, so retry polls always run on the UI thread whatever thread started
	 * the load.
	 */
	Handler reloadHandler = new Handler(Looper.getMainLooper());

	private String mCurrentUnitID;
	private String appKey;

	public RewardIronsource(Activity context) {
		this.mContext = context;
	}

	public RewardIronsource(Activity context, CKACDBean acdBean) {
		this.mContext = context;
		this.isReward = false;
		mCurrentUnitID = acdBean.getRewardedVideoPlaceId();
		appKey = acdBean.getAppKey();
		// Without a rewarded place id the lifecycle callback is never registered, so IronSource
		// gets no onResume/onPause forwarding.
		if (mCurrentUnitID == null) {
			LogUtil.iT("广告参数配置有误", "");
			return;
		}
		// Forwards activity resume/pause to IronSource through activityCallback.
		CKSDK.getInstance().setActivityCallback(activityCallback);
	}

	
	// 使用活动生命周期管理广告的方法
	protected IActivityCallback activityCallback = new ActivityCallbackAdapter() {
		@Override
		public void onResume() {
			super.onResume();
			IronSource.onResume(mContext);
		}

		@Override
		public void onPause() {
			super.onPause();
			IronSource.onPause(mContext);
		}
	};
	
	private void init() {
		LogUtil.iT(TAG, "init appKey:"+appKey);
		// Set before init runs, so every later loadAd goes to loadAcdDirectly even if init failed.
		mInit = true;
		// The listener is attached before init so availability changes raised after init reach it.
		IronSource.setRewardedVideoListener(mRewardedVideoListener);
		IronSource.init(mContext, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
	}

	// 加载广告
	@Override
	public void loadAd(int currentAdType, int idNo, String placeId) {
		LogUtil.iT(TAG, "加載廣告位 :" + placeId);
		mCurrentPlaceId = placeId;
		// The first call only initializes. Its success arrives later through
		// onRewardedVideoAvailabilityChanged, not through load().
		if (!mInit)
			init();
		else
			loadAcdDirectly();
	}
	
	/**
	 * 懒加载广告，当不在优先加载的时候，需要加载广告 使用方法： 1.初始化 2.loadAcdDirectly 3.showVideo
	 */
	@Override
	public void loadAcdDirectly(){
		// Resets the counter so each direct load gets the full six delayed retries.
		reloadTime = 0;
		load();
	}

	private void load() {
		LogUtil.iT(TAG, "load RewardMopub");
		// Success is reported at once when a video is already available; otherwise polling begins.
		if (IronSource.isRewardedVideoAvailable()) {
			LogUtil.iT(TAG, "load 广告已经准备好");
			onAcdLoadSuccess(mCurrentPlaceId);
		} else {
			LogUtil.iT(TAG, "load 广告没有准备好reload()");
			reload();
		}

	}

	// 按重试次数递增延迟（分钟）重新检查广告，最多6次
	private void reload() {
		reloadTime++;
		float delayTimeMin = 1;
		// Delays in minutes by attempt: 0.2, 1, 2, 3, 5, 10, about 21.2 minutes in total. The
		// seventh call stops.
		switch (reloadTime) {
		case 1:
			delayTimeMin = 0.2f;
			break;
		case 2:
			delayTimeMin = 1;
			break;
		case 3:
			delayTimeMin = 2;
			break;
		case 4:
			delayTimeMin = 3;
			break;
		case 5:
			delayTimeMin = 5;
			break;
		case 6:
			delayTimeMin = 10;
			break;
		default:
			break;
		}
		LogUtil.iT(TAG, "reloadTime:" + reloadTime);
		if (reloadTime <= 6) {
			// Minutes to milliseconds, e.g. 0.2f * 60 * 1000 = 12000 ms and 10 * 60 * 1000 =
			// 600000 ms.
			long time = (long) (delayTimeMin * 60 * 1000);
			reloadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// load广告
					load();
				}
			}, time);
		} else {
			LogUtil.iT(TAG, "重新加载次数达上限，停止加载");
		}
	}

	@Override
	public boolean isReady(String placeId) {
		LogUtil.iT(TAG, "isReady:" + loadSuccess);
		// Answers from the SDK's live availability for any placeId; the loadSuccess field shown in
		// the log is not consulted.
		if (IronSource.isRewardedVideoAvailable()) {
			return true;
		}
		return false;
	}

	// 调用显示广告
	@Override
	public void showVideo(final String placeId) {
		// The place id is only kept for the callbacks; it is not passed to IronSource.
		mCurrentPlaceId = placeId;
		isReward = false;
		LogUtil.iT(TAG, " showVideo");
		IronSource.showRewardedVideo(null);
	}
	
	RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
		/**
		 * Invoked when the RewardedVideo ad view has opened.
		 * Your Activity will lose focus. Please avoid performing heavy
		 * tasks till the video ad will be closed.
		 */
		@Override
		public void onRewardedVideoAdOpened() {
			LogUtil.iT(TAG, "onRewardedVideoAdOpened 开始播放");
			// The opened event, not onRewardedVideoAdStarted, is what reports the start of play.
			onAcdStartPlay(mCurrentPlaceId);
		}

		/*
		 * Invoked when the RewardedVideo ad view is about to be closed.
		 * Your activity will now regain its focus.
		 */
		@Override
		public void onRewardedVideoAdClosed() {
			LogUtil.iT(TAG, "onRewardedVideoAdClosed 关闭");
			onAcdClose(mCurrentPlaceId);
		}

		/**
		 * Invoked when there is a change in the ad availability status.
		 *
		 * @param - available - value will change to true when rewarded videos are *available.
		 *          You can then show the video by calling showRewardedVideo().
		 *          Value will change to false when no videos are available.
		 */
		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available) {
			LogUtil.iT(TAG,"onRewardedVideoAvailabilityChanged ,有效广告状态改变  available:"+available);
			loadSuccess = available;
			// Only the first true availability reports success. Later changes just update
			// loadSuccess, and polling in load() covers later loads.
			if(firstLoad && loadSuccess){
				firstLoad = false;
				onAcdLoadSuccess(mCurrentPlaceId);
			}
		}

		/**
		 * Invoked when the user completed the video and should be rewarded.
		 * If using server-to-server callbacks you may ignore this events and wait *for the callback from the ironSource server.
		 * 
		 * @param - placement - the Placement the user completed a video from.
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			LogUtil.iT(TAG,"onRewardedVideoAdRewarded 发奖");
			// Reward is tied to this event alone. Closing the ad reports onAcdClose separately.
			onAcdComplete(mCurrentPlaceId);
		}

		/**
		 * Invoked when RewardedVideo call to show a rewarded video has failed
		 * IronSourceError contains the reason for the failure.
		 */
		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error) {
			// A failed show is logged and reported to the caller as a close.
			LogUtil.iT(TAG,"onRewardedVideoAdShowFailed");
			onAcdClose(mCurrentPlaceId);
		}

		/*
		 * Invoked when the end user clicked on the RewardedVideo ad
		 */
		@Override
		public void onRewardedVideoAdClicked(Placement placement) {
			LogUtil.iT(TAG,"onRewardedVideoAdClicked");
		}

		/*
		 * Invoked when the video ad starts playing.
		 * 
		 */
		@Override
		public void onRewardedVideoAdStarted() {
			LogUtil.iT(TAG,"onRewardedVideoAdStarted");
		}

		/**
		 * Invoked when the video ad finishes plating.
		 * 
		 */
		@Override
		public void onRewardedVideoAdEnded() {
			LogUtil.iT(TAG,"onRewardedVideoAdEnded");
		}
	};
	/**
	 * Declared after the listener, but it is read only when callbacks fire, after construction.
	 */
	private boolean firstLoad = true;
}
