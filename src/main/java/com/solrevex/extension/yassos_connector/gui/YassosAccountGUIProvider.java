/*
 * Lets the connection framework open an editor for a Yassos account connection. Each call to edit
 * builds a new YassosAccountGUI and passes the parent window, connection, location and editable
 * flag straight through.
 */
package com.solrevex.extension.yassos_connector.gui;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.gui.AbstractConnectionGUI;
import com.solrevex.connection.gui.ConnectionGUIProvider;
import com.solrevex.repository.RepositoryLocation;

import java.awt.Window;

/**
 * The Provider for the {@link YassosAccountGUI}
 */
public class YassosAccountGUIProvider implements ConnectionGUIProvider {

	@Override
	public AbstractConnectionGUI edit(Window parent, ConnectionInformation connection, RepositoryLocation location,
									  boolean editable) {
		return new YassosAccountGUI(parent, connection, location, editable);
	}
}
