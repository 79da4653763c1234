/*
 * Root XML element for Simple XML serialization, holding a mutable list of Description entries
 * written inline as repeated child elements.
 */
package de.caldaro.noticethat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class NoticeModel implements Serializable {
	@ElementList(inline=true)
	private List<Description> list = new ArrayList<Description>();

	public List<Description> getNoticeList(){
		return this.list;
	}
}
