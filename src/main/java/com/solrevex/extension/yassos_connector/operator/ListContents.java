/*
 * Lists the objects in one container and delivers them as a table on the exa port. The constructor
 * wires the connection selector and declares a five-column layout for the port. doWork turns the
 * user's settings into client arguments: it maps the order-by and direction category strings to
 * client enums and turns the metadata filter list into a map of prefixed keys. It also passes a
 * boolean flag, then makes one containerContents call and converts the response. getParameterTypes
 * defines those settings and their defaults, and the switches in doWork must match them by string.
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
import com.solrevex.extension.yassos_connector.util.ListContentsToTableConverter;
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
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.YassosHttpClient;
import com.solrevex.yassos.client.constant.ContainerContentsOrderBy;
import com.solrevex.yassos.client.constant.ContainerContentsOrderDirection;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainerContentsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ListContents extends Operator implements ConnectionSelectionProvider {

    public static final String PARAMETER_CONTAINER_NAME = "container_name";
    public static final String PARAMETER_PREFIX = "prefix";
    public static final String PARAMETER_LATEST = "latest";
    public static final String PARAMETER_ORDER_BY = "order_by";
    public static final String PARAMETER_ORDER_DIRECTION = "order_direction";
    public static final String PARAMETER_METADATA_FILTER = "metadata_filter";
    public static final String PARAMETER_METADATA_FILTER_ITEM_KEY = "metadata_filter_item_key";
    public static final String PARAMETER_METADATA_FILTER_ITEM_VALUE = "metadata_filter_item_value";
    /**
     * These are the category values shown to the user, and doWork's switch statements compare
     * against the same constants, so renaming one changes both the choice list and the mapping.
     */
    public static final String PARAMETER_ORDER_BY_VALUE_NAME = "name";
    public static final String PARAMETER_ORDER_BY_VALUE_VERSION = "version";
    public static final String PARAMETER_ORDER_BY_VALUE_CREATED_AT = "created_at";
    public static final String PARAMETER_ORDER_BY_VALUE_UPDATED_AT = "updated_at";
    public static final String PARAMETER_ORDER_BY_VALUE_DELETE_AT = "delete_at";
    public static final String PARAMETER_ORDER_DIRECTION_VALUE_ASC = "asc";
    public static final String PARAMETER_ORDER_DIRECTION_VALUE_DESC = "desc";

    public OutputPort exaOut = getOutputPorts().createPort("exa");

    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

    public ListContents(final OperatorDescription description) {
        super(description);
        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));

        // name is nominal, version is integer, and createdAt, updatedAt and deleteAt are
        // date-time; counts and value sets are unknown before execution.
        final TableMetaData metaData = new TableMetaDataBuilder(MDInteger.newUnknown())
            .addNominal("name", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addInteger("version", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addDateTime("createdAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addDateTime("updatedAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .addDateTime("deleteAt", null, SetRelation.SUPERSET, MDInteger.newUnknown())
            .build();
        getTransformer().addRule(new GenerateNewMDRule(exaOut, metaData));
    }

    /**
     * The main method of the {@link Operator}, performs the calculations.
     */
    @Override
    public void doWork() throws OperatorException {
        final ConnectionInformation connection = selector.getConnection();
        // The empty default keeps result assigned, so an ignored IOException still leads to a
        // table on the port.
        Table result = ListContentsToTableConverter.getEmptyTable();
        try (
            final YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)
        ) {
            final String accountName = YassosAccountHandler.getAccountName(connection, this);
            final YassosAccountAuthProvider auth = YassosAccountHandler.getAuthProvider(connection, this);

            final String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
            final String prefix = getParameterAsString(PARAMETER_PREFIX);
            final ContainerContentsOrderBy orderBy;
            // Each category value selects its enum, and "name" or any unmatched string falls
            // through to NAME; for example "created_at" gives CREATED_AT, while an unexpected
            // "size" would give NAME.
            switch (getParameterAsString(PARAMETER_ORDER_BY)) {
                case PARAMETER_ORDER_BY_VALUE_VERSION:
                    orderBy = ContainerContentsOrderBy.VERSION;
                    break;
                case PARAMETER_ORDER_BY_VALUE_CREATED_AT:
                    orderBy = ContainerContentsOrderBy.CREATED_AT;
                    break;
                case PARAMETER_ORDER_BY_VALUE_UPDATED_AT:
                    orderBy = ContainerContentsOrderBy.UPDATED_AT;
                    break;
                case PARAMETER_ORDER_BY_VALUE_DELETE_AT:
                    orderBy = ContainerContentsOrderBy.DELETE_AT;
                    break;
                case PARAMETER_ORDER_BY_VALUE_NAME:
                default:
                    orderBy = ContainerContentsOrderBy.NAME;
            }
            final ContainerContentsOrderDirection orderDirection;
            // Only "desc" gives DESC; "asc" and any other string give ASC.
            switch (getParameterAsString(PARAMETER_ORDER_DIRECTION)) {
                case PARAMETER_ORDER_DIRECTION_VALUE_DESC:
                    orderDirection = ContainerContentsOrderDirection.DESC;
                    break;
                case PARAMETER_ORDER_DIRECTION_VALUE_ASC:
                default:
                    orderDirection = ContainerContentsOrderDirection.ASC;
            }
            final Map<String, String> metaFilters = new HashMap<>();
            // Each row of the list parameter is a key and value pair. Rows with a blank key are
            // skipped, the key gets the client's object-meta header prefix, and the value is
            // trimmed, with blank becoming null. For example, ("Status", " draft ") maps
            // prefix+"Status" to "draft". A repeated key keeps the last row's value, since put
            // replaces the earlier one.
            for (String[] pair : getParameterList(PARAMETER_METADATA_FILTER)) {
                String key = pair[0];
                String value = pair[1];
                if (StringUtils.isNotBlank(key)) {
                    metaFilters.put(YassosHttpClient.HEADER_X_OBJECT_META_PREFIX + key, StringUtils.trimToNull(value));
                }
            }
            // An empty filter map is sent as null rather than as an empty map; the boolean flag
            // sits between the prefix and the ordering arguments.
            final ContainerContentsResponse response = client.containerContents(
                accountName,
                containerName,
                prefix,
                getParameterAsBoolean(PARAMETER_LATEST),
                orderBy,
                orderDirection,
                metaFilters.isEmpty() ? null : metaFilters,
                auth
            );
            result = ListContentsToTableConverter.convert(response);
        } catch (ClientException | YassosConnectorException e) {
            throw new OperatorException(String.format("Failed to list contents. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            // failures while closing the client are ignored
        }
        selector.passDataThrough();
        // The connection is forwarded before the table is delivered; neither runs when an
        // OperatorException is thrown.
        exaOut.deliver(new IOTable(result));
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        final List<ParameterType> types = super.getParameterTypes();

        // The first three parameters are inserted ahead of the inherited ones, while the ordering
        // and filter parameters below are appended after them.
        types.add(0, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name the object resides in", new ContainerSuggestionProvider(), "", false));
        types.add(1, new ParameterTypeString(PARAMETER_PREFIX, "Optional prefix which should start with a leading slash, e.g., /myfolder/sub/files-", true, false));
        types.add(2, new ParameterTypeBoolean(PARAMETER_LATEST, "The version of the object to retrieve; if left blank, the latest available is retrieved", true, false));
        // Default index 0 selects "name"; the two setters mark it as required and not an expert
        // setting.
        final ParameterTypeCategory orderBy = new ParameterTypeCategory(PARAMETER_ORDER_BY, "order by",
            new String[]{
                PARAMETER_ORDER_BY_VALUE_NAME,
                PARAMETER_ORDER_BY_VALUE_VERSION,
                PARAMETER_ORDER_BY_VALUE_CREATED_AT,
                PARAMETER_ORDER_BY_VALUE_UPDATED_AT,
                PARAMETER_ORDER_BY_VALUE_DELETE_AT
            }, 0);
        orderBy.setOptional(false);
        orderBy.setExpert(false);
        types.add(orderBy);
        // Default index 0 is "asc", which agrees with the fallback branch in doWork.
        final ParameterTypeCategory orderDirection = new ParameterTypeCategory(PARAMETER_ORDER_DIRECTION, "order direction",
            new String[]{
                PARAMETER_ORDER_DIRECTION_VALUE_ASC,
                PARAMETER_ORDER_DIRECTION_VALUE_DESC
            }, 0);
        orderDirection.setOptional(false);
        orderDirection.setExpert(false);
        types.add(orderDirection);
        // Key and value are both optional strings, so blank keys are accepted here and then
        // dropped in doWork instead of being rejected.
        types.add(new ParameterTypeList(PARAMETER_METADATA_FILTER, "Optional metadata filters. Each filter is a key-value pair where the key is a generic metadata key name (e.g. Author) \u2014 the X-Object-Meta- prefix is added automatically. Both key and value are matched case-insensitively. Multiple filters are combined with AND logic.",
            new ParameterTypeString(PARAMETER_METADATA_FILTER_ITEM_KEY, "metadata filter key (e.g. Author)", true, false),
            new ParameterTypeString(PARAMETER_METADATA_FILTER_ITEM_VALUE, "metadata filter value (case-insensitive substring match)", true, false),
            true
        ));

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
