// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
	public String province;
}
