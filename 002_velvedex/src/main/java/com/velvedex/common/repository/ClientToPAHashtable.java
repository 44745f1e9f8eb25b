package com.velvedex.common.repository;

import com.velvedex.common.pa.PAStatus;
import com.velvedex.common.repository.ui.ClientSessionToken;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps each client session to the Vector of process agent status objects it has open, so they can
 * be closed when the client goes away.
 */
public class ClientToPAHashtable extends Hashtable {

	public synchronized boolean doesHostToPASOMappingExist(ClientSessionToken tok, PAStatus status) {
		Vector statusVector = (Vector) get(tok);
		return (statusVector != null) && statusVector.contains(status);
	}

	/**
	 * A client left with no status object is dropped from the table.
	 */
	public synchronized void removeClientTOPASOMapping(ClientSessionToken tok, PAStatus status) {
		Vector statusVector = (Vector) get(tok);
		if (statusVector == null)
			return;
		statusVector.remove(status);
		if (statusVector.isEmpty())
			remove(tok);
	}
}
