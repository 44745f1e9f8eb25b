package com.velvedex.centralconfig.rmi;

import com.velvedex.common.jms.MessageTopicManager;
import com.velvedex.common.repository.util.Lib;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Joins the management agent to the repository's message bus (topic jms/velvedex_bus on the
 * jms.host and jms.port properties). A MESSAGE_INITIATE_TRANSFER addressed to this agent, whose
 * AGENT_UUID is "<host name>:<rma.agent.id>", is handed to the agent, which then fetches the
 * package it announces.
 */
public class RMAJMSSystemBridge implements MessageListener
{
	public static RemoteManagementAgentImpl agent = null;

	private String uuid = Lib.getHostName() + ":" + System.getProperty("rma.agent.id");

	private MessageTopicManager topicManager;

	public RMAJMSSystemBridge(RemoteManagementAgentImpl agent) throws JMSException
	{
		RMAJMSSystemBridge.agent = agent;
		topicManager = new MessageTopicManager(System.getProperty("jms.host"), "jms/velvedex_bus");
		topicManager.openConnection();
		topicManager.createReceiver(this, "JMSType = 'MESSAGE_INITIATE_TRANSFER'");
	}

	public void onMessage(Message message)
	{
		try
		{
			if (uuid.equals(message.getStringProperty("AGENT_UUID")))
				agent.registerDownload(message);
		}
		catch (JMSException e)
		{
			e.printStackTrace();
		}
	}
}
