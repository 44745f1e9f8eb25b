/*
 * Returns true only when globalData has a "FileEditorProvider" key whose value is a
 * FileEditorProvider. A missing key, a null value or a value of another type gives false.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.services.FileEditorProvider;
import com.velvedex.centralconfig.util.GoNoGo;

/**
* Enabled only when a FileEditorProvider is registered
* in the global data.
*/

public class ShowFileEditorsGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		if (! (ConfigurationContext.globalData.containsKey(
			"FileEditorProvider")))
			return false;

		if (ConfigurationContext.globalData.get(
			"FileEditorProvider") instanceof
			FileEditorProvider)
			return true;

		return false;

		}

	}
