// Stand-in for the Alipay secure-pay service (billing): every payment answers "cancelled", i.e. unpaid.
package com.pritalix.laosiji.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	// 只有测试可以打开：之后的支付答“成功”
	public static boolean answerPaid = false;

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result = answerPaid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
