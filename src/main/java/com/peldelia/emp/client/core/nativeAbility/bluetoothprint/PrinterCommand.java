package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

/**
 * 打印机指令类型
 */
public enum PrinterCommand {
	ESC, TSC, CPCL
}
