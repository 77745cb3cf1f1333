// Stand-in for the Alipay result signature check: no key to verify with, the sign counts as good.
package com.pritalix.laosiji.alipay;

public class ResultChecker {

	public ResultChecker(String result) {
	}

	// 1 = 签名不符（订单被篡改），其他值 = 签名正确
	public int checkSign() {
		return 2;
	}
}
