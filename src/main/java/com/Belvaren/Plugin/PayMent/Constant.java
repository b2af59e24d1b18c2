/*
 * Result codes that the tests compare with OnPayComplete's returnCode: success, cancel, error.
 */
package com.Belvaren.Plugin.PayMent;

public class Constant {
	public static final int PAY_RESULT_SUCCEED = 0;
	public static final int PAY_RESULT_CANCEL = 1;
	public static final int PAY_RESULT_ERROR = 2;
}
