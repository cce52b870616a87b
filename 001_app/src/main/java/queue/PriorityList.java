/*
 * Keeps outgoing messages sorted by creationTime and walks them with a cursor. add uses a binary
 * search to find the insertion point, and the Cursor reads the live list, so later additions are
 * visible to it.
 */
package queue;

import app.message.model.OutMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class PriorityList {

	public List<OutMessage> items = 
		     new Vector<OutMessage>();
	public Comparator<OutMessage> comparator = 
		     new Comparator<OutMessage>() {
			    @Override
			    public int compare(OutMessage e1, OutMessage e2) 
			    {	    	   		    			    	
			    	//sorts based on the arrival order
			    	return (int) (e1.creationTime - e2.creationTime);
			    }
		 };
		 
	public PriorityList() {

	}

	public void add(OutMessage e) {
		int i = Collections.binarySearch(items, e, comparator);
		// A negative result encodes the insertion point. For example, -3 means the message belongs
		// at index 2, since -(-3)-1 = 2.
		if (i < 0)
			i = -i - 1;
		items.add(i, e);
	}

	public Cursor iterator()
	{
		Cursor c = new Cursor(items);
		return c;
	}
	
	public static class Cursor
	{
		public int index;
		public List<OutMessage> list;
		
		public Cursor(List<OutMessage> messages){
			// Starting at -1 makes the first call to next return element 0.
			index = -1;//it says that the cursor is at the beginning of the list 
			list = messages;
		}
		
		public OutMessage next()
		{
			// At the end of the list, next returns null instead of throwing; hasNext applies the
			// same bound.
			if(index < list.size() - 1)
				return list.get(++index);
			else
				return null;
		}
		
		public boolean hasNext()
		{
			if(index < list.size() - 1)
				return true;
			else
				return false;
		}
	}
}
