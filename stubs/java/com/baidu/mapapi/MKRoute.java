// Stand-in for the Baidu map SDK's route: only handed to the route layer, which draws nothing.
package com.baidu.mapapi;

public class MKRoute {
}
