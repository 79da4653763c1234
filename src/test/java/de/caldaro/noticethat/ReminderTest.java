/*
 * Robolectric tests of reminders. The first test drives the editor's check box and its date and
 * time dialogs. It checks that saving is refused until both are chosen and that the chosen moment
 * is stored and shown again. The second test saves notices with past and near-future reminders and
 * runs the Reminder service in real time. It then checks the notification posted and the editor
 * that the notification opens.
 */
package de.caldaro.noticethat;

import static de.caldaro.noticethat.NoticesTest.idle;
import static de.caldaro.noticethat.NoticesTest.list;
import static de.caldaro.noticethat.NoticesTest.next;
import static de.caldaro.noticethat.NoticesTest.notices;
import static de.caldaro.noticethat.NoticesTest.text;
import static de.caldaro.noticethat.NoticesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;

import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.reminder.Reminder;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest
{
	/**
	 * Clicks save while the reminder is on but not fully set, and expects the enter_reminder_time
	 * toast and no file.
	 */
	private static void saveAndExpectNoReminderTime(EditNotesActivity edit)
	{
		edit.findViewById(R.id.notice_save_btn).performClick();
		idle();
		assertEquals(edit.getString(R.string.enter_reminder_time), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "NoticeThat/notice.xml").exists());
	}

	@Test
	public void chosenDateAndTimeAreSavedAndShownAgain() throws Exception
	{
		NoticeThatActivity main = NoticesTest.startMain();
		main.findViewById(R.id.btn_).performClick();
		EditNotesActivity edit = next(main, EditNotesActivity.class);
		View buttons = edit.findViewById(R.id.reminderTimeLayout);
		// The date and time buttons stay hidden until the reminder check box is ticked.
		assertEquals(View.GONE, buttons.getVisibility());
		edit.findViewById(R.id.checkBox1).performClick();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		type(edit, R.id.notice_title, "Dentist");
		type(edit, R.id.notice_description, "Bring the card");
		saveAndExpectNoReminderTime(edit);

		edit.findViewById(R.id.chooseDateBtn).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so 4 is May; the same value goes into the
		// GregorianCalendar below.
		date.updateDate(2031, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A date alone is still not enough; the time must be chosen too.
		saveAndExpectNoReminderTime(edit);

		edit.findViewById(R.id.chooseTimeBtn).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The expected moment has zero seconds, matching the seconds and milliseconds that the
		// time dialog's handler clears.
		Date expected = new GregorianCalendar(2031, 4, 20, 9, 30).getTime();
		assertEquals(DateFormat.getDateInstance().format(expected), text(edit, R.id.chooseDateBtn));
		assertEquals(DateFormat.getTimeInstance().format(expected), text(edit, R.id.chooseTimeBtn));

		edit.findViewById(R.id.notice_save_btn).performClick();
		// The stored reminder equals the full Date, so both the chosen date and the chosen time
		// reached the file.
		assertEquals(expected, notices().get(0).getReminder());

		main = next(edit, NoticeThatActivity.class);
		list(main).getChildAt(0).performClick();
		edit = next(main, EditNotesActivity.class);
		// Reopening the saved notice ticks the box again, shows the buttons, and labels them from
		// the stored reminder.
		assertTrue(((CheckBox) edit.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.reminderTimeLayout).getVisibility());
		assertEquals(DateFormat.getDateInstance().format(expected), text(edit, R.id.chooseDateBtn));
		assertEquals(DateFormat.getTimeInstance().format(expected), text(edit, R.id.chooseTimeBtn));
	}

	private static String shownTitle(NotificationManager manager)
	{
		// Returns the first posted notification's title, or an empty string while nothing has been
		// posted.
		return shadowOf(manager).size() == 0 ? "" : shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void futureRemindersPostNotificationsThatOpenTheirNoticeAndPastOnesAreSkipped() throws Exception
	{
		NoticeListController controller = new NoticeListController();
		// One reminder is a minute in the past and two are a few seconds ahead; the pauses keep
		// the creation times, the notices' identity, apart.
		controller.addNotice(new Description("Past", "long gone", new Date(System.currentTimeMillis() - 60000)));
		Thread.sleep(5);
		controller.addNotice(new Description("Soon", "in a moment", new Date(System.currentTimeMillis() + 3000)));
		Thread.sleep(5);
		controller.addNotice(new Description("Later", "a bit after", new Date(System.currentTimeMillis() + 4000)));

		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
		// The waits below are real sleeps, because the reminders are due by wall-clock time.
		ServiceController<Reminder> service = Robolectric.buildService(Reminder.class).create().startCommand(0, 1);
		try
		{
			Thread.sleep(500);
			// Half a second in, no reminder is due yet and the past one has not been posted.
			assertEquals(0, shadowOf(manager).size());
			// "Soon" is posted, and vibrates, before "Later" replaces it.
			for (int i = 0; i < 100 && !shownTitle(manager).equals("Later"); i++)
			{
				// At 100 rounds of 100 ms, the wait is capped at ten seconds.
				Thread.sleep(100);
			}
		} finally
		{
			// The service is destroyed in finally, so it stops even when a wait throws.
			service.destroy();
		}

		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("NoticeThat: Later", notification.tickerText.toString());
		assertEquals("Later", shownTitle(manager));
		assertEquals("a bit after", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Auto-cancel removes the notification once it is tapped.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(500, vibrator.getMilliseconds());

		// The notification's content intent, started as it is, must open the editor in edit mode
		// on the Later notice.
		EditNotesActivity edit = Robolectric.buildActivity(EditNotesActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Edit notice", edit.getTitle().toString());
		assertEquals("Later", text(edit, R.id.notice_title));
	}
}
