/*
 * Picks the hour and minute of the shared static reminder date. onCreateDialog opens the platform
 * time dialog on the stored time, in 24-hour mode when the device's setting asks for it. onTimeSet
 * writes the choice back, keeping the day, and shows it on the hosting activity's time button.
 */
package de.caldaro.noticethat;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Chooses the hour and minute of EditNotesActivity.remiderDate and writes them on the time button.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(EditNotesActivity.remiderDate);
		return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				android.text.format.DateFormat.is24HourFormat(getActivity()));
	}

	public void onTimeSet(TimePicker view, int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(EditNotesActivity.remiderDate);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed, so a time chosen as 9:30 is stored as exactly
		// 9:30:00.000.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		EditNotesActivity.remiderDate = c.getTime();

		Button btn = (Button) getActivity().findViewById(R.id.chooseTimeBtn);
		btn.setText(DateFormat.getTimeInstance().format(EditNotesActivity.remiderDate));
	}
}
