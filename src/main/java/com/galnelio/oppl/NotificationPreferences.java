/*
 * Lets the user view and change push notification settings, held in the push library's shared
 * preference object. onCreate binds the views, onStart copies the stored settings into them and
 * enables or disables the dependent controls, and onStop writes the checkbox and time picker
 * values back. Changes are therefore saved when the screen stops, not on each tap.
 */
package com.galnelio.oppl;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class NotificationPreferences extends BaseActivity {
	/** Obtain a reference to the notification settings. */
	com.urbanairship.push.PushPreferences settings = com.urbanairship.push.PushManager.shared().getPreferences();
	CheckBox pushCheck;
	CheckBox soundCheck;
	CheckBox vibrateCheck;
	CheckBox quietTimeCheck;
	TimePicker startTime;
	TimePicker endTime;

	/** Update the enabled and disabled states of the additional options. */
	private void setAlertOptionsEnabled(boolean enabled) {
	  soundCheck.setEnabled(enabled);
	  vibrateCheck.setEnabled(enabled);
	}
	 
	/** Update the enabled and disabled states of the time selection options. */
	private void setQuietTimeEnabled(boolean enabled) {
	  startTime.setEnabled(enabled);
	  endTime.setEnabled(enabled);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_preferences);
		pushCheck = (CheckBox) findViewById(R.id.push_enabled);
		soundCheck = (CheckBox) findViewById(R.id.sound_enabled);
		vibrateCheck = (CheckBox) findViewById(R.id.vibrate_enabled);
		quietTimeCheck = (CheckBox) findViewById(R.id.quiet_time_enabled);
		startTime = (TimePicker) findViewById(R.id.start_time);
		endTime = (TimePicker) findViewById(R.id.end_time);
		// Both pickers follow the device's 12 or 24 hour setting.
		startTime.setIs24HourView(DateFormat.is24HourFormat(this));
		endTime.setIs24HourView(DateFormat.is24HourFormat(this));
	}

	@Override
	public void onStart() {
	  super.onStart();
	  // Update views to the stored settings
	  boolean pushEnabled = settings.isPushEnabled();
	  pushCheck.setChecked(pushEnabled);
	  soundCheck.setChecked(settings.isSoundEnabled());
	  vibrateCheck.setChecked(settings.isVibrateEnabled());
	  setAlertOptionsEnabled(pushEnabled);

	  boolean quietTime = settings.isQuietTimeEnabled();
	  quietTimeCheck.setChecked(quietTime);
	  setQuietTimeEnabled(quietTime);

	  Date quietTimeInterval[] = settings.getQuietTimeInterval();
	  // With no stored interval the pickers keep their default times.
	  if (quietTimeInterval == null) return;
	  // Index 0 is the start and index 1 is the end, matching the order passed to
	  // setQuietTimeInterval in onStop.
	  startTime.setCurrentHour(quietTimeInterval[0].getHours());
	  startTime.setCurrentMinute(quietTimeInterval[0].getMinutes());
	  endTime.setCurrentHour(quietTimeInterval[1].getHours());
	  endTime.setCurrentMinute(quietTimeInterval[1].getMinutes());
	}

	/** Called when leaving the activity. */
	@Override
	public void onStop() {
		super.onStop();
		// Retrieve values from the check boxes.
		boolean pushEnabled = pushCheck.isChecked();
		boolean quietTime = quietTimeCheck.isChecked();
		// Unregister or re-register from push notification.
		if (pushEnabled) {
			com.urbanairship.push.PushManager.enablePush();
		} else {
			com.urbanairship.push.PushManager.disablePush();
		}
		// Store the newly chosen settings.
		settings.setSoundEnabled(soundCheck.isChecked());
		settings.setVibrateEnabled(vibrateCheck.isChecked());
		settings.setQuietTimeEnabled(quietTime);
		// The interval is only saved while quiet time is checked; unchecking keeps the old
		// interval stored.
		if (quietTime) {
			// Calendar.getInstance starts at the current moment, and only hour and minute are
			// replaced. For example, a 22:30 start becomes today at 22:30, with the current
			// seconds and milliseconds.
			Calendar cal = Calendar.getInstance();
	        cal.set(Calendar.HOUR_OF_DAY, startTime.getCurrentHour());
	        cal.set(Calendar.MINUTE, startTime.getCurrentMinute());
	        Date beginTime = cal.getTime();
	        cal = Calendar.getInstance();
	        cal.set(Calendar.HOUR_OF_DAY, endTime.getCurrentHour());
	        cal.set(Calendar.MINUTE, endTime.getCurrentMinute());
	        Date endsAt = cal.getTime();
			settings.setQuietTimeInterval(beginTime, endsAt);
		}
	}

	public void pushSettingsClicked(View view) {
		// The clicked view must be a CheckBox; only the enabled state of the options changes here,
		// and saving waits for onStop.
		boolean pushEnabled = ((CheckBox) view).isChecked();
		setAlertOptionsEnabled(pushEnabled);
	}

	public void quietTimeSettingsClicked(View view) {
		boolean quietTime = ((CheckBox) view).isChecked();
		setQuietTimeEnabled(quietTime);
	}
}
