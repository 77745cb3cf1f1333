/*
 * Mutable name/value pair for a request parameter, accessed through getters and setters instead of
 * public fields.
 */
package com.pritalix.laosiji.data;

public class ReqParam {
    /**
     * Both fields start as null and stay null if null is passed in. The accessors return stored
     * values unchanged.
     */
    private String mName = null;
    private String mValue = null;

    public ReqParam(String nName, String nValue) {
        mName = nName;
        mValue = nValue;
    }

    public void SetName(String nName) {
        mName = nName;
    }

    public String GetName() {
        return mName;
    }

    public void SetValue(String nValue) {
        mValue = nValue;
    }

    public String GetValue() {
        return mValue;
    }

}
