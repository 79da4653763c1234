package de.caldaro.noticethat;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import de.caldaro.noticethat.errorhandling.ErrorHandling;
import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.model.NoticeModel;

import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Builds the notice list from the XML file and wires the new-notice button.
 */
public class NoticeThatView implements Observer
{
	private NoticeThatActivity activity;
	private NoticeListController controller;

	public NoticeThatView(NoticeThatActivity activity, NoticeListController controller) throws IOException, Exception
	{
		ErrorHandling.checkForNull(activity, "activity");
		ErrorHandling.checkForNull(controller, "controller");

		this.activity = activity;
		this.controller = controller;

		Button btn = (Button) activity.findViewById(R.id.btn_);
		btn.setOnClickListener(newNoticeBtnListener());

		update();
	}

	/**
	 * Reads from the file, not from the controller's model, and reloads the controller from it too,
	 * so the edit screens it is handed to don't save a stale copy. A null result (no file, or no
	 * notices) leaves the current adapter as it was.
	 */
	public void update() throws Exception, IOException
	{
		controller = new NoticeListController();
		List<Description> list = HandleXmlFile.getInstance().getNotices();
		if (list != null)
		{
			updateList(activity, controller, list);
		}
	}

	private void updateList(NoticeThatActivity activity, NoticeListController controller, List<Description> list)
	{
		try
		{
			// A new adapter is built on each refresh rather than updating the old one.
			NoticeListAdapter adapter = new NoticeListAdapter(activity, list, controller);
			ListView listView = (ListView) activity.findViewById(R.id.list1);
			listView.setAdapter(adapter);
		} catch (Exception e)
		{
			ErrorHandling.showError(activity.getApplicationContext(), e);
		}
	}

	public NoticeThatActivity getActivity()
	{
		return activity;
	}

	/* goto EditNotesActivity to add a note */
	private View.OnClickListener newNoticeBtnListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View view)
			{
				try
				{
					Intent i = new Intent(activity, EditNotesActivity.class);
					// Add mode passes no "notice" extra. EditNotesActivity only reads the notice
					// in edit mode.
					i.putExtra("noticeMode", EditNotesActivity.ADD_NOTICE);
					i.putExtra("controller", controller);

					activity.startActivity(i);
				} catch (Exception e)
				{
					ErrorHandling.showError(activity.getApplicationContext(), e);
				}
			}
		};
	}

	/**
	 * data must be a NoticeModel, or the cast throws ClassCastException.
	 */
	public void update(Observable observable, Object data)
	{
		NoticeModel model = (NoticeModel) data;
		updateList(activity, controller, model.getNoticeList());
	}
}
