/*
 * Android service that, each time it is started, loads the notices through HandleXmlFile and
 * schedules a repeating timer task for every notice whose reminder lies in the future. Each firing
 * posts a status-bar notification that opens the notice in EditNotesActivity in edit mode, then
 * vibrates for half a second. One shared Timer carries every task, and onDestroy cancels it, which
 * stops all reminders together.
 */
package de.caldaro.noticethat.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

import de.caldaro.noticethat.EditNotesActivity;
import de.caldaro.noticethat.HandleXmlFile;
import de.caldaro.noticethat.NoticeListController;
import de.caldaro.noticethat.R;
import de.caldaro.noticethat.errorhandling.ErrorHandling;
import de.caldaro.noticethat.model.Description;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Reminder extends Service {
	
	/**
	 * Shared by all scheduled tasks; once cancelled, a Timer accepts no new tasks.
	 */
	private Timer timer = new Timer();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startservice();
	}

	private void startservice(){
		TimerTask reminderTask = null;
		try {
			List<Description> notices = HandleXmlFile.getInstance().getNotices();
			if (notices == null) {
				return;
			}
			
			for (final Description notice: notices) {
				
				if (notice.getReminder() != null) {
					// Reminders at or before the current time are skipped, so past notices are
					// never scheduled.
					if (notice.getReminder().getTime() > System.currentTimeMillis()) {
						
						reminderTask = new TimerTask() {
							@Override
							public void run() {
								try {
									notification(notice.getTitle(), notice.getDescription(), notice);
									Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate(500);
								} catch (Exception e) {
									// Catching here keeps an exception from ending the timer
									// thread, which would stop every other scheduled reminder.
									ErrorHandling.showError(getApplicationContext(), e);
								}				
							}
						};
						
						// The first run happens at the reminder's Date and then repeats every 5000
						// ms until the timer is cancelled, so the alert recurs every five seconds.
						timer.scheduleAtFixedRate(reminderTask, notice.getReminder(), 5000);
					}
				}
			}
		} catch (Exception e) {
			ErrorHandling.showError(getApplicationContext(), e);
		}
	}
	
	private void stopservice(){		
		if (timer != null){ 
			timer.cancel();
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopservice();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void notification(String title, String text, Description aDescription) throws IOException, Exception{
		NotificationManager notificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.noticethat_2, 
				"NoticeThat:"+" "+ title, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NoticeListController noticeListController = new NoticeListController();
		
		Intent editNotice = new Intent(Reminder.this, EditNotesActivity.class);
		editNotice.putExtra("notice", aDescription);
		editNotice.putExtra("noticeMode", EditNotesActivity.EDIT_NOTICE);
		editNotice.putExtra("controller", noticeListController);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest notice.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, editNotice, PendingIntent.FLAG_UPDATE_CURRENT);
	    
        notification.setLatestEventInfo(this, title, text, contentIntent);
        
        notification.number += 1;
        // Every notice uses id 0, so a newer notification replaces the shown one instead of adding
        // another.
        notificationManager.notify(0, notification);
	}
}
