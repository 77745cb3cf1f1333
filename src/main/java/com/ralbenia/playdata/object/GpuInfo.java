/*
 * Mutable holder of two public strings, vendor and renderer, both null until assigned.
 */
package com.ralbenia.playdata.object;

public class GpuInfo {

	public String vendor;
	public String renderer;
	
}
