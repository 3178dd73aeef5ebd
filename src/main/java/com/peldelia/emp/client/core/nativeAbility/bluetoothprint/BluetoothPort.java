package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机端口：按 MAC 地址以串口服务（SPP）UUID 打开 RFCOMM 连接
 */
public class BluetoothPort {

	public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final String macAddress;
	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;

	public BluetoothPort(String macAddress) {
		this.macAddress = macAddress;
	}

	public boolean openPort() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
			return false;
		}
		try {
			socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			return true;
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			closePort();
			return false;
		}
	}

	public void writeDataImmediately(byte[] data) throws IOException {
		outputStream.write(data);
		outputStream.flush();
	}

	public int readData(byte[] buffer) throws IOException {
		return inputStream.read(buffer);
	}

	public void closePort() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
