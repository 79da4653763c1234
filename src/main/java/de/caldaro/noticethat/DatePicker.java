/*
 * Picks the day of the shared static reminder date: onCreateDialog opens the platform date dialog
 * on the stored day, and onDateSet writes the chosen day back and shows it on the hosting
 * activity's date button.
 */
package de.caldaro.noticethat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Chooses the day of EditNotesActivity.remiderDate and writes it on the date button.
 */
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(EditNotesActivity.remiderDate);
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void onDateSet(android.widget.DatePicker view, int year, int month, int day)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(EditNotesActivity.remiderDate);
		// Only year, month and day change, so an hour and minute chosen earlier stay as they were.
		c.set(year, month, day);
		EditNotesActivity.remiderDate = c.getTime();

		Button btn = (Button) getActivity().findViewById(R.id.chooseDateBtn);
		btn.setText(DateFormat.getDateInstance().format(EditNotesActivity.remiderDate));
	}
}
