/*
 * Lists the access permissions of one container and delivers them as a table on the exa port. At
 * design time the constructor registers a fixed seven-column layout for that port, so downstream
 * steps see the columns before anything runs. At run time doWork resolves the connection, account
 * name and auth provider, fetches the permissions for the configured container and converts the
 * response into a table. Client and service failures become OperatorException. An IOException from
 * the try block is ignored, and whatever table was built so far is delivered, starting from an
 * empty one.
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
import com.solrevex.extension.yassos_connector.util.ListContainerPermissionsToTableConverter;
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
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainerPermissionsResponse;

import java.io.IOException;
import java.util.List;

public class ListContainerPermissions extends Operator implements ConnectionSelectionProvider {

    public static final String PARAMETER_CONTAINER_NAME = "container_name";

    /**
     * Output port that receives the permissions table; it is created while the operator is being
     * constructed.
     */
    public OutputPort exaOut = getOutputPorts().createPort("exa");

    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

    public ListContainerPermissions(final OperatorDescription description) {
        super(description);
        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));

        // Four nominal and three date-time columns, with unknown value sets, missing counts and
        // row count; this is what is shown before execution, so keep it in step with the table
        // ListContainerPermissionsToTableConverter builds.
        final TableMetaData metaData = new TableMetaDataBuilder(MDInteger.newUnknown())
            .addNominal("id", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addNominal("token", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addNominal("privilege", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addNominal("label", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addDateTime("expiration", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addDateTime("createdAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addDateTime("updatedAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .build();
        getTransformer().addRule(new GenerateNewMDRule(exaOut, metaData));
    }

    /**
     * The main method of the {@link Operator}, performs the calculations.
     */
    @Override
    public void doWork() throws OperatorException {
        final ConnectionInformation connection = selector.getConnection();
        // Starting from the converter's empty table keeps result always assigned, so the
        // ignored-IOException path still delivers a table rather than null.
        Table result = ListContainerPermissionsToTableConverter.getEmptyTable();
        try (
            final YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)
        ) {
            final String accountName = YassosAccountHandler.getAccountName(connection, this);
            final YassosAccountAuthProvider auth = YassosAccountHandler.getAuthProvider(connection, this);

            String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
            // One call fetches all permissions of the container, using the account name and auth
            // provider resolved above from the same connection.
            final ContainerPermissionsResponse response = client.containerPermissions(accountName, containerName, auth);
            result = ListContainerPermissionsToTableConverter.convert(response);
        } catch (ClientException | YassosConnectorException e) {
            throw new OperatorException(String.format("Failed to list container permissions. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            // failures while closing the client are ignored
        }
        // The connection is forwarded first and the table delivered second; neither happens when
        // an OperatorException is thrown.
        selector.passDataThrough();
        exaOut.deliver(new IOTable(result));
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        final List<ParameterType> types = super.getParameterTypes();

        // Index 0 puts the container field before the inherited parameters; it is required, its
        // default is empty and suggestions come from ContainerSuggestionProvider.
        types.add(0, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name", new ContainerSuggestionProvider(), "", false));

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
