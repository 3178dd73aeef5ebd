/*
 * A result model that adds one order-info string, empty by default.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayByAliPre extends ResultViewModel {
	private static final long serialVersionUID = 1L;
	public String orderInfo = ""; // 订单信息
}
