/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection GUI provider. Not part of the product.
 */
package com.solrevex.connection.gui;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.repository.RepositoryLocation;

import java.awt.Window;

/**
 * Creates the edit panel for connections of a type.
 */
public interface ConnectionGUIProvider {

	/**
	 * @param parent     the window the panel is shown from
	 * @param connection the connection to show
	 * @param location   where the connection is stored, or {@code null}
	 * @param editable   whether its values can be edited
	 */
	AbstractConnectionGUI edit(Window parent, ConnectionInformation connection, RepositoryLocation location,
							   boolean editable);
}
