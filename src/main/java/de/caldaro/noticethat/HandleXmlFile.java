/*
 * Singleton that stores the notice list as XML through the Simple framework Persister, in
 * notice.xml inside a NoticeThat folder on external storage. Each getInstance call recomputes that
 * path and creates the folder if it is absent, so callers fetch the instance before each read or
 * write. An empty list is never written; the file is deleted instead. getNotices returns null both
 * for a missing file and for one that holds no notices.
 */
package de.caldaro.noticethat;

import android.os.Environment;
import android.util.Log;

import de.caldaro.noticethat.model.Description;
import de.caldaro.noticethat.model.NoticeModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class HandleXmlFile
{
	private Serializer serializer;
	private static HandleXmlFile handle;
	private static File noticeFile;
	private static String pathSeparator = "/";
	
	private HandleXmlFile()
	{
		serializer = new Persister();
	}
	
	public static HandleXmlFile getInstance() throws IOException
	{
		if (handle == null)
		{
			handle = new HandleXmlFile();
		}
		
		File extStore = Environment.getExternalStorageDirectory();
		String path = extStore + pathSeparator + "NoticeThat";
		
		File file = new File(path);
		
		if (!file.exists())
		{
			file.mkdir();
		}
		
		// Static target shared by saveNotices, deleteNotice and getNotices. It is reset on each
		// getInstance call.
		noticeFile = new File(path + pathSeparator + "notice.xml");
		
		return handle;
	}
	
	
	public void saveNotices(NoticeModel model) throws Exception
	{
		/* an empty model removes the file instead of writing it */
		if (model.getNoticeList().size() > 0)
		{
			serializer.write(model, noticeFile);
		} else
		{
			noticeFile.delete();
		}
 	}
		
	/**
	 * Reads the file, copies its list and drops entries whose getDate equals the given notice's.
	 * It then writes the rest or deletes the file. A failure while reading is logged and rethrown
	 * before the file is touched.
	 */
	public void deleteNotice(Description description) throws Exception
	{
		NoticeModel noticeObj = new NoticeModel();
		
		try
		{
			List<Description> notices = getNotices();
			noticeObj.getNoticeList().addAll(notices);
			
			for (int i = 0; i < notices.size(); i++)
			{
				if (notices.get(i).getDate() == description.getDate())
				{
					noticeObj.getNoticeList().remove(i);
				}
			}
		} catch (Exception e)
		{
			Log.e("NoticeThat", e.getLocalizedMessage(), e);
			throw e;
		}

		// A result with no notices deletes the file, as saveNotices does.
		if (noticeObj.getNoticeList().size() <= 0)
		{
			noticeFile.delete();
		} else
		{
			serializer.write(noticeObj , noticeFile);
		}
	}
	
	public List<Description> getNotices() throws Exception
	{
		List<Description> list = null;
		
		if (noticeFile.exists())
		{
			NoticeModel notice = serializer.read(NoticeModel.class, noticeFile);
			// A file with an empty list is reported as null, the same as no file.
			if (notice.getNoticeList().size() != 0)
			{
				list = notice.getNoticeList();
			}
		}
		return list;
	}
}
