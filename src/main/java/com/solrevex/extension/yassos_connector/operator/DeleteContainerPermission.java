/*
 * Operator that removes one permission, identified by its id, from a container in the account
 * behind its connection. doWork reads the container name and permission id, parses the id as a
 * UUID, calls the client and then passes the connection through. No table is produced. The
 * parameters offer container suggestions and take the id as free text.
 */
package com.solrevex.extension.yassos_connector.operator;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.util.ConnectionInformationSelector;
import com.solrevex.connection.util.ConnectionSelectionProvider;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.connection.YassosConnectorClient;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.error.ClientException;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * The operator for deleting a container permission
 */
public class DeleteContainerPermission extends Operator implements ConnectionSelectionProvider {

	public static final String PARAMETER_CONTAINER_NAME = "container_name";
	public static final String PARAMETER_PERMISSION_ID = "permission_id";

	/**
	 * Fixed to FULL_TYPE connections, since setConnectionSelector ignores replacements.
	 */
	private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

	public DeleteContainerPermission(final OperatorDescription description) {
		super(description);
		this.selector.makeDefaultPortTransformation();
		getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));
	}

	@Override
	public void doWork() throws OperatorException {
		ConnectionInformation connection = this.selector.getConnection();
		try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {
			String accountName = YassosAccountHandler.getAccountName(connection, this);
			YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, this);
			String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
			String permissionId = getParameterAsString(PARAMETER_PERMISSION_ID);

			// UUID.fromString rejects text that is not in UUID form, such as "abc", with an
			// IllegalArgumentException before any request is sent.
			client.containerPermissionDeletion(accountName, containerName, UUID.fromString(permissionId), authProvider);
		} catch (ClientException | YassosConnectorException | IllegalArgumentException e) {
			// IllegalArgumentException is caught along with client and connector errors, so a
			// malformed id is reported as a failed deletion carrying the parser's message.
			throw new OperatorException(String.format("Failed to delete container permission. Reason: %s", e.getMessage()), e);
		} catch (IOException e) {
			// ignore
		}
		// Reached only after the deletion call returned or an IOException was swallowed.
		this.selector.passDataThrough();
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> parameterTypes = super.getParameterTypes();
		parameterTypes.add(0, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name", new ContainerSuggestionProvider(), "", false));
		// The id is a plain string parameter; it is checked only at run time, by the UUID parse in
		// doWork.
		parameterTypes.add(1, new ParameterTypeString(PARAMETER_PERMISSION_ID, "The permission id", false, false));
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
