// Stand-in for the Alipay secure-pay service (billing): every payment answers "cancelled", i.e. unpaid.
package com.pritalix.laosiji.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.sendMessage(callback.obtainMessage(what, "resultStatus={6001};memo={用户中途取消};result={}"));
		return true;
	}
}
