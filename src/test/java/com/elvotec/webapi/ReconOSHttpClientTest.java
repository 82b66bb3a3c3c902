/*
 * Runs ReconOSHttpClient through one scenario against a local echo server: a direct request while
 * a network is active, -1 when none is and Bluetooth is off, then Bluetooth-channel requests whose
 * replies arrive as broadcasts, first injected by hand and then made by PhoneStandIn. The test is
 * its own callback and queues each outcome as a string.
 */
package com.elvotec.webapi;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothProfile;
import android.content.*;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.elvotec.mobilesdk.hudconnectivity.HUDConnectivityMessage;
import com.elvotec.stubs.PhoneStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReconOSHttpClientTest implements IReconHttpCallback {
	private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
	private final Context context = RuntimeEnvironment.getApplication();
	private final ReconOSHttpClient client = new ReconOSHttpClient(context, this);
	private final String site;

	public ReconOSHttpClientTest() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below into site.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Length 0 allows a body of any length; echoing method and body means POST "hi"
			// answers "POST hi" and a bodiless GET answers "GET ".
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write((exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes());
			exchange.close();
		});
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void onReceive(int requestId, ReconHttpResponse response) {
		results.add(requestId + " " + response.getResponseCode() + " " + response.getBody());
	}

	public void onError(int requestId, ERROR_TYPE type, String message) {
		results.add(requestId + " " + type + " " + message);
	}

	private int send(String method, String url, String body) throws Exception {
		return client.sendRequest(new ReconHttpRequest(method, new URL(url), body));
	}

	private String next() throws Exception {
		// Waits up to three seconds and gives null if nothing arrived.
		return results.poll(3, TimeUnit.SECONDS);
	}

	@Test
	public void localThenEngageChannel() throws Exception {
		assertEquals(send("POST", site, "hi") + " 200 POST hi", next());
		Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network and Bluetooth still disconnected, the client is expected to
		// refuse and return -1.
		assertEquals(-1, send("GET", site, null));
		Settings.System.putInt(context.getContentResolver(), "BTConnectionState", BluetoothProfile.STATE_CONNECTED);
		int id = send("GET", site, null);
		// The reply for id + 1 goes out first, and the assertion below requires that it yields no
		// result ahead of the one for id.
		for (int key : new int[] {id + 1, id}) {
			HUDConnectivityMessage message = new HUDConnectivityMessage();
			message.setRequestKey(key);
			message.setData("not json".getBytes());
			context.sendBroadcast(new Intent("com.elvotec.webapi.response.success").putExtra("message", message.toByteArray()));
		}
		assertTrue(next().startsWith(id + " UNKNOWN JSONException: "));
		context.registerReceiver(new PhoneStandIn(), new IntentFilter("com.elvotec.mobilesdk.hudconnectivity.channel.object"), "com.elvotec.webapi.permission.REQUEST", null);
		id = send("PUT", site, "hi");
		assertEquals(id + " 200 PUT hi", next());
		// Nothing listens on port 1, so the connection is refused.
		id = send("GET", "http://127.0.0.1:1/", null);
		assertTrue(next().startsWith(id + " UNKNOWN ConnectException: "));
		client.close();
		send("GET", site, null);
		// After close, no callback may arrive within the three-second wait.
		assertNull(next());
	}
}
