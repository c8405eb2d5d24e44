package com.solrevex.extension.yassos_connector.gui;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.gui.AbstractConnectionGUI;
import com.solrevex.repository.RepositoryLocation;

import java.awt.Window;

/**
 * The edit dialog of a YaSSOS connection, provided by the {@link YassosAccountGUIProvider}.
 */
public class YassosAccountGUI extends AbstractConnectionGUI {

	/**
	 * All editing behaviour comes from AbstractConnectionGUI; editable and location are passed
	 * through unchanged.
	 */
	public YassosAccountGUI(Window parent, ConnectionInformation connection, RepositoryLocation location,
							boolean editable) {
		super(parent, connection, location, editable);
	}
}
