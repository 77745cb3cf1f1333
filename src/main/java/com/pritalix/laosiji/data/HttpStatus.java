package com.pritalix.laosiji.data;

public class HttpStatus {
    /**
     * Raw response bytes with no charset attached; any decoding is left to whoever reads this.
     */
    public byte[] result;
    public int code;
}
