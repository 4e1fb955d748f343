// Stand-in for the push SDK's PushManager (not served by any registry here). One shared manager
// keeps the notification preferences in memory for the whole process; enablePush and disablePush
// set its push flag. No notification is ever received.
package com.urbanairship.push;

public final class PushManager {
	private static final PushManager instance = new PushManager();
	private final PushPreferences preferences = new PushPreferences();

	private PushManager() {
	}

	public static PushManager shared() {
		return instance;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Only sets the flag, whereas the real SDK also registers the device for push.
	 */
	public static void enablePush() {
		instance.preferences.setPushEnabled(true);
	}

	public static void disablePush() {
		instance.preferences.setPushEnabled(false);
	}
}
