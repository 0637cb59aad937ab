/*
 * Collects Items, either from a Vector supplied through set__items or by copying the newest
 * entries of a TrackSession, and turns that Vector into an Item array on demand, converting mail
 * Messages along the way.
 */
package be.obvovik.comms.client;

import be.obvovik.tools.StringTools;

import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;

public class ItemList
{
	/**
		List of ITEMS
	*/
	public static final String VERSION = "1.0.002 (06/03/2002)";

	private Vector items = null;

	public void set__items(Vector v){this.items = v;}

	public Vector get__items(){return this.items;}

	public ItemList()
	{
	}

	public ItemList(TrackSession sess, int lastitemcount)
	{
		// A null session leaves items null, and getItemsAsArray then returns null.
		if (sess == null)
			return;
		int vsize = sess.get__items().size();
		int ii, i;
		this.items = new Vector(vsize);
		TrackItem ti = null;
		// For example, 10 items and lastitemcount 3 give indexes 7 to 9; a count larger than the
		// size keeps all items.
		ii = Math.max(0, vsize - lastitemcount);
		// A count of 0 or less yields an empty list, because the start index is then at or past
		// the end.
		for (i=ii; i<vsize; i++)
		{
			ti = (TrackItem)sess.get__items().elementAt(i);
			items.addElement(new Item(ti));
		}
	}

	public Item[] getItemsAsArray()
	{
		Item x[] = null;
		if (items == null)
			return null;
		Object o = null;
		x = new Item[items.size()];
		for (int i=0; i<x.length; i++)
		{
			o = items.elementAt(i);
			// Entries that are neither Item nor Message leave a null slot, as does a Message whose
			// details can't be read, so callers must skip nulls.
			if (o instanceof Item)
				x[i] = (Item)o;
			else if (o instanceof Message)
			{
				Message m = (Message)o;
				Item item = new Item();
				// The message number becomes the id and the folder name becomes the location;
				// sender and reply-to addresses go into props, with an empty array in place of
				// null.
				item.set__id(m.getMessageNumber());
				item.set__location(m.getFolder().getName());
				Hashtable messprops = new Hashtable();
				try
				{
					item.set__size(m.getSize());
					item.set__name(m.getSubject());
					item.set__timestamp(StringTools.dateToLong(m.getSentDate()));
					messprops.put("from", m.getFrom() != null ? m.getFrom() : new javax.mail.Address[0]);
					messprops.put("replyto", m.getReplyTo() != null ? m.getReplyTo() : new javax.mail.Address[0]);
					item.set__props(messprops);
					x[i] = item;
				}
				catch (MessagingException e)
				{
					x[i] = null; // wrong item
					System.err.println("javax.mail.MessagingException"+e.getMessage());
				}
			}
		}
		return(x);
	}

}
