/*
 * Operator that grants a read or write permission on a container and outputs the created
 * permission as a table. The constructor sets up connection handling and declares seven output
 * columns. doWork gathers the account name, auth provider and parameters, turns blank optional
 * inputs into null, calls the client and converts the response. Container names are suggested
 * through ContainerSuggestionProvider, and privileges come from a fixed two-entry list. Label,
 * token and expiration are optional.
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
import com.solrevex.extension.yassos_connector.util.CreateContainerPermissionToTableConverter;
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
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeDateTimeString;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainerPermissionResponse;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The operator for creating a container permission.
 */
public class CreateContainerPermission extends Operator implements ConnectionSelectionProvider {

	public static final String PARAMETER_CONTAINER_NAME = "container_name";
	public static final String PARAMETER_PRIVILEGE = "privilege";
	public static final String PARAMETER_LABEL = "label";

	public static final String PARAMETER_TOKEN = "token";
	public static final String PARAMETER_EXPIRATION = "expiration";

	/**
	 * Choices for the privilege parameter, built from the enum's string forms; doWork turns the
	 * chosen entry back into the enum with valueOf.
	 */
	public static final String[] PRIVILEGES = { ContainerPermissionPrivilege.READ.toString(), ContainerPermissionPrivilege.WRITE.toString() };

	public OutputPort exaOut = getOutputPorts().createPort("exa");
	private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);

	public CreateContainerPermission(OperatorDescription description) {
		super(description);
		this.selector.makeDefaultPortTransformation();
		getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));

		TableMetaData metaData = new TableMetaDataBuilder(MDInteger.newUnknown())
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

	@Override
	public void doWork() throws OperatorException {
		ConnectionInformation connection = this.selector.getConnection();
		Table result = CreateContainerPermissionToTableConverter.getEmptyTable();
		try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {
			String accountName = YassosAccountHandler.getAccountName(connection, this);
			YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, this);
			String containerName = getParameterAsString(PARAMETER_CONTAINER_NAME);
			String privilege = getParameterAsString(PARAMETER_PRIVILEGE);
			String labelParam = getParameterAsString(PARAMETER_LABEL);
			String tokenParam = getParameterAsString(PARAMETER_TOKEN);

			// Blank or whitespace-only label and token parameters become null, so the client
			// receives null for any input the user left blank.
			String label = null;
			if (StringUtils.isNotBlank(labelParam)) {
				label = labelParam;
			}

			String token = null;
			if (StringUtils.isNotBlank(tokenParam)) {
				token = tokenParam;
			}

			String expirationParam = getParameterAsString(PARAMETER_EXPIRATION);

			Long expiration = null;
			// Expiration must be an ISO date-time with an offset or zone, because Instant.from
			// needs one. A value such as 2011-12-03T10:15:30 with no offset parses but fails the
			// conversion, and both kinds of failure surface as DateTimeException.
			if (StringUtils.isNotBlank(expirationParam)) {
				try {
					TemporalAccessor ta = DateTimeFormatter.ISO_DATE_TIME.parse(expirationParam);
					Instant i = Instant.from(ta);
					// Converted to whole epoch seconds by integer division, so 1999 ms after the
					// epoch becomes 1 and any fraction of a second is dropped.
					expiration = i.toEpochMilli() / 1000;
				} catch (DateTimeException e) {
					throw new OperatorException(String.format("Failed to parse delete at. Reason: %s", e.getMessage()), e);
				}
			}

			// label, token and expiration are null here when their parameters were blank.
			ContainerPermissionResponse response = client.containerPermissionCreation(accountName, containerName, ContainerPermissionPrivilege.valueOf(privilege), label, token, expiration, authProvider);
			result = CreateContainerPermissionToTableConverter.convert(response);
		} catch (ClientException | YassosConnectorException e) {
			// This catches only client and connector failures. The OperatorException thrown above
			// for a bad expiration passes through untouched, because it is not one of the caught
			// types.
			throw new OperatorException(String.format("Failed to create container permission. Reason: %s", e.getMessage()), e);
		} catch (IOException e) {
			// ignore
		}
		// If an IOException was swallowed, result may still be the empty table from the start of
		// doWork, and it is delivered anyway.
		this.selector.passDataThrough();
		this.exaOut.deliver(new IOTable(result));
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> parameterTypes = super.getParameterTypes();
		// Suggestions come from ContainerSuggestionProvider, which resolves this operator's
		// connection selector.
		parameterTypes.add(0, new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name the object resides in", new ContainerSuggestionProvider(), "", false));
		parameterTypes.add(1, new ParameterTypeCategory(PARAMETER_PRIVILEGE, "The privilege", PRIVILEGES, 0));
		parameterTypes.add(2, new ParameterTypeString(PARAMETER_LABEL, "The optional label", true, true));
		// Each add shifts the entries after it. Label goes in at 2, token at 2 pushes it to 3, and
		// expiration at 3 pushes it to 4. The order is container_name, privilege, token,
		// expiration, label, then the inherited parameters.
		parameterTypes.add(2, new ParameterTypeString(PARAMETER_TOKEN, "The optional token", true, true));

		// The ISO_DATE_TIME formatter given here matches the one doWork uses to parse the value.
		parameterTypes.add(3, new ParameterTypeDateTimeString(PARAMETER_EXPIRATION, "Optional date and time when this permission will be invalid, e.g., 2011-12-03T10:15:30+01:00[Europe/Paris])", true, true, DateTimeFormatter.ISO_DATE_TIME));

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
