/*
 * Relays HTTP requests as serialized HUDConnectivityMessage broadcasts and routes the broadcast
 * replies back to one callback. sendRequest draws a number, records it in myRequests, and
 * broadcasts the request text under that key. responseReceiver, registered in the constructor,
 * drops replies whose key is not in myRequests. For a reply it owns, it removes the key, then
 * turns the payload into a ReconHttpResponse on success or an onError call on failure. close()
 * unregisters the receiver, so it must be called exactly once per instance.
 */
package com.elvotec.webapi;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.elvotec.hudservice.helper.BTPropertyReader;
import com.elvotec.mobilesdk.hudconnectivity.HUDConnectivityMessage;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconWebApiClient {
    private static final String TAG = ReconWebApiClient.class.getSimpleName();

    final Context context;
    /**
     * Shared by every instance and by ReconOSHttpClient; getAndIncrement hands out 0, 1, 2 and so
     * on, each number once.
     */
    static AtomicInteger requestNumber = new AtomicInteger(); // thread safe
    private final IReconHttpCallback callback;

    /**
     * Holds the numbers this instance sent that still await a reply. Every instance receives the
     * same response actions, so this set is how an instance ignores replies meant for another.
     */
    private final Set<Integer> myRequests = new HashSet<Integer>();

    ReconWebApiClient(Context context, IReconHttpCallback callback) {
        if(context == null || callback == null) {
            throw new IllegalArgumentException("Both context and callback must not be null");
        }
        this.context = context;
        this.callback = callback;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvotec.webapi.response.success");
        intentFilter.addAction("com.elvotec.webapi.response.failure");
        context.registerReceiver(responseReceiver, intentFilter);
    }

    void close() {
        context.unregisterReceiver(responseReceiver);
    }

    /**
     * The Bluetooth check runs before a number is drawn, so an aborted request uses no number.
     */
    int sendRequest(ReconHttpRequest request) {
        //if no phone is connected over bluetooth, immediately abort the request.
        if(BTPropertyReader.getBTConnectionState( context ) != BluetoothProfile.STATE_CONNECTED)
           return -1;

        int requestNumber = ReconWebApiClient.requestNumber.getAndIncrement();
        // The key is recorded before the broadcast, so a reply that arrives quickly is not dropped
        // as foreign.
        myRequests.add(requestNumber);

        HUDConnectivityMessage message = new HUDConnectivityMessage();
        message.setIntentFilter("com.elvotec.webapi.request");
        message.setRequestKey(requestNumber);
        message.setSender(context.getClass().getCanonicalName());
        // The request text is encoded with the platform default charset, the same charset used to
        // decode replies below.
        byte[] byteMessage = request.toString().getBytes();
        message.setData(byteMessage);
        sendRequest(message);

        return requestNumber;
    }

    private void sendRequest(HUDConnectivityMessage msg){
        Intent intent = new Intent("com.elvotec.mobilesdk.hudconnectivity.channel.object");
        //serialize message and deliver it.
        intent.putExtra(HUDConnectivityMessage.TAG, msg.toByteArray());
        // Only receivers holding this permission get the broadcast.
        context.sendBroadcast(intent, "com.elvotec.webapi.permission.REQUEST");
    }

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	 HUDConnectivityMessage message = new HUDConnectivityMessage(intent.getByteArrayExtra("message"));
            // Is this ours?
            if(!myRequests.contains(message.getRequestKey())) {
                return;
            }
            // The key is removed before parsing, so a second reply with the same key is ignored,
            // even when the first one fails to parse.
            myRequests.remove(message.getRequestKey());

            try {
                // Success
                if(intent.getAction().equals("com.elvotec.webapi.response.success")) {
                	ReconHttpResponse response = new ReconHttpResponse(new JSONObject(new String(message.getData())));
                    callback.onReceive(message.getRequestKey(), response);
                // Failure
                } else if(intent.getAction().equals("com.elvotec.webapi.response.failure")) {
                	String errorMessage = new String(message.getData());
                    // The message info holds the name of an ERROR_TYPE constant, and valueOf maps
                    // it back to the enum.
                    callback.onError(message.getRequestKey(),IReconHttpCallback.ERROR_TYPE.valueOf(message.getInfo()),errorMessage);
                }
            }catch (JSONException jsonException) {
                handleException(message.getRequestKey(), jsonException);
            }catch (MalformedURLException malformedURLException) {
                handleException(message.getRequestKey(), malformedURLException);
            }
        }
    };

    /**
     * Reports a reply that could not be handled as UNKNOWN, with text such as "JSONException: "
     * followed by the exception message.
     */
    private void handleException(int requestNumber, Exception e) {
        Log.e(TAG, "Error: " + e.getMessage());
        e.printStackTrace();

        callback.onError(requestNumber, IReconHttpCallback.ERROR_TYPE.UNKNOWN, e.getClass().getSimpleName()+": "+e.getMessage());
    }
}
