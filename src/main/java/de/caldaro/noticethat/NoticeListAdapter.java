/*
 * List adapter that shows each Description as a row. A row holds a shortened title and
 * description, the save date and, when set, the reminder date. Rows are inflated once and reused.
 * A row's ViewHolder is its tag, and the notice it shows is the tag on its title view, so the
 * click handlers set up at inflation act on whichever notice the row currently shows. A tap opens
 * the edit screen for that notice. A long press asks for confirmation, deletes through the
 * controller and relaunches the app's launch activity.
 */
package de.caldaro.noticethat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.caldaro.noticethat.errorhandling.ErrorHandling;
import de.caldaro.noticethat.model.Description;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends ArrayAdapter<Description>
{
	/**
	 * Held as an Activity for the inflater and the dialogs, though the constructor only accepts
	 * NoticeThatActivity.
	 */
	private final Activity context;
	/**
	 * The same list given to ArrayAdapter. getView indexes into it by position.
	 */
	private final List<Description> list;
	private final NoticeListController controller;

	public NoticeListAdapter(NoticeThatActivity context, List<Description> list, NoticeListController controller)
	{
		super(context, R.layout.rowbuttonlayout, list);

		// Checked up front because both row actions depend on the controller.
		ErrorHandling.checkForNull(controller, "controller");

		this.context = context;
		this.list = list;
		this.controller = controller;
	}

	static class ViewHolder
	{
		protected TextView date;
		protected TextView description;
		protected TextView text;
		protected TextView reminderDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if (convertView == null)
		{
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.rowbuttonlayout, null);
			
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view.findViewById(R.id.label);
			viewHolder.description = (TextView) view.findViewById(R.id.label_description);
			viewHolder.date = (TextView) view.findViewById(R.id.description_save_date);
			// The reminder view is made in code and appended to the inflated row, which must be a
			// ViewGroup for the cast below.
			viewHolder.reminderDate = new TextView(context);
			((ViewGroup) view).addView(viewHolder.reminderDate);

			// A final copy so the listeners can read the row's tag when they fire.
			final View rowView = view;

			/* onLongClick = delete notice. */
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View clickedView)
				{
					ViewHolder v = (ViewHolder) rowView.getTag();
					// The notice is read at click time, not captured at inflation, because a
					// recycled row may by then show a different notice.
					final Description element = (Description) v.text.getTag();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(element.getTitle() + "\n\n" + context.getResources().getString(R.string.delete_notice)).
					setCancelable(false).setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							try
							{
								// After the delete, the launch activity is relaunched with
								// CLEAR_TOP. Its onResume rebuilds the list from the file.
								controller.deleteNotice(element);
								
								Intent i = context.getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(context.getBaseContext().getPackageName());
								
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(i);
							} catch (Exception e)
							{
								// A failed delete or relaunch is reported and the dialog closes.
								ErrorHandling.showError(context, e);
							}
						}
					}).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					return true;
				}

			});

			/* Go to extra activity that shows the details of a note */
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View clickedView)
				{
					ViewHolder v = (ViewHolder) rowView.getTag();
					final Description element = (Description) v.text.getTag();

					Intent i = new Intent(context, EditNotesActivity.class);
					// Edit mode needs the notice and the controller as extras. The mode extra is
					// unboxed without a null check on the other side.
					i.putExtra("notice", element);
					i.putExtra("noticeMode", EditNotesActivity.EDIT_NOTICE);
					i.putExtra("controller", controller);

					context.startActivity(i);
				}
			});

			view.setTag(viewHolder);
		} else
		{
			view = convertView;
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		// Re-tagged on every bind, new or reused, so the handlers see this position's notice.
		holder.text.setTag(list.get(position));
		
		// set up view
		holder.text.setText(list.get(position).getTitle().length() > 15 ? (list.get(position).getTitle().substring(0, 15) + "...") : list.get(position).getTitle());
		// The title above is cut the same way at 15 characters. A description of 30 characters
		// shows its first 25 followed by "...", while one of exactly 25 is shown whole.
		String descriptionText = list.get(position).getDescription();
		holder.description.setText(descriptionText.length() > 25 ? (descriptionText.substring(0, 25) + "...") : descriptionText);
		
		SimpleDateFormat sdf = new SimpleDateFormat();
		// getDate is taken as milliseconds since the epoch. The no-argument SimpleDateFormat uses
		// the default locale's pattern.
		holder.date.setText(sdf.format(new Date(list.get(position).getDate())));	

		/* Reminder date, if one is set. */
		if (list.get(position).getReminder() != null)
		{
			holder.reminderDate.setText(sdf.format(list.get(position).getReminder()));
		} else
		{
			// Cleared explicitly so a reused row does not keep the previous notice's reminder
			// text.
			holder.reminderDate.setText("");
		}

		return view;
	}
}
