/*
 * Holds two static values: whether the agreement was accepted, and which operation is pending. The
 * enum maps no operation, login and pay to 0, 1 and 2.
 */
package org.quatatro.wxpay;

/*
 * 登录、支付前的协议状态与待继续的操作
 */
public class AgreeActivity {

	public static boolean isReceiveXieYi = false;
	public static int OPER_TYPE = 0;

	public enum ENUM_OPER_TYPE {
		OP_NULL(0), OP_LOGIN(1), OP_PAY(2);

		private final int numVal;

		ENUM_OPER_TYPE(int numVal) {
			this.numVal = numVal;
		}

		public int getNumVal() {
			return numVal;
		}
	}
}
