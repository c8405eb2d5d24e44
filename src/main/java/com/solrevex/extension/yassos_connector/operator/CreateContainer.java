/*
 * Operator that creates one container in the account behind its connection and outputs the
 * returned container description as a table. The constructor wires the connection selector's port
 * handling and declares the output's columns (name, versioning, createdAt, updatedAt), so later
 * operators see them before execution. doWork reads the account name and auth provider from the
 * connection and sends the container name and versioning flag. It then converts the response,
 * passes the connection through and delivers the table.
 */
package com.solrevex.extension.yassos_connector.operator;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.belt.table.Table;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.util.ConnectionInformationSelector;
import com.solrevex.connection.util.ConnectionSelectionProvider;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.connection.YassosConnectorClient;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.extension.yassos_connector.util.CreateContainerToTableConverter;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.metadata.GenerateNewMDRule;
import com.solrevex.operator.ports.metadata.MDInteger;
import com.solrevex.operator.ports.metadata.SetRelation;
import com.solrevex.operator.ports.metadata.table.TableMetaData;
import com.solrevex.operator.ports.metadata.table.TableMetaDataBuilder;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainerResponse;

import java.io.IOException;
import java.util.List;

/**
 * The operator for creating a container.
 */
public class CreateContainer extends Operator implements ConnectionSelectionProvider {

	public static final String PARAMETER_CONTAINER_NAME = "container_name";
	public static final String PARAMETER_VERSIONING = "versioning";

	/**
	 * Output port for the result table; its metadata comes from the rule added in the constructor.
	 */
	public OutputPort exaOut = getOutputPorts().createPort("exa");
	/**
	 * Accepts only connections of the handler's FULL_TYPE, and stays this instance because
	 * setConnectionSelector ignores replacements.
	 */
	private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

	public CreateContainer(final OperatorDescription description) {
		super(description);
		this.selector.makeDefaultPortTransformation();
		getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));

		// The row count and per-column counts are left unknown because they depend on the server
		// response.
		TableMetaData metaData = new TableMetaDataBuilder(MDInteger.newUnknown())
				.addNominal("name", null, SetRelation.SUPERSET, MDInteger.newUnknown())
				.addNominal("versioning", null, SetRelation.SUPERSET, MDInteger.newUnknown())
				.addDateTime("createdAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
				.addDateTime("updatedAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
				.build();
		getTransformer().addRule(new GenerateNewMDRule(exaOut, metaData));
	}

	@Override
	public void doWork() throws OperatorException {
		ConnectionInformation connection = this.selector.getConnection();
		// Starts from the converter's empty table, so a table is still delivered if the try block
		// ends without assigning a result.
		Table result = CreateContainerToTableConverter.getEmptyTable();
		try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {
			String accountName = YassosAccountHandler.getAccountName(connection, this);
			YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, this);

			String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
			boolean versioning = getParameterAsBoolean(PARAMETER_VERSIONING);

			ContainerResponse response = client.containerCreation(accountName, containerName, versioning, authProvider);
			result = CreateContainerToTableConverter.convert(response);
		} catch (ClientException | YassosConnectorException e) {
			// Client and connector failures are rewrapped as OperatorException with the reason in
			// the message, which stops doWork before anything is delivered.
			throw new OperatorException(String.format("Failed to create container. Reason: %s", e.getMessage()), e);
		} catch (IOException e) {
			// ignore
		}
		// Runs only after the call succeeded or an IOException was swallowed; the connection is
		// forwarded before the table is delivered.
		this.selector.passDataThrough();
		this.exaOut.deliver(new IOTable(result));
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> parameterTypes = super.getParameterTypes();
		// Inserted at indexes 0 and 1, so the container name and versioning flag come ahead of the
		// inherited parameters.
		parameterTypes.add(0, new ParameterTypeString(PARAMETER_CONTAINER_NAME, "The container name", false, false));
		parameterTypes.add(1, new ParameterTypeBoolean(PARAMETER_VERSIONING, "If versioning is enabled for this container", true, false));
		return parameterTypes;
	}

	@Override
	public ConnectionInformationSelector getConnectionSelector() {
		return this.selector;
	}

	@Override
	public void setConnectionSelector(ConnectionInformationSelector connectionInformationSelector) {
		// the selector is fixed for this operator
	}
}
