package com.velvedex.centralconfig.editors;

/**
 * Gives the SQL text an editor shows: the statement that creates an object like the one given,
 * or a blank template the user picks and fills in.
 */
public interface EditorSQLProvider
{
	public String getEditorSQL(Object object);

	public String getTemplateSQL();
}
