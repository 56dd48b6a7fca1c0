/*
 * Gives one shared access point to the request service and to the backend address. The address is
 * resolved again on every call, not stored.
 */
package com.melterio.calculator.piece.network;

import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.network.service.CommonService;

/**
 * Entry point of the network layer: the service and the backend's address.
 */
public class NetworkMaster {

    private static NetworkMaster mInstance;

    public static NetworkMaster getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkMaster();
        }
        return mInstance;
    }

    public CommonService getCommonService() {
        return CommonService.getInstance();
    }

    /**
     * The backend's address, scheme://host[:port] without a trailing slash: the system property
     * "piece.host" when set, else the string resource host_url. CommonService copies it once, so
     * it must be set before the first request.
     */
    public String getHostUrl() {
        String host = System.getProperty("piece.host");
        if (host == null || host.isEmpty()) {
            host = MyApplication.getApplication().getString(R.string.host_url);
        }
        // Removes at most one trailing slash, so "x/" becomes "x" and "x//" becomes "x/".
        // Constants appends paths that begin with "/", so a kept slash would double it.
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
