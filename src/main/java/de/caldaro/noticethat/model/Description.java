/*
 * Holds one notice's title, text and optional reminder, read and written as XML through the
 * annotations. The creation time is set in the public constructor and has no setter, and it tells
 * notices apart.
 */
package de.caldaro.noticethat.model;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One notice. date is its creation time in epoch milliseconds and serves as its identity.
 */
@Root
public class Description implements Serializable {
	@Element
	private String title;

	@Element
	private String description;

	@Element
	private long date;

	/**
	 * Optional in the XML, so a notice saved without a reminder reads back with reminder null.
	 */
	@Element(required=false)
	private Date reminder;

	/* used by the XML reader */
	private Description() {
	}

	public Description(String title, String description, Date reminder) {
		this.title = title;
		this.description = description;
		this.reminder = reminder;
		this.date = System.currentTimeMillis();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDate() {
		return date;
	}

	public Date getReminder() {
		return reminder;
	}

	public void setReminder(Date reminder) {
		this.reminder = reminder;
	}
}
