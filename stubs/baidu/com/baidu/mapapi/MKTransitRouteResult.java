// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

/** Only named in MKSearchListener; the stand-in plans no transit routes. */
public class MKTransitRouteResult {
}
