// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

/** Given to BMapManager.init; the stand-in has no key check or network state to report. */
public interface MKGeneralListener {
}
