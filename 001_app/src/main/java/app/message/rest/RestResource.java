/*
 * Holds a REST resource name and an optional sub path, and renders them as a URL path. For
 * example, name "users" with subPath "7" gives "/users/7", while name "?" gives "?" with no
 * leading slash.
 */
package app.message.rest;

import com.torrarex.android.simplyreliable.exception.InvalidResourceNameException;

import java.io.Serializable;

public class RestResource implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public String name;
	public String subPath;
	
	public RestResource(String resourceName)
	{
		// Null or empty names are refused; subPath starts empty, so toString adds no second
		// segment.
		if( resourceName == null || resourceName.equals("") )
		{
			throw new InvalidResourceNameException( "The REST resource name should be a valid string" );
		}
		
		name = resourceName;
		subPath = "";
	}
	
	public RestResource(String resourceName, String subPath)
	{
		if( resourceName.equals("") )
		{
			throw new InvalidResourceNameException( "The REST resource name should be a valid string" );
		}
		
		name = resourceName;
		this.subPath = subPath;
	}
	
	@Override
	public String toString()
	{
		StringBuilder r = new StringBuilder();
		
		if( name != null )
		{
			if(!name.equals("?"))
				r.append("/");
			r.append(name);
			// A null or empty subPath adds nothing, so "users" alone renders as "/users".
			if(subPath != null && !subPath.equals(""))
			{
				r.append("/");
				r.append(subPath);
			}
		}
		
		return r.toString();
		
	}
	
}
