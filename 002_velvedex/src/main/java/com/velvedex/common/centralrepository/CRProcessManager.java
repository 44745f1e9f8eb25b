package com.velvedex.common.centralrepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs one command (a version control script and its arguments) to its end and keeps what it
 * wrote to standard output. Its standard error goes to the server's own.
 */
public class CRProcessManager {
	private String[] command;

	private String stdOut = "";

	public CRProcessManager(String[] command) {
		this.command = command;
	}

	/**
	 * Returns the command's exit code. A command that cannot be started or is interrupted
	 * gives a CRException.
	 */
	public int execute() throws CRException {
		try {
			ProcessBuilder pb = new ProcessBuilder(command);
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process p = pb.start();
			p.getOutputStream().close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = p.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			int code = p.waitFor();
			stdOut = out.toString();
			return code;
		} catch (IOException e) {
			throw new CRException("Cannot run " + command[0] + ": " + e.getMessage());
		} catch (InterruptedException e) {
			throw new CRException("Interrupted while running " + command[0]);
		}
	}

	public String getStdOut() {
		return stdOut;
	}
}
