/*
 * Serializable bundle of template parameters, URL request definitions and a raw, untyped list of
 * view objects.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;
import java.util.List;

public class WZTemplateRequestData implements Serializable {
    public List<WZTemplateParamsData> paramsList;
    public List<WZUrlRequestData> urlList;
    public List viewsObject;
}
