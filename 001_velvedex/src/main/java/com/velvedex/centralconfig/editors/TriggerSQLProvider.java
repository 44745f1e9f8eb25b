/*
 * Builds trigger creation SQL for the editor, either from a starter template the user picks or
 * from a database, signal or temporal trigger item. getEditorSQL picks a getter by the item's
 * runtime type. Each getter unpacks the item's properties into one overload of _createTriggerSQL.
 * That overload concatenates clauses in a fixed order: name, group, debug, enabled, priority,
 * escaped comment, the type's event clause, optional when and declare parts, then the begin/end
 * body.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.common.DatabaseTriggerItem;
import com.velvedex.centralconfig.common.SignalTriggerItem;
import com.velvedex.centralconfig.common.TemporalTriggerItem;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.DatabaseTriggerData;
import com.velvedex.objectserver.SignalTriggerData;
import com.velvedex.objectserver.TemporalTriggerData;

public class TriggerSQLProvider implements EditorSQLProvider
{
	DatabaseTriggerData _databaseTriggerData;

	SignalTriggerData _signalTriggerData;

	TemporalTriggerData _temporalTriggerData;

	/**
	 * Line separator used inside the templates, before declare blocks and after the closing end.
	 */
	static String CR = "\n";

	/**
	 * Positions in TYPES; getTemplateSQL compares the chosen string against TYPES at these
	 * indexes.
	 */
	static int BLANK = 0;

	static int DB = 1;

	static int SIGNAL = 2;

	static int TEMPORAL = 3;

	/**
	 * Choices offered by the template dialog; the entry at BLANK yields an empty template.
	 */
	String[] TYPES = {"<blank>", "Database", "Signal", "Temporal"};

	/**
	 * Fixed starter text for a database trigger, returned unchanged; trigger_name, group_name and
	 * the brace alternatives are left for the user to edit.
	 */
	static String dbSQLTemplate = "CREATE  OR REPLACE  TRIGGER trigger_name" + CR
			+ "GROUP group_name" + CR + "DEBUG  FALSE  " + CR + "ENABLED TRUE " + CR
			+ "PRIORITY 1" + CR + "COMMENT ''" + CR
			+ "{ BEFORE | AFTER } { INSERT | UPDATE | DELETE | REINSERT } ON "
			+ "database_name.table_name" + CR + "FOR EACH { ROW | STATEMENT }" + CR
			+ "WHEN TRUE" + CR + "-- DECLARE variables here" + CR + "Begin" + CR
			+ "End" + CR;

	/**
	 * Starter text for a temporal trigger, with a 60-second interval filled in.
	 */
	static String tplSQLTemplate = "CREATE  OR REPLACE  TRIGGER trigger_name" + CR
			+ "GROUP group_name" + CR + "DEBUG  FALSE  " + CR + "ENABLED TRUE " + CR
			+ "PRIORITY 1" + CR + "COMMENT ''" + CR + "EVERY 60  SECONDS " + CR
			+ "-- Optional Evaluate Clause here" + CR + "WHEN TRUE" + CR
			+ "-- DECLARE variables here" + CR + "Begin" + CR + "End" + CR;

	/**
	 * Starter text for a signal trigger, with signalName left for the user to replace.
	 */
	static String sigSQLTemplate = "CREATE  OR REPLACE  TRIGGER trigger_name" + CR
			+ "GROUP group_name" + CR + "DEBUG  FALSE  " + CR + "ENABLED TRUE " + CR
			+ "PRIORITY 1" + CR + "COMMENT ''" + CR + "ON SIGNAL signalName " + CR
			+ "-- Optional Evaluate Clause here" + CR + "WHEN TRUE" + CR
			+ "-- DECLARE variables here" + CR + "Begin" + CR + "End" + CR;

	/**
	 * Database trigger overload. order 0 gives before, and any other value gives after. operation
	 * 0 to 3 maps to insert, reinsert, update, delete, and forEach 0 or 1 maps to row or
	 * statement; values outside those ranges add no keyword. Example: order 1, operation 2,
	 * database db1, table t1, forEach 0 gives "after update  on db1.t1" followed by "for each
	 * row".
	 */
	private String _createTriggerSQL(String triggerName, String group,
			boolean debug, boolean enabled, int priority, String comment,
			int order, int operation, String database, String table, int forEach,
			String whenClause, String declarations, String actions)
	{
		String sql = "create or replace trigger " + triggerName;
		sql += "\ngroup " + group;
		sql += " debug " + Boolean.toString(debug);
		sql += " enabled " + Boolean.toString(enabled);
		sql += " priority " + Integer.toString(priority);
		// Only the comment is escaped; names, clauses, declarations and actions are inserted
		// exactly as given.
		sql += "\ncomment '" + DBInteractor.escapeForOS(comment) + "'";
		if (order == 0) // before
		{
			sql += "\nbefore";
		}
		else
		// after
		{
			sql += "\nafter";
		}
		switch (operation)
		{
			case 0: // insert
				sql += " insert ";
				break;
			case 1: // reinsert
				sql += " reinsert ";
				break;
			case 2: // update
				sql += " update ";
				break;
			case 3: // delete
				sql += " delete ";
				break;
		}
		sql += " on " + database + "." + table;
		switch (forEach)
		{
			case 0: // row
				sql += "\nfor each row ";
				break;
			case 1: // statement
				sql += "\nfor each statement";
				break;
		}
		// A null or empty when clause is left out entirely, and the same holds for declarations
		// below.
		if ((whenClause != null) && (whenClause.length() > 0))
		{
			sql += "\nwhen " + whenClause + "\n";
		}
		if ((declarations != null) && (declarations.length() > 0))
		{
			sql += "\ndeclare " + CR;
			sql += declarations;
		}
		// The actions text follows begin with no separator and end follows it directly, so any
		// line breaks around the body must come from the actions string. A null actions value
		// appends the text null.
		sql += "\nbegin";
		sql += actions;
		sql += "end" + CR;
		return sql;
	}

	/**
	 * Maps a database item onto the first overload field by field, passing the int codes from
	 * getOrder, getOperation and getForEach on as they are.
	 */
	private String getDBSQL(DatabaseTriggerItem item)
	{
		String sql = _createTriggerSQL(item.getTriggerName(), // triggerName
				item.getTriggerGroup(), // group
				item.isDebug(), // debug
				item.isEnabled(), // enabled
				item.getPriority(), // priority
				item.getComment(), // comment
				item.getOrder(), // order
				item.getOperation(), // operation
				item.getDatabase(), // database
				item.getTable(), // table
				item.getForEach(), // for each
				item.getWhenClause(), // when
				item.getDeclarations(), // declare
				item.getActions()); // begin
		return sql;
	}

	/**
	 * Signal trigger overload. An evaluate clause is written when either evaluate or bindAs is
	 * non-empty, and the missing side becomes empty text. For example, evaluate "select x" with
	 * bindAs null gives " evaluate select x bind as ;". When both are null or empty, no evaluate
	 * clause appears.
	 */
	private String _createTriggerSQL(String triggerName, String group,
			boolean debug, boolean enabled, int priority, String comment,
			String signalName, String evaluate, String bindAs, String whenClause,
			String declarations, String actions)
	{
		String sql = "create or replace trigger " + triggerName;
		sql += " group " + group;
		sql += " debug " + Boolean.toString(debug);
		sql += " enabled " + Boolean.toString(enabled);
		sql += " priority " + Integer.toString(priority);
		sql += " comment '" + DBInteractor.escapeForOS(comment) + "'\n";
		sql += " on signal " + signalName + "\n";
		if ((evaluate != null) && (evaluate.length() > 0))
		{
			sql += " evaluate " + evaluate;
			if (bindAs == null)
			{
				bindAs = "";
			}
			sql += " bind as " + bindAs + ";\n";
		}
		else
		if ((bindAs != null) && (bindAs.length() > 0))
		{
			if (evaluate == null)
			{
				evaluate = "";
			}
			sql += " evaluate " + evaluate;
			sql += " bind as " + bindAs + ";\n";
		}
		if ((whenClause != null) && (whenClause.length() > 0))
		{
			sql += " when " + whenClause + "\n";
		}
		if ((declarations != null) && (declarations.length() > 0))
		{
			sql += "declare\n";
			sql += declarations;
		}
		sql += "\nbegin";
		sql += actions;
		sql += "end" + CR;
		return sql;
	}

	private String getSignalSQL(SignalTriggerItem item)
	{
		// The item's select command is what fills the evaluate clause of the signal form.
		String sql = _createTriggerSQL(item.getTriggerName(), // triggerName
				item.getTriggerGroup(), // group
				item.isDebug(), // debug
				item.isEnabled(), // enabled
				item.getPriority(), // priority
				item.getComment(), // comment
				item.getSignalName(), // signalName
				item.getSelectCommand(), // evaluate
				item.getBindAs(), // bind
				item.getWhenClause(), // when
				item.getDeclarations(), // declare
				item.getActions()); // begin
		return sql;
	}

	/**
	 * Temporal trigger overload. everyUnit 0, 1 and 2 append hours, minutes and seconds, and any
	 * other value leaves just the number; for example, every 60 with unit 2 gives " every 60
	 * seconds". Unlike the signal form, the evaluate clause appears only when evaluate and bindAs
	 * are both non-empty, so one without the other is dropped.
	 */
	private String _createTriggerSQL(String triggerName, String group,
			boolean debug, boolean enabled, int priority, String comment,
			int every, int everyUnit, String evaluate, String bindAs,
			String whenClause, String declarations, String actions)
	{
		String sql = "create or replace trigger " + triggerName;
		sql += " group " + group;
		sql += " debug " + Boolean.toString(debug);
		sql += " enabled " + Boolean.toString(enabled);
		sql += " priority " + Integer.toString(priority);
		sql += " comment '" + DBInteractor.escapeForOS(comment) + "'\n";
		sql += " every " + every;
		switch (everyUnit)
		{
			case 0: // hours
				sql += " hours";
				break;
			case 1: // minutes
				sql += " minutes";
				break;
			case 2: // seconds
				sql += " seconds";
				break;
		}
		if ((evaluate != null) && (evaluate.length() > 0) && (bindAs != null)
				&& (bindAs.length() > 0))
		{
			sql += " evaluate " + evaluate;
			sql += " bind as " + bindAs + ";\n";
		}
		if ((whenClause != null) && (whenClause.length() > 0))
		{
			sql += " when " + whenClause + "\n";
		}
		if ((declarations != null) && (declarations.length() > 0))
		{
			sql += "\ndeclare " + CR;
			sql += declarations;
		}
		sql += "\nbegin";
		sql += actions;
		sql += "end" + CR;
		return sql;
	}

	private String getTemporalSQL(TemporalTriggerItem item)
	{
		String sql = _createTriggerSQL(item.getTriggerName(), // triggerName
				item.getTriggerGroup(), // group
				item.isDebug(), // debug
				item.isEnabled(), // enabled
				item.getPriority(), // priority
				item.getComment(), // comment
				item.getEvery(), // every
				item.getEveryUnit(), // every unit
				item.getEvaluate(), // evaluate
				item.getBindAs(), // bind
				item.getWhenClause(), // when
				item.getDeclarations(), // declare
				item.getActions()); // begin
		return sql;
	}

	/**
	 * Asks the user for a trigger type and returns the matching starter template. A null dialog
	 * result and the <blank> entry both lead to an empty string.
	 */
	public String getTemplateSQL()
	{
		// The result is cast to String because the offered choices are the TYPES strings; BLANK is
		// passed as the final argument.
		String val = (String) ShowDialog.getOneFromMany(null, "Trigger Template",
				"Select Trigger Type", TYPES, BLANK);
		if (val != null)
		{
			if (val.equals(TYPES[DB]))
			{
				return dbSQLTemplate;
			}
			else
			if (val.equals(TYPES[SIGNAL]))
			{
				return sigSQLTemplate;
			}
			else
			if (val.equals(TYPES[TEMPORAL]))
			{
				return tplSQLTemplate;
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}
	}

	/**
	 * The three checks are separate ifs, not else-if, so an object matching more than one type
	 * ends with the last matching builder's SQL. Null or an unrelated type returns an empty
	 * string.
	 */
	public String getEditorSQL(Object InTriggerData)
	{
		String sql = "";
		if (InTriggerData instanceof DatabaseTriggerItem)
		{
			sql = getDBSQL((DatabaseTriggerItem) InTriggerData);
		}
		if (InTriggerData instanceof SignalTriggerItem)
		{
			sql = getSignalSQL((SignalTriggerItem) InTriggerData);
		}
		if (InTriggerData instanceof TemporalTriggerItem)
		{
			sql = getTemporalSQL((TemporalTriggerItem) InTriggerData);
		}
		return sql;
	}

	public void setDatabaseTriggerData(DatabaseTriggerData dtd)
	{
		_databaseTriggerData = dtd;
	}

	public void setSignalTriggerData(SignalTriggerData std)
	{
		_signalTriggerData = std;
	}

	public void setTemporalTriggerData(TemporalTriggerData ttd)
	{
		_temporalTriggerData = ttd;
	}

	public TriggerSQLProvider()
	{
	}
}
