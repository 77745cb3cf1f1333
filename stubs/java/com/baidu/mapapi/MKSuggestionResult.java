// Stand-in for the Baidu map SDK's search suggestion answer (never produced here).
package com.baidu.mapapi;

public class MKSuggestionResult {
}
