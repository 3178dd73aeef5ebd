package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import java.util.Vector;

/**
 * 待发送给打印机的指令缓冲
 */
public class PrintUtils {

	private final Vector<Byte> command = new Vector<>();

	public Vector<Byte> getCommand() {
		return command;
	}
}
