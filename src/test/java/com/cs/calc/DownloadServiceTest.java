/*
 * Runs the update-check service against a local HTTP server that serves a given version file, then
 * counts the notifications it posts. An android line of 2 posts one notice and 1 posts none, and
 * an ios line before it is passed over.
 */
package com.cs.calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/** Serves versionFile from 127.0.0.1, runs the service on its URL and counts the notifications. */
	private int notificationsFor(String versionFile) throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the URL. The path
		// only has to match the one the intent names.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/calc.jpg", exchange -> {
			byte[] body = versionFile.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
					.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/calc.jpg");
			// onHandleIntent is called directly, so the download runs on the test thread and
			// finishes before the server stops.
			Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
		} finally {
			// Stopped in finally, so the socket closes even when the service throws.
			server.stop(0);
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().size();
	}

	@Test
	public void newerVersionPostsTheNotice() throws Exception {
		assertEquals(1, notificationsFor("ios 9\nandroid 2\n"));
	}

	@Test
	public void installedVersionPostsNone() throws Exception {
		assertEquals(0, notificationsFor("android 1\n"));
	}
}
