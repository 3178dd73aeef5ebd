/*
 * Exposes Bluetooth printer operations to a script layer: public methods take plain strings or
 * JSON text and answer by return value or by EventManager callbacks named getModelId() plus a
 * suffix such as bluetoothStateChanged or succeedCallBack. The adapter handles enable checks,
 * pairing, the bonded-device list and discovery. The printer link itself lives in
 * DeviceConnFactoryManager slot id, opened by connect and written by printLabel through ThreadPool
 * tasks. mReceiver turns system Bluetooth broadcasts and action_connect_state broadcasts into the
 * same callbacks; it is registered 100 ms after construction and by onStart, and unregistered by
 * onStop. Adapter state travels as strings: "2" unsupported, "4" off, "5" on.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.uitl.Tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BluetoothManager extends BaseOtherNative {


	/**
	 * Set by connect and printLabel from ThreadPool.getInstantiation(); onDestroy stops it and
	 * nulls it.
	 */
	private ThreadPool threadPool;

	/**
	 * Owns the shared command Vector that printLabel empties and refills on each call.
	 */
	private PrintUtils mPrintUtils = new PrintUtils();
	String sixteen = "A6";
	/**
	 * CONN_PRINTER : 打印机未连接
	 * PRINTER_COMMAND_ERROR：打印机指令类型不正确
	 */
	private static final int CONN_PRINTER = 0x3;
	private static final int PRINTER_COMMAND_ERROR = 0x4;

	/**
	 * connect state
	 */
	private static final int CONN_STATE_DISCONN = 0x5;

	/**
	 * Worker tasks post message codes here instead of showing a Toast themselves, so each Toast
	 * runs on the thread whose Looper this Handler took when the field was initialised.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PRINTER_COMMAND_ERROR:
					Toast.makeText(context, "请选择正确的打印机指令", Toast.LENGTH_SHORT).show();
					break;
				case CONN_PRINTER:
					Toast.makeText(context, "请先连接打印机", Toast.LENGTH_SHORT).show();
					break;
				case CONN_STATE_DISCONN:
					// Closes only the port of slot id; a null slot is skipped silently with no
					// Toast.
					if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
						DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
						Toast.makeText(context, "成功断开连接", Toast.LENGTH_SHORT).show();
					}
					break;

			}
		}
	};
	/**
	 * Index into DeviceConnFactoryManager.getDeviceConnFactoryManagers(); no code in this class
	 * assigns it, so every port operation here uses slot 0.
	 */
	private int id = 0;
	/**
	 * Passed to requestPermissions so the activity can match the permission result to this
	 * request.
	 */
	private final static int REQUEST_CODE = 1;
	/**
	 * fastjson JSONObject compares by map content, so a device reported twice with the same name
	 * and address is stored once; the whole set is sent on every searchCallBack.
	 */
	private HashSet<JSONObject> mFoundDevices = new HashSet<>();
	private BluetoothAdapter mBluetoothAdapter = null;

	public BluetoothManager(final BaseActivity context) {
		this.context = context;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		//延迟检查蓝牙状态，可用时注册广播接收器
		context.getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// bluetoothStateChanged also emits the state callback; with "2" the
						// activity has already been finished, so no receivers are registered.
						if (!bluetoothStateChanged().equals("2")) {
							// These two filters use the numeric state constant as the action
							// string, so they match only broadcasts whose action is that literal
							// text.
							IntentFilter off = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_OFF));
							IntentFilter on = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_ON));
							IntentFilter stateChange = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
							IntentFilter disConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
							//发现设备
							IntentFilter found = new IntentFilter(BluetoothDevice.ACTION_FOUND);
							//设备搜索完成
							IntentFilter finished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
							//配对请求broadcastReceiver
							IntentFilter pin = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
							IntentFilter connectStatus = new IntentFilter();
							connectStatus.addAction("action_query_printer_state");
							connectStatus.addAction("action_connect_state");
							context.registerReceiver(mReceiver, found);
							context.registerReceiver(mReceiver, finished);
							context.registerReceiver(mReceiver, pin);
							context.registerReceiver(mReceiver, off);
							context.registerReceiver(mReceiver, on);
							context.registerReceiver(mReceiver, stateChange);
							context.registerReceiver(mReceiver, disConnected);
							context.registerReceiver(mReceiver, connectStatus);
						}
					}
				});
			}
		}, 100);
	}

	/**
	 * Location permissions sit alongside BLUETOOTH in this list; each one not granted ends up in
	 * deniedPermissions.
	 */
	private String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH};
	private ArrayList<String> deniedPermissions = new ArrayList<>();

	/**
	 * 遍历所有权限，查询是否开启，没有开启的权限就赋值到集合里面
	 */
	private void checkPermission() {
		// Cleared first so each check reflects only the current grant state.
		deniedPermissions.clear();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}
	}

	private void requestPermission() {
		// Nothing is requested when every permission is already granted.
		if (deniedPermissions.size() > 0) {
			String[] requested = new String[deniedPermissions.size()];

			ActivityCompat.requestPermissions(context, deniedPermissions.toArray(requested), REQUEST_CODE);
		}
	}

	/**
	 * 检验蓝牙权限并动态申请
	 */
	public String checkBluetoothPermission() {
		// The permission request is asynchronous; the adapter checks below run without waiting for
		// the user's answer.
		checkPermission();
		requestPermission();

		if (mBluetoothAdapter == null) {
			//设备不支持蓝牙
			Toast.makeText(context, "设备不支持蓝牙", Toast.LENGTH_LONG).show();
			// The hosting activity is closed when the device has no Bluetooth adapter.
			context.finish();
			return "2";
		} else {

			if (!mBluetoothAdapter.isEnabled()) {
				//蓝牙未打开
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Returns "4" right after launching the system enable dialog, before the user has
				// answered it.
				context.startActivityForResult(enableIntent, 2);
				return "4";
			} else {
				//设备支持蓝牙\蓝牙已打开
				return "5";
			}

		}
	}


	/**
	 * Maps checkBluetoothPermission's answer to a bluetoothStateChanged callback and returns the
	 * same code; "0" is returned only when no branch matched.
	 */
	private String bluetoothStateChanged() {
		String status = checkBluetoothPermission();
		if (status.equals("2")) {
			EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "2", "");//设备不支持蓝牙
			return "2";
		} else if (status.equals("4")) {
			// For "4" the adapter is read again, so it reports "5" if Bluetooth is already on by
			// the time this runs.
			if (mBluetoothAdapter != null) {
				if (mBluetoothAdapter.isEnabled()) {
					EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");//蓝牙已开启
					return "5";
				} else {

					EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "4", "");//蓝牙未开启
					return "4";
				}

			}
		} else if (status.equals("5")) {
			EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");//蓝牙已开启
			return "5";
		}

		return "0";
	}


	/**
	 * 获取蓝牙配对状态
	 *
	 * @param address
	 */
	public String status(String address) {
		if (address.equals("") && address.isEmpty()) {
			return "0";
		}
		// getRemoteDevice rejects a malformed MAC address with IllegalArgumentException, which is
		// not caught here.
		BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(address); // 这里address为蓝牙设备的地址
		int matchingStatus = mDevice.getBondState();
		// Bond states map to "0" none, "1" bonding, "2" bonded; any other value also falls back to
		// "0".
		if (matchingStatus == BluetoothDevice.BOND_NONE) {
			return "0"; // 未匹配
		} else if (matchingStatus == BluetoothDevice.BOND_BONDING) {
			return "1"; // 匹配中
		} else if (matchingStatus == BluetoothDevice.BOND_BONDED) {
			return "2"; // 已匹配
		}
		return "0";
	}

	/**
	 * 配对蓝牙
	 */
	public String pairing(final String address) {
		//绑定地址
		boolean connect = false;
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(address);
		Method createBondMethod;
		try {
			// Reflection failures are only printed, leaving connect false so the public createBond
			// call below still runs.
			createBondMethod = BluetoothDevice.class.getMethod("createBond");
			connect = (Boolean) createBondMethod.invoke(btDev);// android自带的配对功能
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		//反射配对未开始时再调用系统配对（配对进行中再调用会返回false）
		if (!connect) {
			connect = btDev.createBond();
		}
		// The script receives the text "true" or "false".
		return String.valueOf(connect);
	}

	/**
	 * 获取本机已配对的蓝牙
	 */
	public String searchBluetoothDevice() {
		// Result example: one bonded printer gives [{"name":"...","address":"..."}]; with no
		// bonded devices the empty string is returned instead of "[]".
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			JSONArray objects = new JSONArray();
			for (BluetoothDevice device : pairedDevices) {
				JSONObject object = new JSONObject();
				object.put("name", device.getName());
				object.put("address", device.getAddress());
				objects.add(object);
			}
			return objects.toString();
		}
		return "";
	}

	/**
	 * 搜索附近打印机
	 */
	public void searchNewBluetoothDevice() {
		// The state callback is emitted before anything else, and with Bluetooth off the search
		// stops here.
		if (!mBluetoothAdapter.isEnabled()) {
			EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "4", "");//蓝牙未开启
			return;
		} else {
			EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");//蓝牙已开启
		}
		if (!mBluetoothAdapter.enable()) {//手机蓝牙为闭合状态时
			mBluetoothAdapter.enable();
		}
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A running discovery is cancelled first so startDiscovery begins a fresh scan.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		mBluetoothAdapter.startDiscovery();
		// Devices found from here on arrive through ACTION_FOUND in mReceiver and are collected
		// again from an empty set.
		mFoundDevices.clear();
		// Any printer port open in slot id is closed as part of each new search.
		closePort();

	}

	/**
	 * 关闭蓝牙
	 */
	public void close() {
		// Turns the adapter off; the change is then reported through mReceiver's state broadcasts.
		mBluetoothAdapter.disable();
	}

	/**
	 * 蓝牙是否打开
	 */
	public boolean isBluetoothEnabled() {
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	/**
	 * 取消蓝牙配对
	 */
	public void clear(String address) {
		// Only warns with a Toast; unbonding still goes ahead while Bluetooth is off.
		if (!isBluetoothEnabled()) {
			Toast.makeText(context, "手机蓝牙关闭", Toast.LENGTH_SHORT).show();
		}
		// The printer port is closed before the bond is removed.
		closePort();
		final BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(address);
		Method removeBondMethod = null;
		try {
			// removeBond is reached through reflection; any failure is printed and otherwise
			// ignored, and nothing reports the outcome.
			removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
			removeBondMethod.invoke(mDevice);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}


	}

	public void connect(final String connectMac) {
		if (connectMac.equals("") && connectMac.isEmpty()) {
			return;
		}
		// Only a Toast; the connection is still attempted.
		if (!isBluetoothEnabled()) {
			Toast.makeText(context, "手机蓝牙关闭", Toast.LENGTH_SHORT).show();
		}
		// An existing port in slot id is closed first, then build() sets up slot id for this MAC
		// over Bluetooth.
		closePort();
		new DeviceConnFactoryManager.Build().setContext(context).setId(id).setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH).setMacAddress(connectMac).build();
		threadPool = ThreadPool.getInstantiation();
		// openPort runs on a pool thread so the caller is not held up while the link opens; its
		// result is not returned here.
		threadPool.addTask(new Runnable() {
			@Override
			public void run() {
				DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
			}
		});
	}

	public void discoverServices(String js) {
		// Empty or missing input produces no callback at all.
		if (Tools.isStrEmpty(js)) {
			return;
		}
		getuuid(js);
	}

	public void getuuid(String js) {
		// Expects JSON such as {"deviceId":"<MAC>"}; the address is passed straight to
		// getRemoteDevice.
		JSONObject jsonObject = JSONObject.parseObject(js);
		String deviceId = jsonObject.getString("deviceId");
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceId);
			ParcelUuid[] uuids = device.getUuids();
			EventManager.callBack(context, getModelId() + "discoverServicescallBack", uuids, "");
		} else {
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceId);
			// getUuids returns the UUIDs the device has already reported and can be null; in that
			// case a single fixed serviceId object is sent instead.
			Object[] uuids = device.getUuids();
			if (uuids != null) {

				EventManager.callBack(context, getModelId() + "discoverServicescallBack", uuids);
			} else {
				JSONObject serviceIdArr = new JSONObject();
				List<JSONObject> addList = new ArrayList<JSONObject>();
				if (addList.size() != 0) {
					addList.clear();
				}
				serviceIdArr.put("serviceId", "00001101-0000-1000-8000-00805F9B34FB");
				addList.add(serviceIdArr);
				// The callback carries one object {"serviceId": ...}; addList is not passed on.
				EventManager.callBack(context, getModelId() + "discoverServicescallBack", serviceIdArr, "");
			}
		}

	}

	/**
	 * The js argument is not read; the same fixed characteristicId object is returned every time.
	 */
	public void discoverCharacteristics(String js) {
		JSONObject serviceIdArr = new JSONObject();
		serviceIdArr.put("characteristicId", "00001101-0000-1000-8000-00805F9B34FB");
		EventManager.callBack(context, getModelId() + "discoverCharacteristicscallBack", serviceIdArr, "");
	}


	/**
	 * Only acknowledges with an empty callback; js is not read.
	 */
	public void notifyCharacteristicValueChanged(String js) {
		EventManager.callBack(context, getModelId() + "notifyCharacteristicValueChangedcallBack", "", "");
	}

	/**
	 * Reads the string two characters at a time as hex, e.g. "1B40" gives length 4, so 2 bytes:
	 * 0x1B, 0x40. An odd trailing character is dropped, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toBytes(String str) {
		if (str == null || str.trim().equals("")) {
			return new byte[0];
		}

		// Blank or whitespace-only input returns an empty array rather than null.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < str.length() / 2; i++) {
			String subStr = str.substring(i * 2, i * 2 + 2);
			bytes[i] = (byte) Integer.parseInt(subStr, 16);
		}

		return bytes;
	}

	/**
	 * 发送标签到电子面单
	 *
	 * @param js
	 */
	public void printLabel(String js) {
		// Expects JSON such as {"deviceId":"<MAC>","value":["1B40","0A"]}, where each value
		// element is a hex fragment.
		if (Tools.isStrEmpty(js)) {
			return;
		}
		// Only a Toast; the method carries on.
		if (!isBluetoothEnabled()) {
			Toast.makeText(context, "手机蓝牙关闭", Toast.LENGTH_SHORT).show();
		}
		JSONObject jsonObject = JSONObject.parseObject(js);
		// When the adapter is off it is asked to enable and a connect to deviceId is queued; the
		// print task below is queued right after it.
		if (!mBluetoothAdapter.isEnabled()) {//手机蓝牙为闭合状态时
			mBluetoothAdapter.enable();
			connect(jsonObject.getString("deviceId"));
		}
		JSONArray jsonArray = jsonObject.getJSONArray("value");//十六进制
		StringBuffer stringBuffer = new StringBuffer();
		// Fragments are joined in order before decoding, e.g. ["1B40","0A"] becomes "1B400A",
		// which toBytes turns into 3 bytes.
		for (int i = 0; i < jsonArray.size(); i++) {
			stringBuffer = stringBuffer.append(jsonArray.get(i));
		}
		byte[] bytes = toBytes(stringBuffer.toString());

		// The Vector belongs to mPrintUtils and is shared by calls, so it is emptied before the
		// new bytes go in.
		Vector<Byte> command = mPrintUtils.getCommand();
		if (command != null && command.size() > 0) {
			command.clear();
		}
		for (int j = 0; j < bytes.length; j++) {
			command.add(bytes[j]);
		}
		// The task sends its own copy, so a later printLabel refilling the buffer can't change it.
		final Vector<Byte> data = new Vector<Byte>(command);

		threadPool = ThreadPool.getInstantiation();
		threadPool.addTask(new Runnable() {
			@Override
			public void run() {
				// The check runs on the pool thread at send time; with no connected printer in
				// slot id, CONN_PRINTER is posted and nothing is sent.
				if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {

					//判断当前连接的打印机使用的哪一种编码
					if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.CPCL) {
						// CPCL and ESC printers get the same raw bytes; the command type only
						// decides whether sending is allowed.
						sendLabel(jsonArray.toJSONString(), data);
					} else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
						sendLabel(jsonArray.toJSONString(), data);
					} else {
						// Any other command type is refused with a Toast through the Handler.
						mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
				}
			}
		});
	}

	/**
	 * Sends the bytes to slot id and then reports writeValuecallBack with the original hex array
	 * text and the completion message.
	 */
	private void sendLabel(String jsarray, Vector<Byte> data) {
		DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(data);
		EventManager.callBack(context, getModelId() + "writeValuecallBack", jsarray, "打印完成");
	}

	/**
	 * Acts only when slot id exists and has an open port; the reader is cancelled before the port
	 * closes, and mPort is nulled so a second call does nothing.
	 */
	private void closePort() {
		//关闭已打开的打印机端口
		if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null &&
				DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
			DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
			DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
			DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
		}
	}

	/**
	 * 取消搜索
	 */
	public void stopBluetoothDevicesDiscovery() {
		// Discovery is cancelled only when an adapter exists.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}


	/**
	 * 十六进制字符串转字节数组
	 */
	public static byte[] hexString2Bytes(String src) {
		// Same hex decoding as toBytes but by lookup: "a6" is uppercased to "A6", 'A' is 10 and
		// '6' is 6, so 10<<4 | 6 = 166, stored as byte -90. Null or empty input returns null
		// instead of an empty array.
		byte[] ret;
		if (src == null || src.equals(""))
			return null;
		src = src.toUpperCase();
		int length = src.length() / 2;
		ret = new byte[length];
		char[] hexChars = src.toCharArray();
		for (int i = 0; i < length; i++)
			ret[i] = (byte) (charToByte(hexChars[i * 2]) << 4 | charToByte(hexChars[i * 2 + 1]));
		return ret;
	}

	/**
	 * Returns the digit's position in "0123456789ABCDEF"; a character outside that set gives -1.
	 */
	private static byte charToByte(char c) {

		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Registers the same filters as the constructor's delayed block, all pointing at the one
	 * mReceiver.
	 */
	public void onStart() {
		IntentFilter off = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_OFF));
		IntentFilter on = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_ON));
		IntentFilter stateChange = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		IntentFilter disConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		//发现设备
		IntentFilter found = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		//设备搜索完成
		IntentFilter finished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		//配对请求broadcastReceiver
		IntentFilter pin = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
		IntentFilter connectStatus = new IntentFilter();
		connectStatus.addAction("action_query_printer_state");
		connectStatus.addAction("action_connect_state");
		context.registerReceiver(mReceiver, found);
		context.registerReceiver(mReceiver, finished);
		context.registerReceiver(mReceiver, pin);
		context.registerReceiver(mReceiver, off);
		context.registerReceiver(mReceiver, on);
		context.registerReceiver(mReceiver, stateChange);
		context.registerReceiver(mReceiver, disConnected);
		context.registerReceiver(mReceiver, connectStatus);
	}

	public void onStop() {
		// One call removes mReceiver for every filter it was registered with.
		context.unregisterReceiver(mReceiver);
	}

	public void onDestroy() {
		// Closes every printer port, then stops the pool; nulling threadPool makes later calls
		// fetch it again through getInstantiation.
		DeviceConnFactoryManager.closeAllPort();
		if (threadPool != null) {
			threadPool.stopThreadPool();
			threadPool = null;
		}
	}

	// 监听搜索结果的广播
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//扫描添加未配对设备
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);//得到远程设备
				// Only unbonded devices are collected; bonded ones are listed by
				// searchBluetoothDevice.
				if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("deviceName", remoteDevice.getName());
					jsonObject.put("deviceId", remoteDevice.getAddress());
					mFoundDevices.add(jsonObject);
					EventManager.callBack((BaseActivity) context, getModelId() + "searchCallBack", mFoundDevices);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				//搜索完成，不做处理
			} else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) { //获取确认码广播
				// abortBroadcast takes effect only when this arrives as an ordered broadcast;
				// afterwards PIN "0000" is set as GB2312 bytes and a successful setPin leads
				// straight into connect.
				BluetoothDevice mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try {
					// 1.终止广播
					abortBroadcast();
					// 2.调用setPin方法进行配对...
					byte[] pinBytes = "0000".getBytes("GB2312");
					boolean result = mBluetoothDevice.setPin(pinBytes);
					if (result) {
						connect(mBluetoothDevice.getAddress());
					}
				} catch (Exception e) {
					// Every failure here, encoding included, is only printed, and no callback
					// reports it.
					e.printStackTrace();
				}

			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

				// Reports the link drop with the device's name and address, which differs from the
				// action_connect_state disconnect callback that sends no address.
				BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);//得到远程设备
				String name = remoteDevice.getName();
				String address = remoteDevice.getAddress();
				EventManager.callBack((BaseActivity) context, getModelId() + "disconnectCallBack", "连接断开", name, address);
			} else if (action.equals(String.valueOf(BluetoothAdapter.STATE_OFF))) {
				//蓝牙关闭
				EventManager.callBack((BaseActivity) context, getModelId() + "bluetoothStateChanged", "4", "");//蓝牙未开启

			} else if (action.equals(String.valueOf(BluetoothAdapter.STATE_ON))) {
				EventManager.callBack((BaseActivity) context, getModelId() + "bluetoothStateChanged", "5", "");//蓝牙已开启
			} else if ("action_connect_state".equals(action)) {
				int state = intent.getIntExtra("state", -1);
				// This local id shadows the field and comes from the broadcast, -1 when absent;
				// the CONNECTED branch bounds-checks it before indexing the managers array.
				int id = intent.getIntExtra("id", -1);
				switch (state) {
					// The literal 4 is handled like a disconnect.
					case 4:
						EventManager.callBack((BaseActivity) context, getModelId() + "disconnectCallBack", "连接断开", "");
						break;
					case DeviceConnFactoryManager.CONN_STATE_FAILED:
						//连接失败
						EventManager.callBack((BaseActivity) context, getModelId() + "failCallBack", "连接失败", "");
						break;
					case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
						//连接成功
						DeviceConnFactoryManager[] managers = DeviceConnFactoryManager.getDeviceConnFactoryManagers();
						if (managers == null || id < 0 || id >= managers.length || managers[id] == null) {
							break;
						}
						// The success callback sends the MAC stored in the connected manager, not
						// the one passed to connect.
						BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(managers[id].getMacAddress());
						device.getUuids();
						EventManager.callBack((BaseActivity) context, getModelId() + "succeedCallBack", managers[id].getMacAddress(), "");
						break;
					case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
						//连接断开
						EventManager.callBack((BaseActivity) context, getModelId() + "disconnectCallBack", "连接断开", "");

						// The broadcast id is compared with this instance's slot, and a match runs
						// an empty block.
						if (id == BluetoothManager.this.id) {
						}
						break;
					default:
						break;
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing EXTRA_STATE defaults to 0, which matches neither case and is ignored.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (blueState) {
					case BluetoothAdapter.STATE_OFF:
						EventManager.callBack((BaseActivity) context, getModelId() + "bluetoothStateChanged", "4", "");//蓝牙未开启
						break;
					case BluetoothAdapter.STATE_ON:
						EventManager.callBack((BaseActivity) context, getModelId() + "bluetoothStateChanged", "5", "");//蓝牙已开启
						break;
					default:
						break;
				}
			}
		}
	};
}
