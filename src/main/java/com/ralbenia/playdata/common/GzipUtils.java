/*
 * Compresses a string into GZIP bytes in memory, using UTF-8 unless another charset name is given.
 */
package com.ralbenia.playdata.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	public static byte[] gzip(String primStr) {
		return gzip(primStr, "utf-8");
	}

	public static byte[] gzip(String primStr, String charsetName) {
		GZIPOutputStream gzip = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(primStr.getBytes(charsetName));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					// Closing the stream writes the GZIP trailer, and the array is read only after
					// this. On an IOException, such as an unsupported charset name, the method
					// returns whatever was written so far, possibly an empty array.
					gzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out.toByteArray();
	}
	
}
