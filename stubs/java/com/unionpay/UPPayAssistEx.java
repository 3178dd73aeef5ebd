/*
 * A plain stand-in for the UnionPay payment SDK's UPPayAssistEx, which no registry serves.
 * It holds only the member the web view calls, and answers that no payment wallet is installed,
 * as a payment service stand-in answers unpaid.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** Always false: no wallet is installed here. */
    public static boolean checkWalletInstalled(Context context) {
        return false;
    }
}
