/*
 * Deletes one object, or every version of it, from a container in the account behind the selected
 * connection. The constructor sets up the connection selector's ports and adds a connection check
 * rule. doWork reads the connection, opens a client, resolves the account name and auth provider,
 * parses the optional version and makes one deletion call. Client and service errors become
 * OperatorException, while an IOException from the try block is swallowed. On success the
 * connection is passed through, and no table is produced.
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

import org.apache.commons.lang3.StringUtils;

public class DeleteObject extends Operator implements ConnectionSelectionProvider {

    public static final String PARAMETER_OBJECT_NAME = "name";
    public static final String PARAMETER_CONTAINER_NAME = "container_name";
    public static final String PARAMETER_OBJECT_VERSION = "version";

    /**
     * Holds the chosen connection of the account handler's type; doWork reads it, and
     * getConnectionSelector hands this same instance to the framework.
     */
    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

    public DeleteObject(final OperatorDescription description) {
        super(description);
        // Gives the selector its standard port handling so the connection can arrive on an input
        // port and be forwarded; the added rule checks the connection during metadata
        // transformation.
        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));
    }

    /**
     * The main method of the {@link Operator}, performs the calculations.
     */
    @Override
    public void doWork() throws OperatorException {
        final ConnectionInformation connection = selector.getConnection();
        try (
            final YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)
        ) {
            final String accountName = YassosAccountHandler.getAccountName(connection, this);
            final YassosAccountAuthProvider auth = YassosAccountHandler.getAuthProvider(connection, this);

            final String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
            final String objectName = getParameterAsString(PARAMETER_OBJECT_NAME);
            final String objectVersion = getParameterAsString(PARAMETER_OBJECT_VERSION);

            // version is optional
            Integer version = null;
            // parseInt rejects null, blank and padded text alike, so the catch decides the
            // outcome: null or whitespace-only text leaves version null, text such as "abc" or "
            // 3" is an error, and "3" yields 3.
            try {
                version = Integer.parseInt(objectVersion);
            } catch (NumberFormatException e) {
                // a blank version deletes all versions, any other must be a number
                if (StringUtils.isNotBlank(objectVersion)) {
                    throw new OperatorException(String.format("Failed to parse version. Reason: %s", e.getMessage()), e);
                }
            }
            // Runs inside the try so the client is still open; it is closed as soon as this call
            // returns or throws.
            client.objectDeletion(accountName, containerName, auth, objectName, version);
        } catch (ClientException | YassosConnectorException e) {
            throw new OperatorException(String.format("Failed to delete object. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            // failures while closing the client are ignored
        }
        // Reached only when no OperatorException was thrown, which includes the case where an
        // IOException was ignored.
        selector.passDataThrough();
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        final List<ParameterType> types = super.getParameterTypes();

        // Fixed indices put these three before the inherited parameters, in name, container,
        // version order; name and container are required, and version may be left empty.
        types.add(0, new ParameterTypeString(PARAMETER_OBJECT_NAME, "The name of the object to delete", false));
        types.add(1, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name the object resides in", new ContainerSuggestionProvider(), "", false));
        types.add(2, new ParameterTypeString(PARAMETER_OBJECT_VERSION, "The version of the object to delete; if left blank, the all versions are deleted", true));

        return types;
    }

    @Override
    public ConnectionInformationSelector getConnectionSelector() {
        return selector;
    }

    @Override
    public void setConnectionSelector(ConnectionInformationSelector connectionInformationSelector) {

    }
}
