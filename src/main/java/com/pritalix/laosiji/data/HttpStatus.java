/*
 * Serializable response holder: the body as raw bytes in result, and an integer code.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class HttpStatus implements Serializable {
    public byte[] result;
    public int code;
}
