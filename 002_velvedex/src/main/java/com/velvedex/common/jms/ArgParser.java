package com.velvedex.common.jms;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses command line arguments of the form "-option value value ... -flag". Every argument that
 * starts with '-' is an option; the arguments after it, up to the next option, are its values.
 */
public class ArgParser
{
	Hashtable options = new Hashtable();

	public ArgParser(String[] args)
	{
		Vector current = null;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].startsWith("-"))
			{
				// A repeated option adds to the values it already has.
				current = (Vector) options.get(args[i]);
				if (current == null)
				{
					current = new Vector();
					options.put(args[i], current);
				}
			}
			else if (current != null)
				current.addElement(args[i]);
		}
	}

	public boolean isOptionUsed(String option)
	{
		return options.containsKey(option);
	}

	/**
	 * The values given after the option (empty when none), or null when the option is not used.
	 */
	public Vector getOptionArgs(String option)
	{
		return (Vector) options.get(option);
	}
}
