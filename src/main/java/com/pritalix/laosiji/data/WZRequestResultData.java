/*
 * Serializable outcome of one request: the URL, the response encoding, the raw HttpStatus, and
 * three error strings.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZRequestResultData implements Serializable {
    public String url;
    public String reponseEncoding;
    public HttpStatus httpStatus;
    public String nullerror;
    public String othererror;
    public String yzmerror;
}
