/*
 * Shared fixture for the YaSSOS connector tests. Once per test class it starts a server on a free
 * port with one account and token, opens a client for checking server state directly, and
 * registers the plug-in, its GUI and its operators. Helpers then build connections from the
 * registered handler, create operators by key with the connection on their "connection" port, run
 * them, and read outputs as tables or columns. server, client and tmp are static and set in
 * startServerAndPlugin, so every helper depends on it having run.
 */
package com.solrevex.extension.yassos_connector;

import static org.junit.jupiter.api.Assertions.fail;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.belt.table.Table;
import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.ConnectionInformationContainerIOObject;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.nio.file.SimpleFileObject;
import com.solrevex.tools.OperatorService;
import com.solrevex.yassos.client.YassosAccountTokenAuthProvider;
import com.solrevex.yassos.client.YassosHttpClient;
import com.solrevex.yassos.server.YassosServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the YaSSOS stand-in on a free port and joins the plug-in as the host does; operators get a connection
 * made by the registered handler.
 */
public abstract class YassosTestBase {

	/**
	 * The server accepts only this account with this token; AUTH wraps the same token for direct
	 * client calls.
	 */
	protected static final String ACCOUNT = "acme";
	protected static final String TOKEN = "acme-token";
	protected static final YassosAccountTokenAuthProvider AUTH = new YassosAccountTokenAuthProvider(TOKEN);

	protected static YassosServer server;
	protected static YassosHttpClient client;

	@TempDir
	protected static Path tmp;

	@BeforeAll
	static void startServerAndPlugin() throws IOException {
		// Set before initGui so that building Swing components does not need a display.
		System.setProperty("java.awt.headless", "true");
		// Port 0 picks a free port; getUrl then gives the address actually bound, which the client
		// and the connections use.
		server = YassosServer.start(0, Map.of(ACCOUNT, TOKEN), null, null);
		client = new YassosHttpClient(server.getUrl());
		PluginInityassosConnector.initPlugin();
		PluginInityassosConnector.initGui(null);
		// Registering the operator descriptors makes keys such as "list_containers" resolvable by
		// createOperator.
		OperatorService.registerOperators("com/solrevex/extension/resources/OperatorsyassosConnector.xml",
				YassosTestBase.class.getClassLoader());
	}

	@AfterAll
	static void stopServerAndPlugin() throws Exception {
		// Teardown runs in the reverse of the setup order: GUI, plug-in, then client, then server.
		PluginInityassosConnector.tearDownGUI();
		PluginInityassosConnector.tearDown();
		client.close();
		server.stop();
	}

	/** A new connection from the registered handler with url, account and token set. */
	protected static ConnectionInformation connection(String url, String token) {
		// Taking the connection from the registered handler gives it the handler's defaults for
		// every parameter not set below.
		ConnectionInformation ci = ConnectionHandlerRegistry.getInstance().getHandler(YassosAccountHandler.FULL_TYPE)
				.createNewConnectionInformation("test");
		ci.getConfiguration().getParameter("basic.url").setValue(url);
		ci.getConfiguration().getParameter("basic.account_name").setValue(ACCOUNT);
		ci.getConfiguration().getParameter("basic.auth_token").setValue(token);
		return ci;
	}

	/** The operator of the key with the connection on its port and the given parameters (key, value, ...). */
	protected static Operator op(ConnectionInformation ci, String key, String... parameters) {
		Operator op = OperatorService.createOperator(key);
		// The connection reaches the operator as a container object on its "connection" input
		// port.
		op.getInputPorts().getPortByName("connection").receive(new ConnectionInformationContainerIOObject(ci));
		// Parameters come as key, value pairs, so ("container_name", "x", "versioning", "true")
		// sets two; an odd count makes the last key read past the end of the array.
		for (int i = 0; i < parameters.length; i += 2) {
			op.setParameter(parameters[i], parameters[i + 1]);
		}
		return op;
	}

	protected static Operator op(String key, String... parameters) {
		// Uses the running server's URL and the valid token.
		return op(connection(server.getUrl(), TOKEN), key, parameters);
	}

	protected static Operator run(String key, String... parameters) throws OperatorException {
		Operator op = op(key, parameters);
		op.execute();
		return op;
	}

	/** Runs write_object with the input and parameters. */
	protected static Operator write(IOObject input, String... parameters) throws OperatorException {
		Operator op = op("write_object", parameters);
		// The input must reach the "input" port before execute, which reads it.
		op.getInputPorts().getPortByName("input").receive(input);
		op.execute();
		return op;
	}

	/** A file object of a new .txt file with the text. */
	protected static SimpleFileObject textFile(String text) throws IOException {
		// A random UUID name keeps files from different calls apart; writeString returns the path,
		// which is turned into a File.
		return new SimpleFileObject(Files.writeString(tmp.resolve(UUID.randomUUID() + ".txt"), text).toFile());
	}

	protected static <T extends IOObject> T output(Operator op, String port, Class<T> type) throws OperatorException {
		return op.getOutputPorts().getPortByName(port).getData(type);
	}

	protected static Table table(Operator op) throws OperatorException {
		// Operators that produce tables put them on the "exa" port as an IOTable.
		return output(op, "exa", IOTable.class).getTable();
	}

	protected static List<Object> column(Table table, int column) {
		List<Object> values = new ArrayList<>();
		// Reads one column by index, row by row, in table order.
		for (int row = 0; row < table.height(); row++) {
			values.add(table.get(row, column));
		}
		return values;
	}

	/** The first cause of the type in the chain of e. */
	protected static <T extends Throwable> T cause(Throwable e, Class<T> type) {
		// The check starts at e itself and then follows getCause.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (type.isInstance(t)) {
				return type.cast(t);
			}
		}
		// fail throws, so this return never yields a value; its generic result only satisfies the
		// return type.
		return fail("No " + type.getSimpleName() + " in " + e);
	}
}
