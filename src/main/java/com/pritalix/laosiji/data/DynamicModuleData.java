package com.pritalix.laosiji.data;

import java.io.Serializable;

public class DynamicModuleData implements Serializable {
    public String title;
    /**
     * A tag outside 1 to 6 matches no listed helper, and the default 0 is such a value.
     */
    public int tag;	// 标记 1：本地助手 2.贷款助手 .3：保险助手 4：微信助手 5：违章助手 6:日常助手
}
