// Bluetooth label printing: a native object with no view (BaseOtherNative), created with the
// component. Its events are bound by name: new Emp.BluetoothManager({bluetoothStateChanged: fn,
// searchCallBack: fn, succeedCallBack: fn, failCallBack: fn, disconnectCallBack: fn, writeValuecallBack: fn, ...}).
Emp.BluetoothManager = Emp.widget('bluetoothprint', 'BluetoothManager', ['checkBluetoothPermission', 'status',
    'pairing', 'searchBluetoothDevice', 'searchNewBluetoothDevice', 'stopBluetoothDevicesDiscovery', 'close',
    'isBluetoothEnabled', 'clear', 'connect', 'discoverServices', 'getuuid', 'discoverCharacteristics',
    'notifyCharacteristicValueChanged', 'printLabel']);
Emp.BluetoothManager.prototype.init = (function (init) {
    return function (params) {
        init.call(this, params);
        empBridge.createNative(JSON.stringify(this));
    };
})(Emp.BluetoothManager.prototype.init);
