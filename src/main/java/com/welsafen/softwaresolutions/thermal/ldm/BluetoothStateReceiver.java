/*
 * Watches Bluetooth link events for the manager. When the manager's current device loses its link,
 * the status becomes Disconnected. When any device gains a link, its address goes to
 * compareAndConnect, which decides whether to open a meter session.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver
{
	final LDMManager mgr;

	BluetoothStateReceiver(LDMManager mgr)
	{
		this.mgr = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// ACL broadcasts cover every device, so only the meter's own disconnection sets the
		// status to Disconnected.
		if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
		{
			if (device.equals(mgr.device))
				mgr.updateStatus(LDMManager.Status.Disconnected);
		}
		else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED))
		{
			// Any device's address arrives here; compareAndConnect connects only if it belongs to
			// the first paired device with a meter name.
			mgr.compareAndConnect(device.getAddress());
		}
	}
}
