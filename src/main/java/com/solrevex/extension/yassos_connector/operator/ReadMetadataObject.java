/*
 * Reads the user-defined metadata of one stored object and delivers it as a two-column key/value
 * table on the "exa" port. The constructor wires the connection selector's port handling and
 * declares the output table's shape for design-time checks. doWork then resolves the connection
 * and builds a client, and reads the account name and auth provider from that same connection. It
 * passes these to the client together with the container, the object name and an optional version.
 * The converter turns the client's map of keys to value lists into the table, and the connection
 * input is passed through before the table is delivered.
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
import com.solrevex.extension.yassos_connector.util.ObjectMetadataToTableConverter;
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
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.error.ClientException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ReadMetadataObject extends Operator implements ConnectionSelectionProvider {

    public static final String PARAMETER_OBJECT_NAME = "name";
    public static final String PARAMETER_CONTAINER_NAME = "container_name";
    public static final String PARAMETER_OBJECT_VERSION = "version";

    /**
     * Output port carrying the metadata table; its design-time shape is set by the rule added in
     * the constructor.
     */
    public OutputPort exaOut = getOutputPorts().createPort("exa");

    /**
     * Selector bound to the account handler's connection type; doWork takes its connection from
     * it, and getConnectionSelector returns it.
     */
    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

    public ReadMetadataObject(OperatorDescription description) {
        super(description);
        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));

        // Declares an unknown row count and two nominal columns, key and value, each with an
        // unknown value set, so downstream operators see the column names before anything is read.
        TableMetaData md = new TableMetaDataBuilder(MDInteger.newUnknown())
                .addNominal("key", null, SetRelation.SUPERSET, MDInteger.newUnknown())
                .addNominal("value", null, SetRelation.SUPERSET, MDInteger.newUnknown())
                .build();

        getTransformer().addRule(new GenerateNewMDRule(exaOut, md));
    }

    @Override
    public void doWork() throws OperatorException {

        ConnectionInformation connection = selector.getConnection();
        // Starting value of the delivered table; it is replaced only once the metadata has been
        // converted.
        Table table = ObjectMetadataToTableConverter.getEmptyTable();
        try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {

            String account = YassosAccountHandler.getAccountName(connection, this);
            YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, this);

            String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
            String objectName = getParameterAsString(PARAMETER_OBJECT_NAME);
            String version = getParameterAsString(PARAMETER_OBJECT_VERSION);

            // Turns the version text into a number, e.g. "3" becomes 3; a blank, missing or
            // non-numeric value such as "latest" makes parseInt throw NumberFormatException,
            // leaving null, which is passed to the client as is.
            Integer versionAsInt = null;
            try {
                versionAsInt = Integer.parseInt(version);
            } catch (NumberFormatException e) {
                // blank or invalid version means the latest one is read
            }
            
            Map<String, List<String>> metadata = client.objectMetaDataRetrieval(account, containerName, authProvider, objectName, versionAsInt);
            table = ObjectMetadataToTableConverter.convert(metadata);
        } catch (ClientException | YassosConnectorException e) {
            // Client and connector failures become an OperatorException whose message carries the
            // underlying reason.
            throw new OperatorException(String.format("Failed to read object metadata. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            //can be ignored
        }
        // Forwards the connection input to its pass-through output before the table leaves the
        // operator.
        selector.passDataThrough();
        exaOut.deliver(new IOTable(table));
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        List<ParameterType> types = super.getParameterTypes();

        // Inserting at indices 0 to 2 puts these parameters ahead of the inherited ones; name and
        // container are mandatory, version is optional.
        types.add(0, new ParameterTypeString(PARAMETER_OBJECT_NAME, "The name of the object to read metadata", false));

        types.add(1, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name the object resides in", new ContainerSuggestionProvider(), "", false));
        types.add(2, new ParameterTypeString(PARAMETER_OBJECT_VERSION, "The version of the object to read metadata; if left blank, the latest available is read", true));

        return types;
    }


    @Override
    public ConnectionInformationSelector getConnectionSelector() {
        return selector;
    }

    @Override
    public void setConnectionSelector(ConnectionInformationSelector connectionSelector) {
        // not needed here mandatory interface stub
    }
}
