/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection selector. Not part of the product.
 */
package com.solrevex.connection.util;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.ConnectionInformationContainerIOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.metadata.MDTransformationRule;

/**
 * Gives an operator a connection of one type: it creates the operator's input and output ports {@code connection};
 * the connection is what the input port receives, as a {@link ConnectionInformationContainerIOObject}.
 */
public class ConnectionInformationSelector {

	/** The name of the connection input and output ports. */
	public static final String PORT_NAME = "connection";

	private final Operator operator;
	private final String connectionType;
	private final InputPort input;
	private final OutputPort output;

	public ConnectionInformationSelector(Operator operator, String connectionType) {
		this.operator = operator;
		this.connectionType = connectionType;
		this.input = operator.getInputPorts().createPort(PORT_NAME);
		this.output = operator.getOutputPorts().createPort(PORT_NAME);
	}

	public InputPort getInput() {
		return input;
	}

	/** Adds the rule passing the connection input's metadata to the connection output. */
	public void makeDefaultPortTransformation() {
		operator.getTransformer().addRule(() -> output.deliverMD(input.getMetaData()));
	}

	/** A rule failing when the operator's selector has a connection of another type. */
	public static MDTransformationRule makeConnectionCheckTransformation(Operator operator) {
		return () -> {
			if (operator instanceof ConnectionSelectionProvider provider && provider.getConnectionSelector() != null
					&& provider.getConnectionSelector().getInput().getAnyDataOrNull() != null) {
				provider.getConnectionSelector().getConnection();
			}
		};
	}

	/**
	 * The connection on the input port.
	 *
	 * @throws UserError if there is none or it is of another type
	 */
	public ConnectionInformation getConnection() throws UserError {
		ConnectionInformationContainerIOObject container = input.getDataOrNull(
				ConnectionInformationContainerIOObject.class);
		if (container == null || container.getConnectionInformation() == null) {
			throw new UserError(operator, "connection.missing", PORT_NAME);
		}
		ConnectionInformation connection = container.getConnectionInformation();
		String type = connection.getConfiguration().getType();
		if (!connectionType.equals(type)) {
			throw new UserError(operator, "connection.wrong_type", type, connectionType);
		}
		return connection;
	}

	/** Delivers what the connection input received on the connection output. */
	public void passDataThrough() {
		output.deliver(input.getAnyDataOrNull());
	}
}
