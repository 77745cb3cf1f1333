/*
 * Pairs a display text with a value for list items. toString gives the text, so any list that
 * prints its items shows it. The attached object goes along in memory but is dropped when the item
 * is serialized.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

/**
 * 文字/值对，列表中显示text
 */
public class ItemValue implements Serializable {
    public String text;
    public String value;
    public transient Object object; // 附带的对象（如WZCarData），不参与序列化

    public ItemValue() {
    }

    public ItemValue(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public ItemValue(String text, String value, Object object) {
        this(text, value);
        this.object = object;
    }

    @Override
    public String toString() {
        // Returns null when the no-argument constructor was used and text was never set.
        return text;
    }
}
