/*
 * Immutable request body pairing a user id with an idToken, both set by the constructor and read
 * through getters.
 */
package com.aq.sdk.account.network.bean;

public class VkLoginRequestData {
	private String userId;
	private String idToken;

	public VkLoginRequestData(String userId, String idToken) {
		this.userId = userId;
		this.idToken = idToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getIdToken() {
		return idToken;
	}
}
