/*
 * Tests the YaSSOS connection handler and GUI provider that YassosTestBase registers through the
 * plug-in init. It covers registry lookup and removal on teardown, validation errors for blank
 * required fields, and connection tests against the running server and against bad URLs. It also
 * covers the editor panel showing each parameter and writing an edit back. The handler and
 * provider are looked up in the registries on each call, so a teardown shows up at once.
 */
package com.solrevex.extension.yassos_connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.connection.ConnectionHandler;
import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.gui.AbstractConnectionGUI;
import com.solrevex.connection.gui.ConnectionGUIProvider;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.connection.util.ParameterUtility;
import com.solrevex.connection.util.TestExecutionContext;
import com.solrevex.connection.util.TestResult;
import com.solrevex.connection.util.TestResult.ResultType;
import com.solrevex.connection.util.ValidationResult;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.gui.YassosAccountGUI;
import com.solrevex.extension.yassos_connector.gui.YassosAccountGUIProvider;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

class YassosConnectionTest extends YassosTestBase {

	private static ConnectionHandler handler() {
		return ConnectionHandlerRegistry.getInstance().getHandler(YassosAccountHandler.FULL_TYPE);
	}

	private static ConnectionGUIProvider guiProvider() {
		return ConnectionGUIRegistry.INSTANCE.getGUIProvider(YassosAccountHandler.FULL_TYPE);
	}

	private static TestResult testUrl(String url) {
		// Runs the handler's test on a connection built with the given URL and the shared token,
		// in a new execution context each time.
		return handler().test(new TestExecutionContext<>(connection(url, TOKEN)));
	}

	@Test
	void pluginInitRegistersAndTeardownRemovesHandlerAndGui() {
		assertSame(YassosAccountHandler.INSTANCE, handler());
		assertInstanceOf(YassosAccountGUIProvider.class, guiProvider());
		try {
			// GUI teardown runs before plug-in teardown, the reverse of the setup order.
			PluginInityassosConnector.tearDownGUI();
			PluginInityassosConnector.tearDown();
			assertNull(handler());
			assertNull(guiProvider());
		} finally {
			// The finally block registers both again even if an assertion fails, so later tests
			// that use the shared registries still find the handler.
			PluginInityassosConnector.initPlugin();
			PluginInityassosConnector.initGui(null);
		}
	}

	@Test
	void validateNamesBlankRequiredFields() {
		// A new connection straight from the handler, with url and account_name left blank.
		ConnectionInformation fresh = handler().createNewConnectionInformation("fresh");

		ValidationResult blank = handler().validate(fresh);
		ValidationResult filled = handler().validate(connection(server.getUrl(), TOKEN));

		assertEquals(ResultType.FAILURE, blank.getType());
		// Errors are keyed by the full "group.name" key, and only these two fields are reported.
		assertEquals(Map.of("basic.url", ParameterUtility.BLANK, "basic.account_name", ParameterUtility.BLANK),
				blank.getParameterErrorMessages());
		assertEquals(ResultType.SUCCESS, filled.getType());
		assertEquals("validation.success", filled.getMessageKey());
	}

	@Test
	void testConnectsOrNamesTheProblem() throws Exception {
		int closedPort;
		// Port 0 lets the system pick a free port; the socket is closed at once, so connecting to
		// that port should be refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}

		assertEquals(ResultType.SUCCESS, testUrl(server.getUrl()).getType());
		// Each malformed URL is rejected with its own message before any connection is tried.
		assertEquals("URL cannot be empty", testUrl("").getMessage());
		assertEquals("URL cannot end with /", testUrl(server.getUrl() + "/").getMessage());
		assertEquals("URL must start with valid protocol 'http' or 'https'", testUrl("ftp://127.0.0.1").getMessage());
		TestResult refused = testUrl("http://127.0.0.1:" + closedPort);
		assertEquals(ResultType.FAILURE, refused.getType());
		// A refused connection is a FAILURE whose message begins with a fixed prefix; the
		// assertion prints the full message if it differs.
		assertTrue(refused.getMessage().startsWith("Couldn't connect to yassos."), refused.getMessage());
	}

	@Test
	void editorPanelListsFieldsAndSavesEdits() {
		ConnectionInformation ci = connection(server.getUrl(), TOKEN);

		AbstractConnectionGUI panel = guiProvider().edit(null, ci, null, true);

		assertInstanceOf(YassosAccountGUI.class, panel);
		// Each field's text must equal the stored value of the same "basic." key.
		for (String key : List.of("url", "auth_method", "auth_token", "account_name", "connect_timeout",
				"read_timeout", "write_timeout")) {
			assertEquals(ci.getConfiguration().getParameter("basic." + key).getValue(),
					panel.getField("basic." + key).getText(), key);
		}
		// The token is edited in a password field, so its text is masked on screen.
		assertInstanceOf(JPasswordField.class, panel.getField("basic.auth_token"));
		// save() writes the field back into the same ConnectionInformation passed to edit, which
		// the next assertion reads.
		panel.getField("basic.account_name").setText("other");
		panel.save();
		assertEquals("other", ci.getConfiguration().getParameter("basic.account_name").getValue());
	}
}
