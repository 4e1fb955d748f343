// Stand-in for the push SDK's PushPreferences: the stored push, sound, vibrate and quiet-time
// settings, kept by the shared PushManager.
package com.urbanairship.push;

import java.util.Date;

public final class PushPreferences {
	/**
	 * These settings live in memory only and are lost with the process, whereas the real
	 * PushPreferences keeps them stored on the device.
	 */
	private boolean pushEnabled;
	private boolean soundEnabled;
	private boolean vibrateEnabled;
	private boolean quietTimeEnabled;
	private Date[] quietTimeInterval;

	PushPreferences() {
	}

	public synchronized boolean isPushEnabled() {
		return pushEnabled;
	}

	synchronized void setPushEnabled(boolean enabled) {
		pushEnabled = enabled;
	}

	public synchronized boolean isSoundEnabled() {
		return soundEnabled;
	}

	public synchronized void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public synchronized boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public synchronized void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}

	public synchronized boolean isQuietTimeEnabled() {
		return quietTimeEnabled;
	}

	public synchronized void setQuietTimeEnabled(boolean enabled) {
		quietTimeEnabled = enabled;
	}

	/** Start and end of quiet time, or null when none was ever set. */
	public synchronized Date[] getQuietTimeInterval() {
		return quietTimeInterval == null ? null : quietTimeInterval.clone();
	}

	public synchronized void setQuietTimeInterval(Date start, Date end) {
		quietTimeInterval = new Date[] { start, end };
	}
}
