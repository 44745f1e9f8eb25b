package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.CentralRepositoryClient;
import com.velvedex.centralconfig.plugin.AuthenticationRequest;
import com.velvedex.centralconfig.plugin.OnlineStatus;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Repository > Log On: asks for the central repository's URL (repository://host:port/CentralRepository),
 * a user name and password, and logs on. The authentication service (Swgt, on the "ENCRYPTED"
 * topic) finds the repository, makes it current and checks the user; CentralRepositoryClient then
 * opens the session. The status line shows the server and user, and the navigator the
 * repository's contents.
 */
public class CCServerLogin extends JmAction
	{
	static String lastURL = "repository://" + Lib.getHostName() + ":1099/CentralRepository";

	public CCServerLogin()
		{
		this("CCServerLogin");
		}

	public CCServerLogin(String name)
		{
		super(name);
		setEnabled(true);
		}

	public void actionPerformed(ActionEvent e)
		{
		JTextField urlField = new JTextField(lastURL, 30);
		JTextField userField = new JTextField(System.getProperty("user.name"), 30);
		JPasswordField passwordField = new JPasswordField(30);

		if (JOptionPane.showConfirmDialog(ConfigurationContext.getApplicationFrame(),
			new Object[] {"Repository URL:", urlField, "User name:", userField, "Password:", passwordField},
			"Log On", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		lastURL = urlField.getText().trim();
		logon(lastURL, userField.getText().trim(), new String(passwordField.getPassword()));
		}

	/**
	 * Returns whether the user is now logged on. On failure no repository is left current and the
	 * user is told why.
	 */
	public static boolean logon(String url, String user, String password)
		{
		ConfigurationContext.showWorking(true);
		try
			{
			Object authenticated = ConfigurationContext.getPluginLoader().broadcast(
				new AuthenticationRequest(new EncryptedPacket(url, user, password, Lib.getHostName(), 0)),
				"ENCRYPTED");

			if (!Boolean.TRUE.equals(authenticated))
				{
				boolean found = ConfigurationContext.getCurrentRemoteCentralRepository() != null;
				ConfigurationContext.setCurrentRemoteCentralRepository(null);
				ShowDialog.showError(null, "Log On", found
					? "The repository refused the user name or password."
					: "Failed to contact the repository at " + url + ".");
				return false;
				}

			CentralRepositoryClient client = new CentralRepositoryClient();
			String message = client.logon(url, user, password);
			if (!String.valueOf(message).startsWith("OK"))
				{
				ConfigurationContext.setCurrentRemoteCentralRepository(null);
				ShowDialog.showError(null, "Log On", "Log on failed: " + message);
				return false;
				}

			ConfigurationContext.setCurrentClient(client);
			ConfigurationContext.registerServer("Central Repository", url);
			ConfigurationContext.getPluginLoader().broadcast(new OnlineStatus(true));
			showRepository();
			return true;
			}
		finally
			{
			ConfigurationContext.showWorking(false);
			}
		}

	/**
	 * The navigator reads the current repository again, the selection is cleared and the menus
	 * follow (their GoNoGos look at the current repository).
	 */
	static void showRepository()
		{
		try
			{
			if (ConfigurationContext.getMainPanel() != null)
				ConfigurationContext.getMainPanel().getProcessControlPanel().resync();
			}
		catch (Exception ex)
			{
			ConfigurationContext.getLogger().logSystem(300, "CCServerLogin", "navigator: " + ex.toString());
			}
		ConfigurationContext.setCurrentSelection(null);
		ConfigurationContext.getMenuProvider().setToolbarButtonAvaiability(null);
		}
	}
