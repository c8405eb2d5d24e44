/*
 * Downloads one stored object from a container and hands it to the process as an IOObject, with
 * the reader base class handling the ports. getGeneratedMetaData asks the client for the object's
 * metadata so that downstream operators can be checked at design time. On an IOException it falls
 * back to the base class result. read opens a client for the selected connection and collects the
 * name, container, version and the caching and safe-name switches, then lets the client fetch the
 * object. Both paths take their connection from the same selector, which forwards the connection
 * input after each read.
 */
package com.solrevex.extension.yassos_connector.operator;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.util.ConnectionInformationSelector;
import com.solrevex.connection.util.ConnectionSelectionProvider;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.connection.YassosConnectorClient;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.io.AbstractReader;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeSuggestion;

import java.io.IOException;
import java.util.List;

public class ReadObject extends AbstractReader<IOObject> implements ConnectionSelectionProvider {

    public static final String PARAMETER_OBJECT_NAME = "name";
    public static final String PARAMETER_CONTAINER_NAME = "container_name";
    public static final String PARAMETER_OBJECT_VERSION = "version";

    public static final String PARAMETER_FILE_CACHING = "file_caching";
    public static final String PARAMETER_FILE_SAFE_NAME = "file_safe_name";

    /**
     * Selector bound to the account handler's connection type; metadata generation and reading
     * both take their connection from it.
     */
    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

    public ReadObject(OperatorDescription description) {
        super(description, IOObject.class);
        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));
    }

    @Override
    public MetaData getGeneratedMetaData() throws OperatorException {
        ConnectionInformation connection = selector.getConnection();
        // A client is created for each call and closed by try-with-resources; retrieveMetadata
        // takes the container before the name, while retrieveIOO below takes the name before the
        // container.
        try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {
            return client.retrieveMetadata(connection, this, getParameter(PARAMETER_CONTAINER_NAME), getParameter(PARAMETER_OBJECT_NAME), getParameterAsString(PARAMETER_OBJECT_VERSION));
        } catch (YassosConnectorException e) {
            // Connector failures while building metadata are reported as an OperatorException
            // carrying the reason.
            throw new OperatorException(String.format("Failed to read object's meta data. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            // On an IOException the metadata comes from the reader base class instead of the
            // object store.
            return super.getGeneratedMetaData();
        }
    }

    @Override
    public IOObject read() throws OperatorException {
        ConnectionInformation connection = selector.getConnection();
        try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {
            String name = getParameterAsString(PARAMETER_OBJECT_NAME);
            String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
            // The version is passed on as raw text, so unlike the metadata-reading operator no
            // numeric parsing happens here.
            String version = getParameterAsString(PARAMETER_OBJECT_VERSION);
            boolean caching = getParameterAsBoolean(PARAMETER_FILE_CACHING);
            boolean safeName = getParameterAsBoolean(PARAMETER_FILE_SAFE_NAME);

            return client.retrieveIOO(connection, this, name, containerName, version, caching, safeName);
        } catch (YassosConnectorException | IOException e) {
            // Connector and I/O failures during the download are both wrapped with the same
            // message prefix.
            throw new OperatorException(String.format("Failed to read object. Reason: %s", e.getMessage()), e);
        } finally {
            // Runs on success and on failure, so the connection input is forwarded even when the
            // read throws.
            selector.passDataThrough();
        }
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        List<ParameterType> types = super.getParameterTypes();

        // Inserted at indices 0 to 4, so the object settings come before the inherited parameters;
        // name and container are mandatory, version is optional.
        types.add(0, new ParameterTypeString(PARAMETER_OBJECT_NAME, "The name of the object to retrieve", false));

        types.add(1, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name the object resides in", new ContainerSuggestionProvider(), "", false));
        types.add(2, new ParameterTypeString(PARAMETER_OBJECT_VERSION, "The version of the object to retrieve; if left blank, the latest available is retrieved", true));

        types.add(3, new ParameterTypeBoolean(PARAMETER_FILE_CACHING, "To enable optional file caching. When enabled, before an object is downloaded, a simple cache is checked via sha256 checksum if that object already exists locally. This cache can grow large and is cleaned up only on engine shutdown. It resides in Java's default location named 'yassos-cache'. If disabled, objects are always downloaded. It's recommended to turn this on.", true));
        types.add(4, new ParameterTypeBoolean(PARAMETER_FILE_SAFE_NAME, "Uses safe names to temporarily store objects locally before transposing as IOObject to the process. Disable with care.", true, true));

        return types;
    }

    @Override
    public ConnectionInformationSelector getConnectionSelector() {
        return selector;
    }

    @Override
    public void setConnectionSelector(ConnectionInformationSelector connectionSelector) {
        // dummy, since set by ctor but required by interface
    }
}
