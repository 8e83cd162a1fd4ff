/*
 * Serves as the abstract base for channel SDK adapters: init, login, pay, exit and order parsing
 * are empty defaults, while the protected hooks and async tasks hold the shared login and payment
 * handling. Login runs loginToCKServer, then LoginHttpAsyncTask, then CKSDK.onLoginResult and
 * onLoginSuccess, and its failures call CKSDK.onResult with 5. Payment runs GetOrderHttpAsyncTask,
 * which records the order id in CKPay and hands the result map to parseOrderInfo, then
 * CheckOrderThirPayHttpAsyncTask, whose outcome reaches onPaySuccess or onPayFail; payment
 * failures use 11. Most steps also report a numeric code through SubmitExtraDataUtil.
 */
package com.ck.sdk.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.ICKSDK;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.HttpAsyncTaskMapRequest;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CKSDKAdapter implements ICKSDK {

	/**
	 * 初始化SDK
	 * @param context
	 * @param sdkParams
	 * @param ext
	 */
	@Override
	public void initSDK(Activity context, SDKParams sdkParams, JSONObject ext) {
		
	}

	/**
	 * 登录SDK
	 */
	@Override
	public void login() {
		
	}
	
	@Override
	public void submitExtraData(UserExtraData userExtraData) {
		
	}
	
	/**
	 * 第三方SDK登录成功后，需调用该方法做后续处理
	 */
	protected void onLoginSuccess() {
		
	}
	
	/**
	 * Called by LoginHttpAsyncTask after a successful server login; the default drops uid and
	 * token and falls through to the no-argument hook, so a subclass may override either form.
	 */
	protected void onLoginSuccess(String uid,String token) {
		onLoginSuccess();
	}
	
	/**
	 * 第三方SDK登录失败后，需调用该方法做后续处理
	 * @param msg
	 */
	protected void onLoginFail(String msg) {
		// The raw msg, possibly null, is submitted with 208, while onResult gets the fixed text
		// 登录失败 when msg is null.
		SubmitExtraDataUtil.submitOrSaveData(null, 208, null, null, msg, null);
		CKSDK.getInstance().onResult(5, msg==null?"登录失败":msg);
	}
	
	/**
	 * 向CK平台发起登录请求
	 * @param resToken
	 * @param gameChannelInfo
	 */
	protected void loginToCKServer(JSONObject resToken, Context context, String gameChannelInfo) {
		// The request bean combines the channel info with the token returned by the channel SDK;
		// the task runs asynchronously and the response is handled in
		// LoginHttpAsyncTask.onPostExecute.
		RequestBean requestBean = RequestParamUtil.getLoginRequestBean(gameChannelInfo, resToken);
        LoginHttpAsyncTask mLoginHttpAsyncTask = new LoginHttpAsyncTask(context);
        mLoginHttpAsyncTask.execute(requestBean);
	}
	
	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		
		private Context context;

		/**
		 * This constructor always submits 210; the two-argument form lets a caller skip that
		 * report by passing false.
		 */
		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
			SubmitExtraDataUtil.submitOrSaveData(210);
		}

		public LoginHttpAsyncTask(Context context,boolean submitEvent) {
			super(context);
			this.context = context;
			if(submitEvent){
				SubmitExtraDataUtil.submitOrSaveData(210);
			}
		}
		
		
		@Override
		protected void onPostExecute(JSONObject result) {
			
			super.onPostExecute(result);
			
			// A null result is treated as a network failure: a localized toast is shown, onResult
			// gets 5, and 214 is submitted with code "-1".
			if (result==null) {
				Toast.makeText(context, context.getResources().getString(UniR.getStringId("cksdk_common_network_err")), Toast.LENGTH_SHORT).show();
				
				CKSDK.getInstance().onResult(5,"网络异常");
				SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-1", "网络异常", null);
				return;
			}
			
			
			LogUtil.iT("", "登录返回的result "+result.toString());
			
			JSONObject jsonObject = result;
			
			try {
				// getInt throws JSONException when resultCode is missing or not numeric, which
				// sends control to the catch block that reports 数据解析异常.
				int resultcode = jsonObject.getInt("resultCode");
				if (resultcode!=0) {
					// getString also throws when errMsg is absent, so a failed login without a
					// message lands in the parse-error branch.
					String errormsg = jsonObject.getString("errMsg");
					
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					
					CKSDK.getInstance().onResult(5, errormsg);
					
					SubmitExtraDataUtil.submitOrSaveData(null, 214, null, resultcode+"", errormsg, null);
					
					return;
				}
				
				JSONObject sucResult = jsonObject.optJSONObject("result");
				
				// optString yields an empty string rather than null when uid or token is missing.
				String uid = sucResult.optString("uid");
				String token = sucResult.optString("token");
				
				/** 登录成功，设置当前登录用户的id */
				SPUtil.setString(context, "USER_ID", uid);
				LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel()+"", token, CKSDK.getInstance().getCKAppID()+"");
				// CKSDK is notified first, then the subclass hook runs, and only then is 212
				// submitted.
				CKSDK.getInstance().onLoginResult(loginResult);
				onLoginSuccess(uid, token);
				SubmitExtraDataUtil.submitOrSaveData(212);
			} catch (JSONException e) {
				SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-1", "数据解析异常", null);
				CKSDK.getInstance().onResult(5, "数据解析异常");
				e.printStackTrace();
			}
			
		}
		

	}
	
	/**
	 * 接入一个第三方支付时，支付成功后都需要调用该方法做后续处理
	 * @param data
	 */
	protected void onPaySuccess(PayParams data) {
		/** 设置游戏的状态 */
		GameState.gameLastState = "play";
		
		if(TextUtils.isEmpty(data.getPaySdk())){
			data.setPaySdk(Integer.toString(141));
		}
		SubmitExtraDataUtil.submitOrSaveData(null, 402, data.getPaySdk(), null, null,data.getProductId());
		CKAppEvents.getInstance().paySucess(data);
		final PayResult payResult = new PayResult();
		payResult.setProductID(data.getProductId());
		payResult.setPaySdkType(Integer.parseInt(data.getPaySdk()));
		payResult.setPrice(data.getPrice());
		payResult.setProductName(data.getProductName());
		
		// The game callback and the bind check run through runOnMainThread rather than on the
		// calling thread.
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CKSDK.getInstance().onPayResult(payResult);
				
				// bindstate defaults to 0 when never stored, so on a fresh install 0 <= 0 holds,
				// isShowBindTips is set and bindAccount starts; any positive value skips both.
				long bindState = SPUtil.getLong(
						CKSDK.getInstance().getApplication(), "bindstate", 0);
				if(bindState<=0){
					SPUtil.setBoolean(CKSDK.getInstance().getApplication(),
							"isShowBindTips", true);
					CKUser.getInstance().bindAccount();
				}
					
			}
		});
	}
	
	/**
	 * 接入一个第三方支付时，支付失败后都需调用该方法
	 * @param msg
	 */
	protected void onPayFail(String msg) {
		// This overload resets the game state, submits 403 with "141" and sends a null PayParams
		// to payFail; the overload below only calls onResult and payFail(data).
		GameState.gameLastState = "play";
		SubmitExtraDataUtil.submitOrSaveData(null, 403, "141", null, msg,null);
		CKSDK.getInstance().onResult(11, msg);
		CKAppEvents.getInstance().payFail(null);
	}
	protected void onPayFail(PayParams data ,String msg) {
		CKSDK.getInstance().onResult(11, msg);
		CKAppEvents.getInstance().payFail(data);
	}
	
	/**
	 * 清理SDK的相关资源
	 * @param exitIAPListener
	 */
	@Override
	public void exit(ExitIAPListener exitIAPListener) {
		
	}
	
	/**
	 * 创建订单、调起支付、校验签名
	 * @param data
	 */
	@Override
	public void pay(PayParams data) {
		
	}

	/**
	 * Receives the original request map and the flattened result of GetOrderHttpAsyncTaskWithMap;
	 * the default does nothing.
	 */
	public void parseOrderInfoRequestMap(HashMap<String, String> requestBean, HashMap<String, String> extraMap){}

	/**
	 * 根据CK返回的订单参数信息，走不同SDK的接口
	 * @param requestBean
	 * @param extraMap 订单返回的参数
	 */
	public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> extraMap) {
		
	}
	
    /**
     * Map-based variant of the order request: a null result gives onResult 11, a non-zero
     * resultCode toasts errMsg and reports the fixed text 获取订单失败, and success passes the result
     * object as a map to parseOrderInfoRequestMap.
     */
    protected class GetOrderHttpAsyncTaskWithMap extends HttpAsyncTaskMapRequest<JSONObject> {

        HashMap<String, String> requestBean;
        public GetOrderHttpAsyncTaskWithMap(Context context, HashMap<String, String> requestBean) {
            super(context, true, true);
            this.requestBean = requestBean;
        }
		@Override
		protected void onPostExecute(JSONObject result) {
			
			super.onPostExecute(result);
			if (result==null) {
				CKSDK.getInstance().onResult(11, "网络异常");
				return;
			}
			
			JSONObject jsonObject = result;
            try {
            	// getInt here throws on a missing resultCode, which leads to the 订单解析异常 branch,
            	// unlike GetOrderHttpAsyncTask, which uses optInt.
            	int resultcode = jsonObject.getInt("resultCode");
            	
				if (resultcode!=0) {
					String errormsg = jsonObject.getString("errMsg");
					
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					
					CKSDK.getInstance().onResult(11, "获取订单失败");
					
					return;
				}
				
				JSONObject data = jsonObject.getJSONObject("result");
				parseOrderInfoRequestMap(requestBean, CommonUtil.parseJSON2Map(data,new HashMap<>()));
			} catch (JSONException e) {
				CKSDK.getInstance().onResult(11, "订单解析异常");
				e.printStackTrace();
			}
		}
    }
    
    public class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {
        /**
         * Optional; when present, failures go to this callback instead of CKSDK.onResult.
         */
        private ThirdPay.Callback thirdPayCallback;
		
		RequestBean requestBean;

        public GetOrderHttpAsyncTask(Context context, RequestBean requestBean) {
            super(context, true, true);
            this.requestBean = requestBean;
        }

        public GetOrderHttpAsyncTask(Context context, RequestBean requestBean,
                ThirdPay.Callback callback) {
            super(context, true, true);
            this.requestBean = requestBean;
            this.thirdPayCallback = callback;
        }
		
		@Override
		protected void onPostExecute(JSONObject result) {
			
			super.onPostExecute(result);
			if (result==null) {
			    // payType is read from the request and concatenated with "", so an absent value is
			    // submitted as the text "null".
			    SubmitExtraDataUtil.submitOrSaveData(null, 404, null, "-1", "网络异常_server",requestBean.getParam("payType")+"");
			    if (thirdPayCallback != null) {
	                LogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
	                thirdPayCallback.onPayFailed();
	            } else {
	                CKSDK.getInstance().onResult(11, "网络异常");
	            }
				return;
			}
			
			JSONObject jsonObject = result;
            try {
            	// optInt with default -1 makes a missing or non-numeric resultCode count as a
            	// failure and go to getOrderFail rather than throwing.
            	int resultcode = jsonObject.optInt("resultCode",-1);
            	
				if (resultcode!=0) {
					String errormsg = jsonObject.optString("errMsg")+"";

					getOrderFail(requestBean, resultcode, errormsg, mContext,thirdPayCallback);
					return;
				}
				
				JSONObject data = jsonObject.getJSONObject("result");
				
				// optString returns an empty string instead of null, so the order id is written
				// whenever CKPay holds pay params, even when the server sent none.
				String orderId = data.optString("orderId");
				if (orderId!=null&&CKPay.getInstance().getPayParams()!=null) {
					CKPay.getInstance().getPayParams().setOrderID(orderId);
				}
				
				String payType = (String) requestBean.getParam("payType");
				// payType is parsed to Integer only when present; otherwise null is submitted with
				// 401 and the productId.
				SubmitExtraDataUtil.submitOrSaveData(401,payType!=null?Integer.valueOf(payType):null,(String) requestBean.getParam("productId"));
				
				// Subclasses override parseOrderInfo to start the channel payment from the
				// flattened result fields.
				parseOrderInfo(requestBean, CommonUtil.parseJSON2Map(data,new HashMap<>()));
			} catch (JSONException e) {
				CKSDK.getInstance().onResult(11, "订单解析异常");
				SubmitExtraDataUtil.submitOrSaveData(null, 404, null, null, "订单解析异常_server",requestBean.getParam("payType")+"");
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Protected so a subclass can change failure handling; it submits 404 with "_server" appended
     * to the message, toasts the raw message, then notifies either the third-party callback or
     * CKSDK with 11, never both.
     */
    protected void getOrderFail(RequestBean requestBean, int resultcode, String errormsg,Context context,ThirdPay.Callback thirdPayCallback) {
		SubmitExtraDataUtil.submitOrSaveData(null, 404, null, resultcode+"", errormsg+"_server",requestBean.getParam("payType")+"");
        Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
        if (thirdPayCallback != null) {
            LogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
            thirdPayCallback.onPayFailed();
        } else {
            CKSDK.getInstance().onResult(11, "获取订单失败");
        }
	}

    /**
     * 检查订单HttpAsyncTask
     */
    public class CheckOrderThirPayHttpAsyncTask extends HttpAsyncTask<JSONObject> {
        private ThirdPay.Callback thirdPayCallback;
        private int payType;
        private PayParams mParams;
        private ProgressDialog mProgressDialog;

        /**
         *
         * @param context
         * @param thirdPayCallback
         *            第三方支付回调
         */
        public CheckOrderThirPayHttpAsyncTask(Context context, int payType, PayParams params,
                ProgressDialog progressDialog, ThirdPay.Callback thirdPayCallback) {
            // The dialog passed in is owned and dismissed here, in onPostExecute, not by the
            // caller.
            super(context, false, false);
            this.payType = payType;
            this.mParams = params;
            this.mProgressDialog = progressDialog;
            this.thirdPayCallback = thirdPayCallback;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The dialog is closed before any branch, so it is dismissed for null, failed and
            // unparsable responses alike.
            dismissDialog();
            if (result == null) {
                SubmitExtraDataUtil.submitOrSaveData(null, 404, payType+"", null, "网络异常",mParams.getProductId()+"");
                callBackFailed("网络异常");
                return;
            }
            JSONObject jsonObject = result;
            try {
                // On a parse error only the stack trace is printed; neither callback runs and the
                // references are not released.
                int resultcode = jsonObject.getInt("resultCode");
                //支付成功状态
                if (resultcode == 0) {
                    callBackSuccess();
                } else {
                    callBackFailed("支付失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The third-party callback, when set, is notified first, and onPaySuccess then runs in
         * every case, unlike callBackFailed, where the callback replaces onPayFail.
         */
        public void callBackSuccess() {
            LogUtil.iT(CheckOrderThirPayHttpAsyncTask.class.getSimpleName(), "callBackSuccess");
            if (thirdPayCallback != null) {
                LogUtil.iT(CheckOrderThirPayHttpAsyncTask.class.getSimpleName(),
                        "thirdPayCallback.onPaySuccess()");
                thirdPayCallback.onPaySuccess();
            }
            onPaySuccess(mParams);
            recycleObj();
        }

        public void callBackFailed(String errorMsg) {
            LogUtil.iT(CheckOrderThirPayHttpAsyncTask.class.getSimpleName(), "callBackFailed");
            if (thirdPayCallback != null) {
                LogUtil.iT(CheckOrderThirPayHttpAsyncTask.class.getSimpleName(),
                        "thirdPayCallback.onPayFailed()");
                thirdPayCallback.onPayFailed();
            } else {
                onPayFail(errorMsg);
            }
            recycleObj();
        }

        private void dismissDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Clears the callback, params and dialog after a result has been delivered, so the
         * finished task no longer holds them.
         */
        private void recycleObj() {
            thirdPayCallback = null;
            mParams = null;
            mProgressDialog = null;
        }

    }
    
}
