/*
 * Rotates ad loading and showing for each placement across the platforms listed in a server JSON
 * config. initConfigData saves the config and clears stored progress when it changes, then initAD
 * parses it into map and preloads every placement. preloadAcd picks the platform at the stored
 * index, reuses or creates its adapter through the subclass's initAcd, and loadAdDelayed asks that
 * adapter to load after two seconds. adListener receives adapter results: on a failed load it
 * moves to the next platform up to loadFailMaxTime tries, and it forwards events to the app
 * listener held by CKACD. Per-placement progress (index, play count, fail count, load flag) is
 * read and written through CKACDUtil under the videoShowedData key, which each subclass sets in
 * initData.
 */
package com.ck.sdk.acd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ck.sdk.acd.acdbean.CKACDBean;
import com.ck.sdk.acd.acdbean.CKACDSaveDataBean;
import com.ck.sdk.acd.acdutil.CKACDUtil;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CKBaseAcdAllSDK extends CKACdAdapter {
    protected final String TAG =CKBaseAcdAllSDK.class.getSimpleName();

    /**
     * SPUtil key holding the last config JSON string, compared against incoming config in
     * initConfigData.
     */
    protected String configDataKey="configDataKey";
    /**
     * Key for per-placement show state; overwritten by initData in the constructor so each
     * subclass keeps its own store.
     */
    protected String videoShowedData="videoShowedData";

    //广告类型
    int type;

    JSONObject todayData = null;
    //存储sdk对象的map
    HashMap<String,HashMap<String,CKACdAdapter>> mapAcdAdapter = new HashMap<>();
    /**
     * Consecutive load failures allowed per placement before the app is told: on the fifth failure
     * the count reaches 5, which is not below 5, so failure is reported and the count resets.
     */
    int loadFailMaxTime = 5;
    /**
     * Main-looper handler used for the delayed loads and for posting app callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * placeId to ordered platform entries, rebuilt by initAD; the stored index points into these
     * lists, and it starts empty, so placements fail until initAD has run.
     */
    Map<String, List<CKACDBean>> map = new HashMap<>();
    JSONArray jsonData;
    // 广告平台的位置Id
    List<String> adPlacesIdList;

    /**
     * Set on each adapter that initAcd creates; every callback carries the placeId used to find
     * that placement's state.
     */
    public ACdCKSDKListener adListener = new ACdCKSDKListener() {
        @Override
        public void onLoadSuccess(int adType,String placeId) {
            CKACDSaveDataBean adShowData = CKACDUtil.getADShowData(mContext, videoShowedData,placeId);
            adShowData.setIsloadSuccess(true);
            // Clearing the fail count means the next failure streak starts from zero.
            adShowData.setLoadFailCount(0);
            LogUtil.iT(TAG, "预加载成功,adShowData:" + adShowData+",placeId："+placeId);
            CKACDUtil.setADShowData(mContext,videoShowedData,adShowData);
            CKBaseAcdAllSDK.this.onAcdLoadSuccess(placeId);
        }

        @Override
        public void onLoadFail(int adType,String placeId, String errMeg) {
            errMeg = TextUtils.isEmpty(errMeg) ? "平台异常信息为空" : errMeg;
            //预加载失败  更换顺序切换广告
            CKACDSaveDataBean adShowData = CKACDUtil.getADShowData(mContext,videoShowedData,placeId);
            adShowData.setIsloadSuccess(false);
            String name = adShowData.getAdName();
            int loadFailCount = adShowData.getLoadFailCount();
            LogUtil.iT(TAG, "预加载失败  placeId:"+placeId+",name:"+name);

            // Example: list of 3 entries, stored index 2, fail count 1: count becomes 2 (below 5),
            // index wraps to 0, play count resets, and the next platform is preloaded.
            loadFailCount++;
            if (loadFailCount < loadFailMaxTime) {
                LogUtil.iT(TAG, "预加载失败 placeId:"+placeId+",onLoadFail:loadFailCount++=" + loadFailCount);
                adShowData.setLoadFailCount(loadFailCount);
                // The next platform starts its play quota fresh.
                adShowData.setTime(0);
                List<CKACDBean> list = map.get(placeId);
                // With no entry list for this placeId there is nothing to rotate to, so failure is
                // reported at once.
                if (list == null) {
                    onAcdLoadFail(placeId,errMeg);
                } else {
                    int index = adShowData.getIndex();
                    index = (index + 1) >= list.size() ? 0 : (index + 1);
                    adShowData.setIndex(index);
                    adShowData.setAdName(list.get(adShowData.getIndex()).getName());
                    CKACDUtil.setADShowData(mContext,videoShowedData,adShowData);
                    preloadAcd(list,placeId);
                }
            } else {
                onAcdLoadFail(placeId,errMeg);
                // Resetting lets a later preload, such as the one after a close, get the full
                // retry budget again.
                adShowData.setLoadFailCount(0);
                CKACDUtil.setADShowData(mContext,videoShowedData,adShowData);
            }
        }

        @Override
        public void onCloseAd(int adType,String placeId) {
            LogUtil.iT(TAG, "onCloseAd; ,placeId:"+placeId);
            //回调应用
            CKBaseAcdAllSDK.this.onAcdClose(placeId);
            //重新预加载此位置的广告
            preloadAcd(map.get(placeId),placeId);
        }

        @Override
        public void onShowAd(int adType,String placeId) {
            CKBaseAcdAllSDK.this.onAcdStartPlay(placeId);
        }

        @Override
        public void onCompleteAd(int adType,String placeId) {
            //播放完成
            LogUtil.iT(TAG, "onCompleteAd; ,placeId:"+placeId);
            //回调应用
            CKBaseAcdAllSDK.this.onAcdComplete(placeId);
        }

        @Override
        public void onSkippedVideo(int adType,String placeId) {
            LogUtil.iT(TAG, "onSkippedVideo; ,placeId:"+placeId);
            //回调应用
            CKBaseAcdAllSDK.this.onAcdSkippedVideo(placeId);
        }

    };
    /**
     * Needed for storage access and runOnUiThread; when it is null preloadAcd reports failure
     * instead of loading.
     */
    Activity mContext;

    /**
     * initData runs here, before the subclass's own constructor body and field initializers, so it
     * should only assign inherited fields such as videoShowedData.
     */
    public CKBaseAcdAllSDK(Activity context) {
        mContext = context;
        initData();

    }

    /**
     * A config that differs from the saved string, or a first run with nothing saved, wipes the
     * stored progress so old indexes and counts are not applied to new lists.
     */
    public  void initConfigData(JSONArray jsonData,int type,List<String> adPlacesIdList) {
        this.jsonData = jsonData;
        this.type = type;
        this.adPlacesIdList = adPlacesIdList;
        String savedDate = SPUtil.getString(mContext,configDataKey,null);
        if (!jsonData.toString().equals(savedDate)){
            LogUtil.iT(TAG,"服务器更新了广告配置数据");
            SPUtil.remove(mContext,configDataKey);
            SPUtil.remove(mContext,videoShowedData);
            SPUtil.setString(mContext,configDataKey,jsonData.toString());
        } else {
            LogUtil.iT(TAG,"本地数据与服务器相等，");
        }
        initAD(jsonData,type,adPlacesIdList);
    }

    /**
     * 解析广告配置，并对每个广告位进行预加载
     */
    public void initAD(JSONArray jsonData,int type, List<String> adPlacesIdList) {
        // map is replaced, but adapters already cached in mapAcdAdapter are kept and reused by
        // name.
        map = CKACDUtil.getADData(jsonData,type,adPlacesIdList);
        for (int i = 0;i<adPlacesIdList.size();i++){
            List<CKACDBean> list = map.get(adPlacesIdList.get(i));
            if (list != null && list.size()>0) {
                preloadAcd(list,adPlacesIdList.get(i));
            } else {
                LogUtil.iT(TAG,"该位置没有配置广告：PlacesId："+adPlacesIdList.get(i));
                // Placements with no configured entries are reported as failed right away.
                onAcdLoadFail(adPlacesIdList.get(i),"该位置没有配置广告");
            }
        }

    }


    /**
     * Subclasses set their storage key here.
     */
    protected abstract void initData();

    /**
     *  预加载广告，
     */
    public synchronized void preloadAcd(final List<CKACDBean> list, final String placeId) {
        if (null != mContext){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (list == null || list.size() == 0) {
                        LogUtil.iT(TAG, "list 广告配置长度为0");
                        return;
                    }
                    CKACDSaveDataBean adShowData = CKACDUtil.getADShowData(mContext,videoShowedData,placeId);
                    int index = adShowData.getIndex();
                    // A stored index past the end of the list restarts at 0, e.g. index 3 with 2
                    // entries becomes 0, and the correction is saved.
                    if (index >= list.size()) {
                        index = 0;
                        adShowData.setIndex(index);
                        CKACDUtil.setADShowData(mContext,videoShowedData,adShowData);
                    }

                    LogUtil.iT(TAG, "开始预加载 type:"+type+""+",placeId:"+placeId+",Name:" + list.get(index).getName()
                            +",Priority:"+list.get(index).getPriority()
                            +",index:"+index
                            +",normal:"+list.get(index).getNormalVideoPlaceId()
                            +",rewardId:"+list.get(index).getRewardedVideoPlaceId()
                    );
                    CKACdAdapter initACdAdapter = null;

                    // Adapters are cached per placement and platform name, so a platform is
                    // created only once per placement.
                    HashMap<String, CKACdAdapter> adapterMap = mapAcdAdapter.get(placeId);
                    if (adapterMap != null && adapterMap.containsKey(list.get(index).getName())){
                        LogUtil.iT(TAG,"initACdAdapter 已经存在");
                        initACdAdapter = adapterMap.get(list.get(index).getName());
                    } else {
                        initACdAdapter = initAcd(list.get(index), placeId);
                    }
                    //保存预加载平台
                    adShowData.setAdName(list.get(index).getName());
                    //默认预加载失败
                    adShowData.setIsloadSuccess(false);
                    CKACDUtil.setADShowData(mContext,videoShowedData,adShowData);
                    //此处表示 预加载对象
                    loadAdDelayed(initACdAdapter, placeId);
                }
            });
        }else {
            LogUtil.iT(TAG, "context 对象为空");
            CKBaseAcdAllSDK.this.onAcdLoadFail(placeId,"");
        }

    }


    /**
     * Delays the load by 2000 ms on the main handler; a null adapter, as initAcd returns for an
     * empty appId or an unmatched name, goes into adListener.onLoadFail so it counts as a failure
     * and rotation moves on.
     */
    public void loadAdDelayed(final CKACdAdapter initACdAdapter, final String placeId) {
        LogUtil.iT(TAG, "预加载对象initACdAdapter type："+type+",placeId:"+placeId);
        if (initACdAdapter == null) {
            LogUtil.iT(TAG, "预加载对象initACdAdapter 为空，请检查代码----------------------------------------");
            adListener.onLoadFail(this.type,placeId,"initACdAdapter is null ");
            return;
        }
        if(handler== null){
            handler = new Handler(mContext.getMainLooper());
        }
        //延时2秒后加载广告
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initACdAdapter.loadAd(0, 0,placeId);
            }
        }, 2000);
    }


    /**
     * 判断广告是否可以播放
     */
    @Override
    public boolean isReady(String placeId){
        // Readiness is asked of the platform that showVideo would play.
        List<CKACDBean> list = map.get(placeId);
        if (list == null || list.size() < 1) {
            LogUtil.iT(TAG, "此广告位预加载异常，请检查配置placeId："+placeId);
            return false;
        }
        CKACDSaveDataBean adShowData = CKACDUtil.getADShowData(mContext,videoShowedData,placeId);
        // Example: load flag false with stored index 2 checks entry 0's adapter; no cached adapter
        // for that name gives false.
        int index = adShowData.isIsloadSuccess() ? adShowData.getIndex() : 0;
        if (index >= list.size()) {
            index = 0;
        }
        CKACDBean obj = list.get(index);
        if (obj != null){
            HashMap<String, CKACdAdapter> adapters = mapAcdAdapter.get(placeId);
            CKACdAdapter showPlat = adapters == null ? null : adapters.get(obj.getName());
            if (showPlat!=null){
                return showPlat.isReady(placeId);
            }
        }
        return false;
    }

    /**
     * description:播放广告
     */
    @Override
    public void showVideo(String placeId) {
        CKACdAdapter showPlat;
        List<CKACDBean> list = map.get(placeId);
        if (list == null || list.size() < 1) {
            LogUtil.iT(TAG, "此广告位预加载异常，请检查配置placeId："+placeId);
            return;
        }

        // The show is gated by CKACD's readiness check for this type and returns silently when it
        // says no.
        if (!CKACD.getInstance().isADReady(mContext,type,placeId)){
            LogUtil.iT(TAG, "isADReady 为false ，无法播放placeId："+placeId);
            return;
        }
        CKACDSaveDataBean adShowData = CKACDUtil.getADShowData(mContext,videoShowedData,placeId);
        LogUtil.iT(TAG, "播放:"+adShowData);
        // placeIdSet is the same set stored in CKACD.loadSussesMap under this type, so removing
        // the placeId marks it as no longer loaded.
        placeIdSet.remove(placeId);
        HashMap<String, CKACdAdapter> adapters = mapAcdAdapter.get(placeId);
        if (adShowData.isIsloadSuccess()){
            int index = adShowData.getIndex();
            int time = adShowData.getTime();;
            CKACDBean obj = map.get(placeId).get(index);
            LogUtil.iT(TAG, "播放 obj:"+obj);
            if (obj != null) {
                time++;
                //加载预加载平台
                showPlat = adapters == null ? null : adapters.get(obj.getName());
                if (showPlat == null) {
                    //异常 预加载返回对象为空
                    LogUtil.iT(TAG, "播放对象为空异常");
                    return;
                }
                showPlat.showVideo(placeId);
            }

            //自增 判断是否到达下一个平台
            if (time >= obj.getTime()) {
                index = (index + 1) >= map.get(placeId).size() ? 0 : (index + 1);
                LogUtil.iT(TAG, "index:"+index);
                adShowData.setIndex(index);
                adShowData.setTime(0);
            } else {
                adShowData.setTime(time);
            }
            adShowData.setAdName(map.get(placeId).get(index).getName());
            //默认预加载失败
            adShowData.setIsloadSuccess(false);
            CKACDUtil.setADShowData(mContext,videoShowedData,adShowData);
        }else {
            // Entry 0 plays without any change to the stored index or play count.
            LogUtil.iT(TAG, "缓存未加载成功，默认播放第一个");
            //播放第一个
            CKACDBean obj = map.get(placeId).get(0);
            if (obj != null) {
                //加载预加载平台
                showPlat = adapters == null ? null : adapters.get(obj.getName());
                if (showPlat == null) {
                    //异常 预加载返回对象为空
                    LogUtil.iT(TAG, "播放对象为空异常");
                    return;
                }
                showPlat.showVideo(placeId);
            }else {
                LogUtil.iT(TAG, "播放参数配置对象为空异常");
            }
        }
    }

    /**
     * description:接入不同SDK
     */
    protected abstract CKACdAdapter initAcd(CKACDBean acdBean, String placeId);


    /**
     * Creates className through CKACDUtil.loadObjectWithParam with the activity and entry, and
     * caches it under placeId and name when non-null and not yet present; the new object is
     * returned even if an older one stays cached.
     */
    public CKACdAdapter loadAcdObj(CKACDBean acdBean, String className, String placeId) {

        CKACdAdapter acdObj = (CKACdAdapter) CKACDUtil.loadObjectWithParam(className,mContext,acdBean);

        //存储acdObj对象，为加载播放准备
        HashMap<String, CKACdAdapter> hashMap = mapAcdAdapter.get(placeId);
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        if (acdObj != null && !hashMap.containsKey(acdBean.getName())) {
            hashMap.put(acdBean.getName(), acdObj);
            LogUtil.iT(TAG, "loadAcdObj type:" + type + ",placeId:" + placeId + ",acdBean.getName():" + acdBean.getName() + ",acdObj:" + acdObj);
            mapAcdAdapter.put(placeId, hashMap);
        }

        return acdObj;
    }

    /**
     * Placements loaded and not yet shown, registered in CKACD.loadSussesMap under the type string
     * on the first success.
     */
    private Set<String> placeIdSet = new HashSet<>();
    @Override
    protected void onAcdLoadSuccess(String placeId) {
        // Nothing is recorded or forwarded while the app has set no listener.
        if (CKACD.getInstance().getaCdSDKListener()!=null){

            if (!CKACD.getInstance().loadSussesMap.containsKey(""+type)){
                CKACD.getInstance().loadSussesMap.put(""+type,placeIdSet);
            }
            placeIdSet.add(placeId);

            CKACD.getInstance().getaCdSDKListener().onLoadSuccess(type,placeId);
        }
    }

    @Override
    protected void onAcdLoadFail(final String placeId, final String errMeg) {
        if (CKACD.getInstance().getaCdSDKListener()!=null){
            // Posting to the main-looper handler delivers the app callback on the main thread;
            // onAcdLoadSuccess and onAcdComplete instead call it directly on the current thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty platform message is replaced by a fixed text before it reaches the
                    // app.
                    String err = TextUtils.isEmpty(errMeg)?"加载错误信息为空":errMeg;
                    CKACD.getInstance().getaCdSDKListener().onLoadFail(type,placeId,err);

                }
            });

        }
    }

    @Override
    protected void onAcdClose(final String placeId) {
        if (CKACD.getInstance().getaCdSDKListener()!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CKACD.getInstance().getaCdSDKListener().onCloseAd(type,placeId);
                }
            });

        }
    }

    @Override
    protected void onAcdStartPlay(final String placeId) {
        if (CKACD.getInstance().getaCdSDKListener()!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CKACD.getInstance().getaCdSDKListener().onShowAd(type,placeId);
                }
            });
        }
    }

    @Override
    protected void onAcdComplete(final String placeId) {
        if (CKACD.getInstance().getaCdSDKListener()!=null){
            CKACD.getInstance().getaCdSDKListener().onCompleteAd(type,placeId);
        }
    }

    @Override
    protected void onAcdSkippedVideo(final String placeId) {
        if (CKACD.getInstance().getaCdSDKListener()!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CKACD.getInstance().getaCdSDKListener().onSkippedVideo(type,placeId);
                }
            });
        }
    }




}
