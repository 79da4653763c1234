/*
 * Robolectric tests of adding, editing and deleting notices, checked against the XML file on
 * external storage. Static helpers, several also used by ReminderTest, save notices through the
 * controller, start the main screen and follow each started activity. They also fill and read
 * fields and drain the main looper so that posted toasts and dialogs appear. Each test drives the
 * screens as a user would, then checks both the views and the notices read back from the file.
 */
package de.caldaro.noticethat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.reminder.Reminder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest
{
	/**
	 * Read directly by the tests to check that the notices file exists, is gone, or is unchanged.
	 */
	private final File file = new File(Environment.getExternalStorageDirectory(), "NoticeThat/notice.xml");

	/* Saves through the app's controller; the pause keeps the creation times, the notices' identity, apart. */
	static void save(String title, String description) throws Exception
	{
		new NoticeListController().addNotice(new Description(title, description, null));
		Thread.sleep(5);
	}

	static List<Description> notices() throws Exception
	{
		// Returns what the app's reader finds in the file; the delete test expects null once the
		// last notice is gone.
		return HandleXmlFile.getInstance().getNotices();
	}

	static NoticeThatActivity startMain()
	{
		return Robolectric.buildActivity(NoticeThatActivity.class).setup().get();
	}

	/* Builds the activity that the given one started, with a parcelled copy of its intent, as the system passes it. */
	static <T extends Activity> T next(Activity from, Class<T> type)
	{
		// The started intent is checked against the expected class before anything is built, so a
		// wrong screen fails here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		// The intent goes through a parcel, so extras such as a Serializable notice arrive as new
		// copies, as the system delivers them, not as the sender's objects.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity main)
	{
		return (ListView) main.findViewById(R.id.list1);
	}

	/**
	 * Clicks one button of the newest alert dialog, then runs the looper so the click's follow-up
	 * work finishes.
	 */
	private static void answer(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/* A finger held on the row past the long-press time, then lifted. */
	private static void pressAndHold(View row)
	{
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Moving the looper clock past the long-press timeout fires the view's pending long-press
		// callback, as a held finger would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	@Test
	public void addWritesTheNoticeAndShowsItOnTheMainScreen() throws Exception
	{
		ActivityController<NoticeThatActivity> screen = Robolectric.buildActivity(NoticeThatActivity.class).setup();
		NoticeThatActivity main = screen.get();
		main.findViewById(R.id.btn_).performClick();
		EditNotesActivity edit = next(main, EditNotesActivity.class);
		assertEquals("Add notice", edit.getTitle().toString());
		assertEquals("Add notice", text(edit, R.id.notice_save_btn));

		type(edit, R.id.notice_title, "Groceries");
		// With the description still empty, saving shows the notice_incorrect toast, writes no
		// file and opens no screen.
		edit.findViewById(R.id.notice_save_btn).performClick();
		idle();
		assertEquals(edit.getString(R.string.notice_incorrect), ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertNull(shadowOf(edit).getNextStartedActivity());

		type(edit, R.id.notice_description, "Milk");
		edit.findViewById(R.id.notice_save_btn).performClick();
		// The file is read right after the click without running the looper, so the save is
		// expected to finish within the click.
		assertEquals("Milk", notices().get(0).getDescription());

		NoticeThatActivity back = next(edit, NoticeThatActivity.class);
		assertEquals("Groceries", ((Description) list(back).getAdapter().getItem(0)).getTitle());

		// The first main screen comes back to the front, and a second notice is added from it.
		screen.pause().resume();
		main.findViewById(R.id.btn_).performClick();
		edit = next(main, EditNotesActivity.class);
		type(edit, R.id.notice_title, "Post");
		type(edit, R.id.notice_description, "Stamps");
		edit.findViewById(R.id.notice_save_btn).performClick();
		// The second save adds to the first notice instead of replacing it.
		assertEquals(2, notices().size());
	}

	@Test
	public void tapEditsTheNoticeInPlace() throws Exception
	{
		save("First", "one");
		save("Second", "two");
		save("Third", "three");
		NoticeThatActivity main = startMain();
		// getChildAt(1) is the middle row, so the editor must open the second notice, not the
		// first or last.
		list(main).getChildAt(1).performClick();

		EditNotesActivity edit = next(main, EditNotesActivity.class);
		assertEquals("Edit notice", edit.getTitle().toString());
		assertEquals("Save changes", text(edit, R.id.notice_save_btn));
		assertEquals("Second", text(edit, R.id.notice_title));
		assertEquals("two", text(edit, R.id.notice_description));

		type(edit, R.id.notice_title, "Second, changed");
		// Earlier service starts are cleared so that the Reminder start checked below can only
		// come from this save.
		shadowOf(edit).clearStartedServices();
		edit.findViewById(R.id.notice_save_btn).performClick();
		assertEquals(Reminder.class.getName(), shadowOf(edit).getNextStartedService().getComponent().getClassName());

		List<Description> saved = notices();
		// The count stays at three and the edited notice keeps its place between First and Third,
		// so editing replaces it rather than adding a copy.
		assertEquals(3, saved.size());
		assertEquals("First", saved.get(0).getTitle());
		assertEquals("Second, changed", saved.get(1).getTitle());
		assertEquals("Third", saved.get(2).getTitle());
		next(edit, NoticeThatActivity.class);
	}

	@Test
	public void longPressAsksThenDeletesAndTheLastDeleteRemovesTheFile() throws Exception
	{
		save("First", "one");
		save("Second", "two");
		NoticeThatActivity main = startMain();

		pressAndHold(list(main).getChildAt(0));
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("First\n\nDelete this notice?", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, notices().size());

		list(main).getChildAt(0).performLongClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Second", notices().get(0).getTitle());
		assertEquals(1, notices().size());
		// After a delete the main screen is started anew, and the test goes on with that new one.
		main = next(main, NoticeThatActivity.class);

		list(main).getChildAt(0).performLongClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Deleting the last notice removes the file itself, the reader then returns null, and the
		// new main screen has no adapter at all rather than an empty one.
		assertFalse(file.exists());
		assertNull(notices());
		assertNull(list(next(main, NoticeThatActivity.class)).getAdapter());
	}

	@Test
	public void aNoticeNotInTheListLeavesListAndFileAlone() throws Exception
	{
		save("Kept", "one");
		// The raw file text is kept to show later that nothing was rewritten, not even with the
		// same notices.
		String before = new String(Files.readAllBytes(file.toPath()));
		NoticeListController controller = new NoticeListController();
		// The pause gives the stranger a creation time different from the saved notice, so it
		// matches nothing in the list.
		Thread.sleep(5);
		Description stranger = new Description("Stranger", "not saved", null);

		controller.deleteNotice(stranger);
		controller.editNotice(stranger);

		assertEquals(before, new String(Files.readAllBytes(file.toPath())));
		assertEquals(1, notices().size());
	}

	@Test
	public void anUnreadableFileIsNeitherDeletedNorOverwritten() throws Exception
	{
		file.getParentFile().mkdirs();
		// An unfinished start tag makes the file unreadable as XML.
		Files.write(file.toPath(), "<notices".getBytes());

		// A direct delete and an add through the controller must both throw rather than overwrite
		// the file they could not read.
		assertThrows(Exception.class, () -> HandleXmlFile.getInstance().deleteNotice(new Description("Any", "one", null)));
		assertThrows(Exception.class, () -> new NoticeListController().addNotice(new Description("New", "two", null)));

		assertEquals("<notices", new String(Files.readAllBytes(file.toPath())));
	}
}
