package com.velvedex.common.jms;

import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.common.repository.Logger;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.util.Lib;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * The editor messages of one editor on the message bus.  When the editor has
 * changed data it publishes an "EditorUpdated" message naming the editor type,
 * the sending host and the editor's object server; the editor receives the
 * others' messages and asks where they came from.
 */
public class EditorMessageHandler
{
	private static final String EDITOR_UPDATED = "EditorUpdated";

	private MessageTopicManager topicManager;
	private String editorType;
	private DefaultEditor editor;

	public EditorMessageHandler(MessageTopicManager topicManager, String editorType)
	{
		this.topicManager = topicManager;
		this.editorType = editorType;
	}

	/**
	 * Hands the bus's editor messages to the editor.
	 */
	public void listen(DefaultEditor editor)
	{
		this.editor = editor;
		try
		{
			topicManager.createReceiver(editor, "JMSType = '" + EDITOR_UPDATED + "'");
		}
		catch (JMSException e)
		{
			Logger.logSystemToConsole(200, "EditorMessageHandler.listen", e.toString());
		}
	}

	public void sendUpdated()
	{
		try
		{
			Message message = topicManager.createMessage();
			message.setJMSType(EDITOR_UPDATED);
			message.setStringProperty("editor", editorType);
			message.setStringProperty("host", Lib.getHostName());
			message.setStringProperty("os", getOSName());
			topicManager.sendMessage(message);
		}
		catch (JMSException e)
		{
			Logger.logSystemToConsole(200, "EditorMessageHandler.sendUpdated", e.toString());
		}
	}

	public boolean isFromThisHost(Message message)
	{
		return Lib.getHostName().equals(getProperty(message, "host"));
	}

	/**
	 * True when the message is about the object server this editor works on.
	 */
	public boolean isFromThisOS(Message message)
	{
		String sentOS = getProperty(message, "os");
		return sentOS != null && sentOS.equals(getOSName());
	}

	public boolean isFromThisEditorType(Message message)
	{
		return editorType.equals(getProperty(message, "editor"));
	}

	private String getOSName()
	{
		OS os = editor.getOS();
		return (os == null) ? null : os.getName();
	}

	private static String getProperty(Message message, String name)
	{
		try
		{
			return message.getStringProperty(name);
		}
		catch (JMSException e)
		{
			return null;
		}
	}
}
