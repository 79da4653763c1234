/*
 * Screen for adding or editing a notice. It reads the notice, the mode and the controller from the
 * launching intent, and in edit mode it fills the form from the notice. On save it builds or
 * updates a Description and hands it to the controller, which writes the file. The reminder moment
 * is held in the static remiderDate, which the save step reads. The Reminder service is restarted
 * when the screen opens and after an edit, and the app's launch activity is then brought back with
 * everything above it cleared.
 */
package de.caldaro.noticethat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.caldaro.noticethat.errorhandling.ErrorHandling;
import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.reminder.Reminder;

import java.text.DateFormat;
import java.util.Date;

public class EditNotesActivity extends FragmentActivity implements View.OnClickListener
{
	public static final int ADD_NOTICE = 1;
	public static final int EDIT_NOTICE = 2;

	/**
	 * Static, so one value is shared by every instance of this screen. Edit mode copies the
	 * notice's reminder into it, and save reads it back. In add mode nothing here resets it, so it
	 * keeps whatever it last held, starting from the moment the class was loaded.
	 */
	public static Date remiderDate = new Date();

	private Description notice;
	private NoticeListController controller;
	private int noticeMode;
	private CheckBox activateReminder;
	private LinearLayout reminderBtns;
	private Button chooseDateBtn;
	private Button chooseTimeBtn;
	EditText etName;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_details);

		notice = (Description) getIntent().getSerializableExtra("notice");
		// Both launchers shown put an int here. A missing extra would unbox null and throw before
		// the form is built.
		noticeMode = (Integer) getIntent().getSerializableExtra("noticeMode");
		// Saves go through this controller. The list screen builds its own controller again from
		// the file when it resumes.
		controller = (NoticeListController) getIntent().getSerializableExtra("controller");

		activateReminder = (CheckBox) findViewById(R.id.checkBox1);
		reminderBtns = (LinearLayout) findViewById(R.id.reminderTimeLayout);
		restartService();

		activateReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				enableDisableReminderBtns(isChecked);
			}
		});

		// Sets the initial visibility. In edit mode the later setChecked(true) fires the listener
		// above, which shows the buttons.
		enableDisableReminderBtns(activateReminder.isChecked());
		
		//reminder date picker
		chooseDateBtn = (Button) findViewById(R.id.chooseDateBtn);
		chooseDateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DatePicker picker = new DatePicker();
				picker.show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		//reminder time picker
		chooseTimeBtn = (Button) findViewById(R.id.chooseTimeBtn);
		chooseTimeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogFragment newFragment = new TimePickerFragment();
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		
		EditText noticeTitle = (EditText) findViewById(R.id.notice_title);
		EditText noticeDescription = (EditText) findViewById(R.id.notice_description);
		Button btn = (Button) findViewById(R.id.notice_save_btn);

		if (noticeMode == EDIT_NOTICE)
		{
			setTitle(getResources().getText(R.string.edit_notice));

			btn.setText(getResources().getText(R.string.save_changes));
			noticeTitle.setText(notice.getTitle());
			noticeDescription.setText(notice.getDescription());

			Date d = notice.getReminder();
			if (d != null)
			{
				// The button labels are set from the loaded reminder in the locale's date and time
				// formats, so the empty-label check on save passes without reopening the pickers.
				remiderDate = d;

				chooseDateBtn.setText(DateFormat.getDateInstance().format(remiderDate));
				chooseTimeBtn.setText(DateFormat.getTimeInstance().format(remiderDate));

				activateReminder.setChecked(true);
			}
		} else if (noticeMode == ADD_NOTICE)
		{
			setTitle(getResources().getText(R.string.add_notice));
			btn.setText(getResources().getText(R.string.add_notice));
		}

		btn.setOnClickListener(this);
	}

	private void enableDisableReminderBtns(boolean isChecked)
	{
		if (isChecked)
		{
			reminderBtns.setVisibility(View.VISIBLE);
		} else
		{
			reminderBtns.setVisibility(View.GONE);
		}
	}

	public void onClick(View v)
	{
		try
		{
			EditText noticeTitle = (EditText) findViewById(R.id.notice_title);
			EditText noticeDescription = (EditText) findViewById(R.id.notice_description);

			// An empty title or description stops the save, and nothing reaches the controller.
			if (noticeTitle.getText().toString().equals("") || noticeDescription.getText().toString().equals(""))
			{
				ErrorHandling.showError(getApplicationContext(), getResources().getString(R.string.notice_incorrect));
				return;
			}

			if (noticeMode == ADD_NOTICE)
			{
				Description desc;
				if (!activateReminder.isChecked())
				{
					desc = new Description(noticeTitle.getText().toString(), noticeDescription.getText().toString(), null);
				} else
				{
					// Concatenating with "" turns the CharSequence label into a String. The check
					// below only tests whether each label is empty text.
					String date = "" + chooseDateBtn.getText();
					String time = "" + chooseTimeBtn.getText();

					if (date.equals("") || time.equals(""))
					{
						ErrorHandling.showError(getApplicationContext(), getResources().getString(R.string.enter_reminder_time));
						return;
					}

					desc = new Description(noticeTitle.getText().toString(), noticeDescription.getText().toString(), remiderDate);
				}
				controller.addNotice(desc);

				startMainActivity();
			} else if (noticeMode == EDIT_NOTICE)
			{
				notice.setTitle(noticeTitle.getText().toString());
				notice.setDescription(noticeDescription.getText().toString());
				// The reminder is cleared first, so an unchecked box saves the notice without one.
				notice.setReminder(null);

				if (activateReminder.isChecked())
				{
					String date = "" + chooseDateBtn.getText();
					String time = "" + chooseTimeBtn.getText();

					if (date.equals("") || time.equals(""))
					{
						ErrorHandling.showError(getApplicationContext(), getResources().getString(R.string.enter_reminder_time));
						return;
					}

					notice.setReminder(remiderDate);
				}

				controller.editNotice(notice);
				// Called after editNotice, so the service is started again once the controller has
				// tried to write the file.
				restartService();

				startMainActivity();
			}
		} catch (Exception e)
		{
			// Any exception from the controller or the service calls is shown as an error, and the
			// screen stays open.
			ErrorHandling.showError(getApplicationContext(), e);
		}
	}

	/**
	 * Scans every running service for the Reminder class name. If it is found, the service is
	 * stopped, and then it is started in all cases, so each call ends in a fresh start.
	 */
	private void restartService()
	{
		boolean found = false;

		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if ("de.caldaro.noticethat.reminder.Reminder".equals(service.service.getClassName()))
			{
				found = true;
				break;
			}
		}

		if (found)
		{
			stopService(new Intent(this, Reminder.class));
		}

		startService(new Intent(this, Reminder.class));
	}

	private void startMainActivity()
	{
		// Launch intent for this app's own package. FLAG_ACTIVITY_CLEAR_TOP returns to the
		// existing launch activity and closes the activities above it, including this one.
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public interface ReadyListener
	{
		public void ready(String yearEdit);
	}
}
