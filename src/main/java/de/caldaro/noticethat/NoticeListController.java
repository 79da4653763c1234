/*
 * Holds the notices in memory and writes the whole list through HandleXmlFile after each change.
 * It is Serializable so it can travel as an intent extra to the edit screen. Notices are matched
 * by their getDate value, and edit and delete act on the first match only, doing nothing when none
 * match. Write failures are logged and not passed to callers, so after a failed save the model can
 * differ from the file.
 */
package de.caldaro.noticethat;

import android.util.Log;

import de.caldaro.noticethat.errorhandling.ErrorHandling;
import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.model.NoticeModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class NoticeListController implements Serializable
{
	private NoticeModel model;

	/**
	 * A failed read is logged and thrown on, so no change is saved over a file that could not be read.
	 */
	public NoticeListController() throws IOException, Exception
	{
		model = new NoticeModel();

		try
		{
			// getNotices returns null for a missing or empty file, which leaves the model empty.
			List<Description> l = HandleXmlFile.getInstance().getNotices();
			if (l != null)
			{
				model.getNoticeList().addAll(l);
			}
		} catch (Exception e)
		{
			Log.e("NoticeThat", e.getLocalizedMessage(), e);
			throw e;
		}
	}

	public void addNotice(Description description)
	{
		ErrorHandling.checkForNull(description, "description");

		// Added before the save, so the notice stays in the model even if the write fails.
		model.getNoticeList().add(description);

		try
		{
			HandleXmlFile.getInstance().saveNotices(model);
		} catch (Exception e)
		{
			Log.e("NoticeThat", e.getLocalizedMessage(), e);
		}
	}

	public void deleteNotice(Description description)
	{
		ErrorHandling.checkForNull(description, "description");

		int deleteNumber = -1;
		for (int i = 0; i < model.getNoticeList().size(); i++)
		{
			if (model.getNoticeList().get(i).getDate() == description.getDate())
			{
				deleteNumber = i;
				break;
			}
		}

		if (deleteNumber >= 0)
		{
			model.getNoticeList().remove(deleteNumber);

			try
			{
				// saveNotices persists the whole model. An empty list deletes the file.
				HandleXmlFile.getInstance().saveNotices(model);
			} catch (Exception e)
			{
				Log.e("NoticeThat", e.getLocalizedMessage(), e);
			}
		}
	}

	public void editNotice(Description description)
	{
		ErrorHandling.checkForNull(description, "description");

		int editNumber = -1;
		for (int i = 0; i < model.getNoticeList().size(); i++)
		{
			if (model.getNoticeList().get(i).getDate() == description.getDate())
			{
				editNumber = i;
				break;
			}
		}

		if (editNumber >= 0)
		{
			// The matched entry is replaced by the given object as a whole.
			model.getNoticeList().set(editNumber, description);

			try
			{
				HandleXmlFile.getInstance().saveNotices(model);
			} catch (Exception e)
			{
				Log.e("NoticeThat", e.getLocalizedMessage(), e);
			}
		}
	}
}
