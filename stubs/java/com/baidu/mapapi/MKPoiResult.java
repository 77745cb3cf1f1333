// Stand-in for the Baidu map SDK's place search answer: one page of places.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;
	private final int pageIndex;
	private final int numPages;

	MKPoiResult(ArrayList<MKPoiInfo> pois, int pageIndex, int numPages) {
		this.pois = pois;
		this.pageIndex = pageIndex;
		this.numPages = numPages;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getNumPages() {
		return numPages;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}
}
