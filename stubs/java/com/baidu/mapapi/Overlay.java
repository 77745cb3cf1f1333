// Stand-in for the Baidu map SDK's Overlay (a layer of the MapView; nothing is drawn).
package com.baidu.mapapi;

public abstract class Overlay {
}
