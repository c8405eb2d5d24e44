/*
 * Lists every container of the account behind the selected connection and delivers them as a table
 * on the exa port. The constructor sets up the connection selector and declares a four-column
 * layout for the port, so metadata is available before execution. doWork opens a client, resolves
 * the account name and auth provider, requests the container list and converts it. It then passes
 * the connection through and delivers the table. Client or service errors become
 * OperatorException.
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
import com.solrevex.extension.yassos_connector.util.ListContainersToTableConverter;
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
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainersResponse;

import java.io.IOException;
import java.util.List;

public class ListContainers extends Operator implements ConnectionSelectionProvider {

    public OutputPort exaOut = getOutputPorts().createPort("exa");

    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

    public ListContainers(final OperatorDescription description) {
        super(description);
        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));

        // name and versioning are nominal, createdAt and updatedAt are date-time; the row count
        // and value sets stay unknown until the list is fetched.
        final TableMetaData metaData = new TableMetaDataBuilder(MDInteger.newUnknown())
                .addNominal("name", null, SetRelation.SUPERSET, MDInteger.newUnknown())
                .addNominal("versioning", null, SetRelation.SUPERSET, MDInteger.newUnknown())
                .addDateTime("createdAt",null, SetRelation.SUPERSET, MDInteger.newUnknown())
                .addDateTime("updatedAt",null, SetRelation.SUPERSET, MDInteger.newUnknown())
                .build();
        getTransformer().addRule(new GenerateNewMDRule(exaOut, metaData));
    }

    /**
     * The main method of the {@link Operator}, performs the calculations.
     */
    @Override
    public void doWork() throws OperatorException {
        final ConnectionInformation connection = selector.getConnection();
        // The empty default keeps result assigned, so if an IOException cuts the try block short
        // the port still gets an empty table instead of nothing.
        Table result = ListContainersToTableConverter.getEmptyTable();
        try (
                final YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)
        ) {
            final String accountName = YassosAccountHandler.getAccountName(connection, this);
            final YassosAccountAuthProvider auth = YassosAccountHandler.getAuthProvider(connection, this);

            // Needs only the account and auth; unlike the other listing operators, no container
            // name is involved.
            final ContainersResponse response = client.containerList(accountName, auth);
            result = ListContainersToTableConverter.convert(response);
        } catch (ClientException | YassosConnectorException e) {
            throw new OperatorException(String.format("Failed to list containers. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            // failures while closing the client are ignored
        }
        // The connection is forwarded, then the table delivered; both are skipped if an
        // OperatorException escapes.
        selector.passDataThrough();
        exaOut.deliver(new IOTable(result));
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        // Returns only the inherited parameter types, since doWork reads no parameter of its own.
        return super.getParameterTypes();
    }

    @Override
    public ConnectionInformationSelector getConnectionSelector() {
        return selector;
    }

    @Override
    public void setConnectionSelector(ConnectionInformationSelector connectionInformationSelector) {

    }
}
