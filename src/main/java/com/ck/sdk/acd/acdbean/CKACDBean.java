/*
 * Holds one ad network's settings for a single ad slot: its name, app id, app key, a time value, a
 * priority, and either a normal or a rewarded video place id. CKACDUtil.getADData fills these from
 * one JSON entry and sorts the beans by priority, and RewardIronsource reads the rewarded place id
 * and the app key.
 */
package com.ck.sdk.acd.acdbean;

public class CKACDBean implements Comparable<CKACDBean>{

	private int time;
	private String name;
	private String appId;
	private String appKey;
	private String normalVideoPlaceId;
	private String rewardedVideoPlaceId;
	private int priority;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getNormalVideoPlaceId() {
		return normalVideoPlaceId;
	}

	public void setNormalVideoPlaceId(String normalVideoPlaceId) {
		this.normalVideoPlaceId = normalVideoPlaceId;
	}

	public String getRewardedVideoPlaceId() {
		return rewardedVideoPlaceId;
	}

	public void setRewardedVideoPlaceId(String rewardedVideoPlaceId) {
		this.rewardedVideoPlaceId = rewardedVideoPlaceId;
	}
	
	@Override
	public String toString() {
		return "WFACDBean [time=" + time + ", name=" + name + ", appId="+ appId + ", appKey="+ appKey +", normalVideoPlaceId="
				+ normalVideoPlaceId + ", rewardedVideoPlaceId="
				+ rewardedVideoPlaceId + ", priority=" + priority + "]";
	}
	
	
	/**
	 * Returns a negative value when this bean's priority number is smaller, so smaller numbers
	 * sort first; for example, priorities 2 and 5 give -3.
	 */
	@Override
	public int compareTo(CKACDBean another) {
		// 按优先级从小到大排序，升序
			return this.priority - another.priority;
		
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	

	
}
