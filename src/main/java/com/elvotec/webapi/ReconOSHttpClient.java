/*
 * Sends each request over one of two channels: through the inherited connection, or through a
 * ReconWebApiClient that relays it by broadcast. Both channels draw request numbers from the same
 * static counter in ReconWebApiClient, so a number identifies one request whichever way it went.
 * The inner client registers a broadcast receiver when it is built, so close() must be called once
 * the client is no longer used.
 */
package com.elvotec.webapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ReconOSHttpClient extends ReconHttpClient {
	private static final String TAG = ReconOSHttpClient.class.getSimpleName();
	public static enum CHANNEL_TYPE {ENGAGE, LOCAL};

	private Context mContext;
	private ReconWebApiClient mWebApiClient;
	
	public ReconOSHttpClient(Context context, IReconHttpCallback callback) {
		super(callback);
		mContext = context;
		mWebApiClient = new ReconWebApiClient(context, callback);
	}

	@Override
	public int sendRequest(ReconHttpRequest request) {
		// use the local channel when a network is available, otherwise the engage channel
		if (isNetworkAvailable()) {
			return sendRequest(request, CHANNEL_TYPE.LOCAL);
		} else {
			return sendRequest(request, CHANNEL_TYPE.ENGAGE);
		}
	}
	
	public int sendRequest(ReconHttpRequest request, CHANNEL_TYPE type) {
		if (type.equals(CHANNEL_TYPE.LOCAL)) {
			Log.v(TAG, "Using the local channel");
			// The local channel still takes its number from the shared counter, so its numbers
			// cannot collide with those from the engage channel.
			int req = ReconWebApiClient.requestNumber.getAndIncrement();
			super.connect(req, request);
			return req;
		} else {
			Log.v(TAG, "Using the engage channel");
			// Returns -1 without sending when no phone is connected over Bluetooth.
			return mWebApiClient.sendRequest(request);
		}
		
	}
	
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all; an active one must also be
        // connected to count.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    public void close() {
    	mWebApiClient.close();
    }

}
