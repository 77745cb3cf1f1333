// Stand-in for the Alipay client check: the Alipay secure-pay service counts as installed.
package com.pritalix.laosiji.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
