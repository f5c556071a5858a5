/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls: reason "homekey" calls
 * onAccept, "recentapps" calls onCancel, and any other reason is ignored. Call setListener before
 * startWatch, because the receiver exists only after it. Without a listener, startWatch and
 * stopWatch do nothing. stopWatch must follow startWatch, since unregistering a receiver that was
 * never registered throws IllegalArgumentException.
 */
package com.ap.sjr.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
	private Context context;
	private ActionListener listener;
	private IntentFilter filter;
	private SystemDialogReceiver receiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	
	public void stopWatch(){
		if(receiver!=null)
		context.unregisterReceiver(receiver);
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
		// Each call creates a new receiver, so call it before startWatch; then stopWatch
		// unregisters the same instance that was registered.
		receiver = new SystemDialogReceiver();
	}

	public void startWatch() {
		if(receiver!=null)
		context.registerReceiver(receiver, filter);
	}

	class SystemDialogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra("reason");
					if (reason != null && listener != null) {
						if (reason.equals("homekey"))
							listener.onAccept();
						else if (reason.equals("recentapps"))
							listener.onCancel();
					}
				}
			}
		}

	}
}
