/*
 * Serializable description of one HTTP request: URL, method, params, headers, a getvalues map, and
 * separate response and request encodings. It also carries three error marker strings, two of
 * which have a matching description.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;
import java.util.Map;

public class WZUrlRequestData implements Serializable {
    public String url;
    public Map<String, String> headers;
    public Map<String, String> getvalues;
    public String reponseEncoding;
    public String params;
    public String method;
    public String yzmerror;
    public String yzmerrordesc;
    public String nullerror;
    public String othererror;
    public String othererrordesc;
    public String encoding; // 编码
}
