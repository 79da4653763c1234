/*
 * Robolectric tests of the main screen and of the reminder service's start. The first test saves
 * two notices through the controller and starts the activity. It checks that the banner comes
 * first in the layout, that the list shows both notices with long title and text shortened, and
 * that the reminder service starts with no error toast. The second test runs the service when no
 * notices are stored.
 */
package de.caldaro.noticethat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.reminder.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeThatActivityTest
{
	@Test
	public void startListsSavedNoticesUnderTheBannerAndStartsReminder() throws Exception
	{
		NoticeListController saved = new NoticeListController();
		saved.addNotice(new Description("Shopping list for the weekend", "Milk, bread and a lot of apples", null));
		saved.addNotice(new Description("Call", "Dentist", null));

		NoticeThatActivity activity = Robolectric.buildActivity(NoticeThatActivity.class).setup().get();

		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout);
		assertTrue(layout.getChildAt(0) instanceof AdView);

		ListView list = (ListView) activity.findViewById(R.id.list1);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		TextView first = (TextView) row.findViewById(R.id.label);
		TextView description = (TextView) row.findViewById(R.id.label_description);
		// The first row's title is expected cut to 15 characters plus three dots, and its text to
		// 25 plus three dots; "Call" is short enough to stay whole.
		assertEquals("Shopping list f...", first.getText().toString());
		assertEquals("Milk, bread and a lot of ...", description.getText().toString());
		TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.label);
		assertEquals("Call", second.getText().toString());

		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(Reminder.class.getName(), service.getComponent().getClassName());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void reminderWithNoNoticesShowsNoError()
	{
		Robolectric.buildService(Reminder.class).create().startCommand(0, 1).destroy();
		// Error toasts are posted to the main looper, so the looper is run before they are
		// counted, or a late error would go unseen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
