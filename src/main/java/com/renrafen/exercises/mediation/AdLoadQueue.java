/*
 * Holds ad load requests for each placement until that placement is flushed, then hands them, and
 * every later request, to a new MediationManagerExecutor. submitRequest and flushPending share two
 * maps under one static lock. loadingState is true while a placement is still collecting and false
 * once it is open, and pendingRequests keeps the requests collected so far. Callers build a
 * request with a create method, submit it, and call flushPending when the placement may proceed.
 * The request's type code then picks the executor call in dispatchRequest.
 */
package com.renrafen.exercises.mediation;

import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.export.entity.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdLoadQueue {
    /**
     * Guards both maps in submitRequest and flushPending; getInstance locks on the class object
     * instead, not on this.
     */
    private static final Object lock = new Object();
    public static AdLoadQueue instance;

    /**
     * Lazily creates the one shared queue with double-checked locking, so concurrent first calls
     * still build a single instance.
     */
    public static AdLoadQueue getInstance() {
        if (instance == null) {
            synchronized (AdLoadQueue.class) {
                if (instance == null) {
                    instance = new AdLoadQueue();
                }
            }
        }
        return instance;
    }

    //等待分发的广告请求队列
    private Map<String,ArrayList<AdLoadRequest>> pendingRequests=new HashMap<>();
    //记录广告缓存状态
    private volatile Map<String,Boolean> loadingState=new HashMap<String,Boolean>();

    /**
     * The first request for a placement marks it as collecting. While it is collecting, requests
     * are appended in arrival order. Once flushPending has set the state to false, the request is
     * dispatched at once.
     */
    public void submitRequest(AdLoadRequest request) {
        String placement = request.getPlacement();
        // Defaults to true so that a placement with no entry yet is queued rather than dispatched.
        boolean state=true;
        synchronized (lock){
            if(loadingState.containsKey(placement)){
                state=loadingState.get(placement);
            }else{
                loadingState.put(placement,true);
            }

            if(state){
                ArrayList<AdLoadRequest> list = new ArrayList<>();
                if(pendingRequests.containsKey(placement)){
                    list = pendingRequests.get(placement);
                    // A key mapped to null still gets a fresh list instead of failing on add.
                    if(list==null) list = new ArrayList<>();
                }
                list.add(request);
                pendingRequests.put(placement,list);
            }
        }

        // Runs after the lock is released so the executor call never holds it. Example:
        // flushPending("p") ran earlier, so loadingState holds p=false and this request skips the
        // list.
        if(!state){
            dispatchRequest(request);
        }

    }

    /**
     * Unpacks the request and calls the executor method for its type code: 2 is native with index
     * and size, 3 is rewarded video, 4 is banner with size, and 5 is interstitial. Any other code,
     * including the -1 default, matches no case, so nothing loads and no callback fires. Each call
     * makes a new executor.
     */
    private void dispatchRequest(AdLoadRequest request) {
        String placement = request.getPlacement();
        int index = request.getIndex();
        AdSize size = request.getSize();
        String unitId = request.getUnitId();
        SDKBidResponseEntity entity = request.getEntity();
        int type = request.getType();
        ExecutorCallback callback=request.getCallback();
        switch (type){
            case 2:
                new MediationManagerExecutor().loadNative(placement,index,size,unitId,entity,false,callback);
                break;
            case 3:
                new MediationManagerExecutor().loadRewardedVideo(placement,unitId,entity,false,callback);
                break;
            case 4:
                new MediationManagerExecutor().loadBanner(placement,size,unitId,entity,false,callback);
                break;
            case 5:
                new MediationManagerExecutor().loadInterstitial(placement,unitId,entity,false,callback);
                break;
        }
    }


    /**
     * Opens the placement and dispatches what was queued, in submission order. Only the first
     * flush dispatches, because later calls see false and return, even though the list stays in
     * pendingRequests. Flushing a placement that was never submitted still opens it, so its later
     * requests go straight out.
     */
    public void flushPending(String placement) {
        ArrayList<AdLoadRequest> list;
        synchronized (lock){
            if(loadingState.containsKey(placement) && !loadingState.get(placement)){
                return;
            }
            loadingState.put(placement,false);
            list = pendingRequests.get(placement);
        }

        // Dispatching happens outside the lock. A null list means nothing was queued for this
        // placement.
        if(list!=null){
            for (AdLoadRequest item:list
            ) {
                dispatchRequest(item);
            }
        }
    }

    /**
     * Value holder for one load. type and index stay -1 until a create method sets them, and size
     * stays null for rewarded and interstitial requests.
     */
    public static class AdLoadRequest{
        private String placement;
        private String unitId;
        private SDKBidResponseEntity entity;
        private AdSize size;
        private int type=-1;
        private int index = -1;
        private ExecutorCallback callback;

        public AdSize getSize() {
            return size;
        }
        public void setType(int type){
            this.type=type;
        }

        public void setEntity(SDKBidResponseEntity entity) {
            this.entity = entity;
        }

        public void setSize(AdSize size) {
            this.size = size;
        }

        public void setCallback(ExecutorCallback callback) {
            this.callback = callback;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public int getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public SDKBidResponseEntity getEntity() {
            return entity;
        }

        public String getPlacement() {
            return placement;
        }

        public ExecutorCallback getCallback() {
            return callback;
        }

        public int getIndex() {
            return index;
        }

        public String getUnitId() {
            return unitId;
        }
    }


    /**
     * build默认参数
     */
    private AdLoadRequest  buildRequest(String placement, String unitId, SDKBidResponseEntity entity, ExecutorCallback callback){
        // Fills the fields shared by all four request kinds; the create methods then add the type
        // code and any size or index.
        AdLoadRequest request = new AdLoadRequest();
        request.setPlacement(placement);
        request.setUnitId(unitId);
        request.setEntity(entity);
        request.setCallback(callback);
        return request;
    }
    /**
     * Type 2 is routed to loadNative and is the only kind that carries an index.
     */
    public AdLoadRequest createCustomSizeRequest(String placement, int index, AdSize size, String unitId, SDKBidResponseEntity entity, ExecutorCallback callback){
        AdLoadRequest request = buildRequest(placement,unitId,entity,callback);
        request.setType(2);
        request.setIndex(index);
        request.setSize(size);
        return request;

    }

    public AdLoadRequest createRewardedRequest(String placement, String unitId, SDKBidResponseEntity entity, ExecutorCallback callback) {
        AdLoadRequest request = buildRequest(placement,unitId,entity,callback);
        request.setType(3);
        return request;
    }

    /**
     * Type 4 is routed to loadBanner with the given size.
     */
    public AdLoadRequest createBannerRequest(String placement, AdSize size, String unitId, SDKBidResponseEntity entity, ExecutorCallback callback){
        AdLoadRequest request = buildRequest(placement,unitId,entity,callback);
        request.setType(4);
        request.setSize(size);
        return request;
    }

    public AdLoadRequest createInterstitialRequest(String placement, String unitId, SDKBidResponseEntity entity, ExecutorCallback callback){
        AdLoadRequest request = buildRequest(placement,unitId,entity,callback);
        request.setType(5);
        return request;
    }

}
