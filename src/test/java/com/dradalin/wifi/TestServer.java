package com.dradalin.wifi;

import com.sun.net.httpserver.HttpServer;

import server.WifiServer;

/** Starts stubs/server once per run on a free port and points the app's wifi.host at it. */
public class TestServer {
	public static synchronized void start(String seed) {
		if (System.getProperty("wifi.host") == null) {
			try {
				HttpServer s = WifiServer.start(0, "1.0", seed);
				System.setProperty("wifi.host", "http://127.0.0.1:" + s.getAddress().getPort() + "/");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
