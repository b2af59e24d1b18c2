/*
 * Lists payment channels, and a channel's numeric value is its declaration position, e.g.
 * GOOGLE_IAP is 12.
 */
package com.Belvaren.Enum;

public enum PayChannel {
	PAYPAL_EC, /// for paypal
	ALIPAY_WEB, /// for alipay, use web method
	YEEPAY_WEB, /// for yeepay, use web method
	MYCARD_WEB, /// for mycard
	TENPAY_WEB, /// for tenpay
	MO9,/// for mo9
	TAPJOY,
	LONGQI_NATIVE,
	KRLG,
	KRSKT,
	KRKT,
	KRNHN,
	GOOGLE_IAP,
	ADWAYS_NATIVE,
	ALIPAY_NATIVE,
	payPal,
	SOHU;

	public int getValue() {
		return this.ordinal();
	}

	/**
	 * Reordering or inserting constants changes every later value, and a number outside 0 to 16
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static PayChannel forValue(int value) {
		return values()[value];
	}
}
