/*
 * Looks up Android resource ids by reflecting over the nested classes of a package's generated R
 * class. Each method loads packageName + ".R", walks its nested classes and picks the one whose
 * part after "$" equals className, such as "drawable" for R$drawable. It then reads the named
 * public field from that class. Failures are logged and turned into a return value rather than
 * thrown.
 */
package com.elsarix.extension.util.devicehelper;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * This class retrieves resource IDs at runtime by reflecting
 * on the R class of the given application package.
 */
public class Resources
{
	private static String TAG	= "HelperResources";
	
	
	/**
	 * Returns the int field's value; returns -1 if loading or reading throws, including a missing
	 * field, and 0 if no nested class matches className.
	 */
	public static int getResourceIdByName(String packageName, String className, String name)
	{
		try
		{
			for ( int i=0; i<Class.forName(packageName + ".R").getClasses().length; i++ )
			{
				// Nested class names have the form package.R$type, so index 1 of the split is the
				// type name.
				if (Class.forName(packageName + ".R").getClasses()[i].getName().split("\\$")[1].equals(className))
				{
					if (Class.forName(packageName + ".R").getClasses()[i] != null)
					{
						return Class.forName(packageName + ".R").getClasses()[i].getField(name).getInt(Class.forName(packageName + ".R").getClasses()[i]);
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			Log.d( TAG, e.getMessage() );
			return -1;
		}
		return 0;
	}
	
	
	/**
	 * Same lookup as getResourceIdByName, but for an int array field; each element is copied with
	 * Array.getInt, and the method returns null both on an exception and when no nested class
	 * matches.
	 */
	public static int[] getResourceIdsByName(String packageName, String className, String name)
	{
		try
		{
			for ( int i=0; i<Class.forName(packageName + ".R").getClasses().length; i++ )
			{
				if (Class.forName(packageName + ".R").getClasses()[i].getName().split("\\$")[1].equals(className))
				{
					if (Class.forName(packageName + ".R").getClasses()[i] != null)
					{
						Object		obj	= Class.forName(packageName + ".R").getClasses()[i].getField(name).get(Class.forName(packageName + ".R").getClasses()[i]);
						int[]		ra	= new int[ Array.getLength(obj) ];
						for ( int a=0; a<ra.length; a++ )
						{
							ra[a] = Array.getInt(obj, a);
						}
						return ra;
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			Log.d( TAG, e.getMessage() );
			return null;
		}
		return null;
	}
	


	/**
	 * Logs the full set of resources that are available
	 * in the R class of the given package
	 */
	public static void listResources(String packageName)
	{
		Log.d("listResources", packageName );
		try
		{
			Log.d("listResources", Class.forName(packageName + ".R") + ", " + Class.forName(packageName + ".R").getClasses() );
			// Logs each public field of each nested class as Class::field; the first exception
			// stops the listing and is logged.
			for ( int c=0; c<Class.forName(packageName + ".R").getClasses().length; c++ )
			{
				Field[] fields = Class.forName(packageName + ".R").getClasses()[c].getFields();
				for ( int i=0; i<fields.length; i++ )
				{
					Log.d(TAG, Class.forName(packageName + ".R").getClasses()[c].getName() + "::" + fields[i].getName() );
				}
			}
		}
		catch (Exception e)
		{
			Log.d( TAG, e.getMessage() );
		}
	}
	
	
	
}
