package app.message.rest;

import com.torrarex.android.simplyreliable.exception.InvalidResourceNameException;

import java.io.Serializable;

public class RestResource implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public String name;
	public String subPath;
	
	public RestResource(String n)
	{
		// Null and empty names are rejected here. An empty subPath makes toString() add no second
		// segment.
		if( n == null || n.equals("") )
		{
			throw new InvalidResourceNameException( "The REST resource name should be a valid string" );
		}
		
		name = n;
		subPath = "";
	}
	
	public RestResource(String n, String subPath)
	{
		if( n.equals("") )
		{
			throw new InvalidResourceNameException( "The REST resource name should be a valid string" );
		}
		
		name = n;
		this.subPath = subPath;
	}
	
	@Override
	public String toString()
	{
		// Examples: name "orders" with subPath "42" gives "/orders/42". A name of "?" gets no
		// leading slash and gives "?".
		StringBuilder r = new StringBuilder();
		
		if( name != null )
		{
			if(!name.equals("?"))
				r.append("/");
			r.append(name);
			if(subPath != null && !subPath.equals(""))
			{
				r.append("/");
				r.append(subPath);
			}
		}
		
		return r.toString();
		
	}
	
}
