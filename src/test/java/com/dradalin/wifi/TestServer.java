package com.dradalin.wifi;

import java.net.URI;

import server.WifiServer;

/** Starts stubs/server once per run on the port of the app's wifi.host, which the build sets to a free one. */
public class TestServer {
	private static boolean started;

	public static synchronized void start(String seed) {
		if (!started) {
			try {
				WifiServer.start(URI.create(System.getProperty("wifi.host")).getPort(), "1.0", seed);
				started = true;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
