/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection edit panel. Not part of the product.
 */
package com.solrevex.connection.gui;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.configuration.ConfigurationParameter;
import com.solrevex.connection.configuration.ConfigurationParameterGroup;
import com.solrevex.repository.RepositoryLocation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A panel listing a connection's parameter groups, each parameter as a labelled text field (a password field when
 * encrypted), editable when asked. {@link #save()} writes the fields' values back to the connection.
 */
public abstract class AbstractConnectionGUI extends JPanel {

	private final transient ConnectionInformation connection;
	private final boolean editable;
	private final Map<ConfigurationParameter, JTextField> fields = new LinkedHashMap<>();

	protected AbstractConnectionGUI(Window parent, ConnectionInformation connection, RepositoryLocation location,
									boolean editable) {
		this.connection = connection;
		this.editable = editable;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		for (ConfigurationParameterGroup group : connection.getConfiguration().getKeys()) {
			add(createGroupPanel(group));
		}
	}

	/** Writes the fields' values to the connection's parameters and returns the connection. */
	public ConnectionInformation save() {
		if (editable) {
			fields.forEach((parameter, field) -> parameter.setValue(field.getText()));
		}
		return connection;
	}

	/** The text field of the parameter {@code group.param}, or {@code null}. */
	public JTextField getField(String fullKey) {
		return fields.get(connection.getConfiguration().getParameter(fullKey));
	}

	public ConnectionInformation getConnection() {
		return connection;
	}

	private JPanel createGroupPanel(ConfigurationParameterGroup group) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(group.getGroup()));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		int row = 0;
		for (ConfigurationParameter parameter : group.getParameters()) {
			JTextField field = parameter.isEncrypted() ? new JPasswordField(parameter.getValue(), 30)
					: new JTextField(parameter.getValue(), 30);
			field.setEditable(editable);
			fields.put(parameter, field);
			JLabel label = new JLabel(group.getGroup() + "." + parameter.getName());
			label.setLabelFor(field);
			c.gridy = row++;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(label, c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(field, c);
		}
		return panel;
	}
}
