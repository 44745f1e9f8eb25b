package com.velvedex.common.centralrepository;

import java.text.MessageFormat;

/**
 * The error texts of the central repository's file operations. Each text has a key (e.g.
 * "2.35"); the caller gives the text itself, which is used as it stands, with {0} filled in by
 * the formatted form.
 */
public class ConfigResourceBundle {

	public String getErrorString(String key, String text) {
		return text;
	}

	public String getFormattedErrorString(String key, String pattern, Object arg) {
		return MessageFormat.format(pattern, new Object[] { arg });
	}
}
