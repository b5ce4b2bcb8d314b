/*
 * Holds one Wi‑Fi entry to share, with every field defaulting to empty.
 */
package com.dradalin.wifi.model;

public class newsharewifi {

			public String ssid="";//wifi名称
			public String bssid="";
			public String capa="";
			public String pwd="";
			public String level="";
}
