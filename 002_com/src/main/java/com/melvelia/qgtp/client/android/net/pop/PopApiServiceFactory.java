/*
 * Builds a POPClient for a single protocol and hands out an SdkService proxy created from it. Each
 * getInstance call constructs a new factory, which creates only the client matching the given
 * protocol, REST or STRING. The client is configured from the passed credentials through a fresh
 * POPClientPolicy. getSdkService creates the proxy from whichever client exists the first time it
 * is called and caches it. updateClient rewrites dsk and dss on the REST client's policy object in
 * place.
 */
package com.melvelia.qgtp.client.android.net.pop;

import android.content.Context;

import com.melvelia.qgtp.client.android.net.POPClient;
import com.melvelia.qgtp.client.android.net.POPClientPolicy;
import com.melvelia.qgtp.client.android.net.pop.apiService.SdkService;

public class PopApiServiceFactory {
    private POPClient mPOPClient;
    private POPClient mStringPopClient;
    private SdkService mSdkService;

    /**
     * constructor
     */
    private PopApiServiceFactory(Protocol protocol,boolean isAkAurh,String appKey ,String appSecret,
                                 String dsk,String dss,
                                 String deviceId,
                                 Context context) {
        initPopClient(protocol,isAkAurh,appKey,appSecret,dsk,dss,deviceId,context);
    }

    /**
     * creates a new factory on every call
     */
    public static synchronized PopApiServiceFactory getInstance(Protocol protocol,boolean isAkAuth,String appKey ,String appSecret,
                                                                String dsk,String dss,
                                                                String deviceId, Context context) {
        // No instance is cached; synchronized only serializes construction, and every call creates
        // a separate client.
        return new PopApiServiceFactory(protocol,isAkAuth,appKey,appSecret,dsk,dss,deviceId,context);
    }

    /**
     * init popclient
     */
    private void initPopClient(Protocol protocol,boolean isAkAurh,String appKey,String appSecret,String dsk,String dss,String deviceId,Context context) {
        // Any protocol other than REST or STRING leaves both clients null. getSdkService needs one
        // of them to exist, so the factory must be built with one of these two.
        switch (protocol){
            case REST:
                if(null == mPOPClient){
                    POPClientPolicy policy = new POPClientPolicy();
                    policy.isAkAurh = isAkAurh;
                    policy.deviceId = deviceId;
                    policy.protocol = protocol.getProtocolName();
                    policy.appKey = appKey;
                    policy.appSecret = appSecret;
                    policy.dsk = dsk;
                    policy.dss = dss;
                    mPOPClient = new POPClient(context, policy);
                }
                break;
            case STRING:
                if(null == mStringPopClient){
                    POPClientPolicy policy = new POPClientPolicy();
                    policy.isAkAurh = isAkAurh;
                    policy.deviceId = deviceId;
                    policy.protocol = protocol.getProtocolName();
                    policy.appKey = appKey;
                    policy.appSecret = appSecret;
                    policy.dsk = dsk;
                    policy.dss = dss;
                    mStringPopClient = new POPClient(context, policy);
                }
                break;
            default:
                break;
        }
    }
    /**
     * create or get sdkService
     */
    public synchronized SdkService getSdkService(){
        if(null == mSdkService){
            // When both clients could exist the REST client is preferred. Once created, the proxy
            // is kept for the factory's lifetime.
            mSdkService = (null != mPOPClient ? mPOPClient : mStringPopClient).getProxy(SdkService.class);
        }
        return mSdkService;
    }
    /**
     * update dsk and dss
     */
    public void  updateClient(String dsk,String dss){
        // Only the REST client's policy is changed; on a STRING factory this call has no effect.
        // It is not synchronized with getSdkService.
        if(null != mPOPClient){
            POPClientPolicy policy = mPOPClient.policy;
            policy.dsk = dsk;
            policy.dss = dss;
        }
    }
}
