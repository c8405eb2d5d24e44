/*
 * Defines the yassos connection type: its schema (data model plus form layout), validation, a live
 * connection test, and static accessors that operators use to build a client, an auth provider and
 * the account name from a stored connection. The test and the accessors resolve values through
 * ValueProviderHandlerRegistry.injectValues and read the result as a flat map keyed "group.param",
 * so lookups like "basic.url" rely on the same form that key() builds for the schema. The schema
 * has a single "basic" group and offers token as the only auth method, which getAuthProvider
 * enforces. Timeouts default to "0" both in the schema and in getClient.
 */
package com.solrevex.extension.yassos_connector.connection;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.configuration.ConnectionConfiguration;
import com.solrevex.connection.schema.ConnectionSchemaHandler;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.studio.PropertiesI18nSource;
import com.solrevex.connection.util.ParameterUtility;
import com.solrevex.connection.util.TestExecutionContext;
import com.solrevex.connection.util.TestResult;
import com.solrevex.connection.util.ValidationResult;
import com.solrevex.connection.valueprovider.handler.ValueProviderHandlerRegistry;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.extension.yassos_connector.util.AssertUtility;
import com.solrevex.operator.Operator;
import com.solrevex.tools.LogService;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.YassosAccountTokenAuthProvider;
import com.solrevex.yassos.client.YassosHttpClient;
import com.solrevex.yassos.client.response.InfoResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;

/**
 * The single constant makes the handler a singleton; PluginInityassosConnector registers and
 * unregisters this INSTANCE.
 */
public enum YassosAccountHandler implements ConnectionSchemaHandler {

	INSTANCE;

	public static final String CONNECTION_TYPE = "yassos";
	/**
	 * Equals the extension id, a colon, and CONNECTION_TYPE; it is the schema id and the key under
	 * which both this handler and the GUI provider are registered.
	 */
	public static final String FULL_TYPE = "yassos_connector:yassos";

	public static final String GROUP_BASIC = "basic";

	public static final String PARAMETER_URL = "url";
	public static final String PARAMETER_CONNECT_TIMEOUT = "connect_timeout";
	public static final String PARAMETER_READ_TIMEOUT = "read_timeout";
	public static final String PARAMETER_WRITE_TIMEOUT = "write_timeout";
	public static final String PARAMETER_ACCOUNT_AUTH_METHOD = "auth_method";
	/**
	 * The only accepted auth method: it is the sole enum value and the default in the model, and
	 * the one value getAuthProvider accepts.
	 */
	public static final String PARAMETER_ACCOUNT_AUTH_METHOD_VALUE_TOKEN = "token";
	public static final String PARAMETER_ACCOUNT_AUTH_TOKEN = "auth_token";
	public static final String PARAMETER_ACCOUNT_NAME = "account_name";

	private static final String OPERATOR_CANNOT_BE_NULL = "'operator' cannot be null";
	private static final String CONNECTION_CANNOT_BE_NULL = "'connection' cannot be null";

	/**
	 * Loaded as the "en" resource when getConnectionSchema resolves labels and tooltips.
	 */
	private static final String I18N_BUNDLE = "com/solrevex/extension/resources/i18n/GUIyassosConnector.properties";

	@Override
	public String getType() {
		return FULL_TYPE;
	}

	@Override
	public ValidationResult validate(ConnectionInformation connection) {
		// A missing connection or configuration yields a nullable result rather than a list of
		// field errors.
		if (connection == null) {
			return ValidationResult.nullable();
		}

		ConnectionConfiguration configuration = connection.getConfiguration();
		if (configuration == null) {
			return ValidationResult.nullable();
		}

		// The LinkedHashMap keeps errors in the order checked below (url, account name, auth
		// method, then the timeouts); a repeated key would overwrite the earlier message.
		Map<String, String> errors = new LinkedHashMap<>();
		BiConsumer<String, String> errorCollector = errors::put;

		ParameterUtility.validateParameterValue(GROUP_BASIC, PARAMETER_URL, configuration, errorCollector);
		ParameterUtility.validateParameterValue(GROUP_BASIC, PARAMETER_ACCOUNT_NAME, configuration, errorCollector);
		ParameterUtility.validateParameterValue(GROUP_BASIC, PARAMETER_ACCOUNT_AUTH_METHOD, configuration,
				errorCollector);
		ParameterUtility.validateParameterValue(GROUP_BASIC, PARAMETER_CONNECT_TIMEOUT, configuration, errorCollector);
		ParameterUtility.validateParameterValue(GROUP_BASIC, PARAMETER_READ_TIMEOUT, configuration, errorCollector);
		ParameterUtility.validateParameterValue(GROUP_BASIC, PARAMETER_WRITE_TIMEOUT, configuration, errorCollector);

		return errors.isEmpty() ? ValidationResult.success("validation.success")
				: ValidationResult.failure("validation.failed", errors);
	}

	@Override
	public TestResult test(TestExecutionContext<ConnectionInformation> testContext) {
		ConnectionInformation connection = testContext.getSubject();
		// No operator is passed here, unlike the static accessors, because a test runs outside any
		// operator.
		Map<String, String> values = ValueProviderHandlerRegistry.getInstance().injectValues(connection, null, false);
		String url = values.get("basic.url");

		// isBlank also covers null, so a URL key absent from the map fails here.
		if (StringUtils.isBlank(url)) {
			return TestResult.failure("test.connection_failed", "URL cannot be empty");
		}

		if (StringUtils.endsWith(url, "/")) {
			return TestResult.failure("test.connection_failed", "URL cannot end with /");
		} else if (!(StringUtils.startsWith(url, "http")
				|| StringUtils.startsWith(url, "https"))) {
			return TestResult.failure("test.connection_failed",
					"URL must start with valid protocol 'http' or 'https'");
		}

		// Try-with-resources closes the client after getInfo, and any exception from construction
		// or the call becomes a failed test.
		try (YassosHttpClient client = new YassosHttpClient(url)) {
			InfoResponse response = client.getInfo();

			// The message is built lazily, only when fine logging is enabled.
			LogService.getRoot().fine(() -> String.format("Connected to yassos '%s'. Remote time zone is '%s'.",
					response.getData().getVersion(), response.getData().getTimeZone()));
		} catch (Exception e) {
			// The same text goes to the log and to the test result.
			String msg = String.format("Couldn't connect to yassos. Reason: %s", e.getMessage());
			LogService.getRoot().severe(() -> msg);
			return TestResult.failure("test.connection_failed", msg);
		}

		return TestResult.success("test.success");
	}

	@Override
	public void initialize() {
	}

	/**
	 * initialize does nothing, so the handler always reports itself ready.
	 */
	@Override
	public boolean isInitialized() {
		return true;
	}

	/**
	 * Builds a client from the URL and the three timeouts. A value like "30" parses to 30, while
	 * non-numeric text makes Integer.parseInt throw NumberFormatException rather than
	 * YassosConnectorException.
	 */
	public static YassosConnectorClient getClient(final ConnectionInformation connection, final Operator operator)
			throws YassosConnectorException {
		// Both arguments are checked before any values are injected.
		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);

		Map<String, String> values = ValueProviderHandlerRegistry.getInstance().injectValues(connection, operator,
				false);
		String url = values.get("basic.url");
		String connectTimeout = values.get("basic.connect_timeout");
		String readTimeout = values.get("basic.read_timeout");
		String writeTimeout = values.get("basic.write_timeout");
		// a cleared timeout takes the default, 0 (no timeout)
		return new YassosConnectorClient(url, Integer.parseInt(StringUtils.defaultIfBlank(connectTimeout, "0")),
				Integer.parseInt(StringUtils.defaultIfBlank(readTimeout, "0")),
				Integer.parseInt(StringUtils.defaultIfBlank(writeTimeout, "0")));
	}

	/**
	 * Picks the auth provider from the stored method. Any other value, including a missing one,
	 * ends in the exception; a null method formats as "'null' is not a valid authentication
	 * method".
	 */
	public static YassosAccountAuthProvider getAuthProvider(final ConnectionInformation connection,
															final Operator operator) throws YassosConnectorException {
		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);

		Map<String, String> values = ValueProviderHandlerRegistry.getInstance().injectValues(connection, operator,
				false);

		String authMethod = values.get("basic.auth_method");
		if (PARAMETER_ACCOUNT_AUTH_METHOD_VALUE_TOKEN.equals(authMethod)) {
			// The token is handed over as injectValues returned it; the model marks this parameter
			// encrypted.
			String authToken = values.get("basic.auth_token");
			return new YassosAccountTokenAuthProvider(authToken);
		}
		throw new YassosConnectorException(String.format("'%s' is not a valid authentication method", authMethod));
	}

	/**
	 * Returns the injected account name as is, with no blank check.
	 */
	public static String getAccountName(final ConnectionInformation connection, final Operator operator)
			throws YassosConnectorException {
		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);

		Map<String, String> values = ValueProviderHandlerRegistry.getInstance().injectValues(connection, operator,
				false);
		return values.get("basic.account_name");
	}

	@Override
	public ConnectionSchema getConnectionSchema() {
		// Field order here sets the form order. URL, auth method, token and account name are
		// required; the timeouts are optional and carry tooltips.
		Ui ui = Ui.builder()
				.panel(GROUP_BASIC,
						Panel.builder().field(Field.builder().param(key(GROUP_BASIC, PARAMETER_URL)).required(true).build())
								.field(Field.builder().param(key(GROUP_BASIC, PARAMETER_ACCOUNT_AUTH_METHOD))
										.required(true).tooltip(true).build())
								.field(Field.builder().param(key(GROUP_BASIC, PARAMETER_ACCOUNT_AUTH_TOKEN)).required(true)
										.tooltip(true).build())
								.field(Field.builder().param(key(GROUP_BASIC, PARAMETER_ACCOUNT_NAME)).required(true)
										.build())
								.field(Field.builder().param(key(GROUP_BASIC, PARAMETER_CONNECT_TIMEOUT)).tooltip(true).build())
								.field(Field.builder().param(key(GROUP_BASIC, PARAMETER_READ_TIMEOUT)).tooltip(true).build())
								.field(Field.builder().param(key(GROUP_BASIC, PARAMETER_WRITE_TIMEOUT)).tooltip(true).build())
								.build())
				.build();

		// The auth method is restricted to the single token value. The timeout defaults of "0"
		// match the fallback that getClient applies to blank values.
		Model model = Model.builder()
				.group(GROUP_BASIC,
						Group.builder().parameter(PARAMETER_URL, ScalarParameter.builder().build())
								.parameter(PARAMETER_ACCOUNT_AUTH_METHOD,
										ScalarParameter.builder().enumValues(
														List.of(PARAMETER_ACCOUNT_AUTH_METHOD_VALUE_TOKEN))
												.defaultValue(PARAMETER_ACCOUNT_AUTH_METHOD_VALUE_TOKEN).build())
								.parameter(PARAMETER_ACCOUNT_AUTH_TOKEN,
										ScalarParameter.builder().encrypted(true).build())
								.parameter(PARAMETER_ACCOUNT_NAME, ScalarParameter.builder().build())
								.parameter(PARAMETER_CONNECT_TIMEOUT, ScalarParameter.builder().defaultValue("0").build())
								.parameter(PARAMETER_READ_TIMEOUT, ScalarParameter.builder().defaultValue("0").build())
								.parameter(PARAMETER_WRITE_TIMEOUT, ScalarParameter.builder().defaultValue("0").build())
								.build())
				.build();

		// The i18n texts are resolved against this model and UI, so every group and parameter
		// above needs keys in the bundle.
		return ConnectionSchema.builder().id(FULL_TYPE).handlerClass(getClass().getName()).icon("META-INF/icon.png")
				.model(model).ui(ui)
				.i18n(PropertiesI18nSource.create().resource("en", I18N_BUNDLE).resolve(FULL_TYPE, model, ui)).build();
	}

	/**
	 * For example, key("basic", "url") gives "basic.url", the same form as the literal keys read
	 * from injected value maps.
	 */
	private static String key(String group, String param) {
		return group + "." + param;
	}
}
