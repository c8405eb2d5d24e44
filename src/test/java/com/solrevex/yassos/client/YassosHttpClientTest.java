/*
 * Tests client calls made directly against a server started once for the whole class, with one
 * account, that account's password and admin credentials. The static client and server are shared
 * by all tests, so each test works on its own account or container names to avoid clashing. Tests
 * cover admin account handling with basic auth, interactive login, permission changes, health and
 * info, and argument checks on upload. Failures are checked through `assertCode`, which compares
 * the `ErrorCode` carried by the thrown `ClientException`.
 */
package com.solrevex.yassos.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.yassos.client.constant.AdminAuthMethod;
import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;
import com.solrevex.yassos.client.constant.ErrorCode;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.error.IllegalArgumentClientException;
import com.solrevex.yassos.client.response.AccountDetail;
import com.solrevex.yassos.client.response.InfoDetail;
import com.solrevex.yassos.server.YassosServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The client calls no operator makes, against the YaSSOS stand-in. */
class YassosHttpClientTest {

	/**
	 * Must match the token given to the server for account "acc" in `start`.
	 */
	private static final YassosAccountTokenAuthProvider AUTH = new YassosAccountTokenAuthProvider("acc-token");
	/**
	 * Must match the admin credentials passed as the last two arguments of `YassosServer.start`.
	 */
	private static final YassosAdminBasicAuthProvider ADMIN = new YassosAdminBasicAuthProvider("admin", "secret");

	private static YassosServer server;
	private static YassosHttpClient client;

	/**
	 * Static, so the one directory is shared by all tests; `file` gives each upload a unique name
	 * inside it.
	 */
	@TempDir
	static Path tmp;

	@BeforeAll
	static void start() throws Exception {
		// The maps give account "acc" its token and its interactive password; the client is
		// pointed at the URL the started server reports.
		server = YassosServer.start(0, Map.of("acc", "acc-token"), Map.of("acc", "pw"), "admin", "secret");
		client = new YassosHttpClient(server.getUrl());
	}

	@AfterAll
	static void stop() throws Exception {
		// The client is closed before the server is stopped.
		client.close();
		server.stop();
	}

	private static void assertCode(ErrorCode code, Executable call) {
		// `assertThrows` also accepts subclasses of `ClientException`, so argument errors are
		// checked by code here too.
		assertEquals(code, assertThrows(ClientException.class, call).getCode());
	}

	private static List<String> accountNames() throws ClientException {
		return client.accountList(ADMIN).getData().stream().map(AccountDetail::getName).toList();
	}

	private static File file(String text) throws Exception {
		return Files.writeString(Files.createTempFile(tmp, "upload", ".txt"), text).toFile();
	}

	@Test
	void accountAdminWithBasicAuth() throws Exception {
		// The response carries the new account's token, used below to show the account works.
		AccountDetail created = client.accountCreation("fresh", ADMIN).getData();

		assertEquals("fresh", created.getName());
		assertTrue(accountNames().contains("fresh"));
		client.containerCreation("fresh", "box", new YassosAccountTokenAuthProvider(created.getToken()));
		// A wrong admin password and no admin auth at all both fail with UNAUTHORIZED.
		assertCode(ErrorCode.UNAUTHORIZED, () -> client.accountList(new YassosAdminBasicAuthProvider("admin", "wrong")));
		assertCode(ErrorCode.UNAUTHORIZED, () -> client.accountDeletion("fresh", new YassosAdminNoneAuthProvider()));

		client.accountDeletion("fresh", ADMIN);
		assertFalse(accountNames().contains("fresh"));
	}

	@Test
	void interactiveAuthGivesAccountToken() throws Exception {
		// Logging in with the account name and password returns the token configured at start.
		AccountDetail account = client.interactiveAuth(new YassosInteractiveBasicAuthProvider("acc", "pw")).getData();

		assertEquals(List.of("acc", "acc-token"), List.of(account.getName(), account.getToken()));
		assertCode(ErrorCode.UNAUTHORIZED,
				() -> client.interactiveAuth(new YassosInteractiveBasicAuthProvider("acc", "wrong")));
	}

	@Test
	void permissionUpdateChangesWhatItsTokenMayDo() throws Throwable {
		client.containerCreation("acc", "team", AUTH);
		// Creates a READ permission bound to its own token, separate from the account token.
		UUID id = client.containerPermissionCreation("acc", "team", ContainerPermissionPrivilege.READ, "l",
				"team-token", null, AUTH).getData().getId();
		YassosAccountTokenAuthProvider teamToken = new YassosAccountTokenAuthProvider("team-token");
		// The same upload is tried twice: forbidden under READ, then allowed once the permission
		// is changed to WRITE.
		Executable upload = () -> client.objectUpload("acc", "team", teamToken, file("x"), "o", true, null, null,
				null, null);
		assertCode(ErrorCode.FORBIDDEN, upload);

		assertEquals(ContainerPermissionPrivilege.WRITE, client.containerPermissionUpdate("acc", "team", id,
				ContainerPermissionPrivilege.WRITE, AUTH).getData().getPrivilege());

		upload.execute();
		// The successful upload is the only object in the container.
		assertEquals(1, client.containerContents("acc", "team", AUTH).getData().size());
	}

	@Test
	void healthAndInfo() throws Exception {
		InfoDetail info = client.getInfo().getData();

		assertTrue(client.getHealth().getData().isHealthy());
		// The info response reports basic auth for admin calls and a non-blank version.
		assertEquals(AdminAuthMethod.BASIC, info.getAdminAuthMethod());
		assertFalse(info.getVersion().isBlank());
	}

	@Test
	void uploadRejectsBlankMetadataValue() throws Exception {
		client.containerCreation("acc", "checked", AUTH);

		// A metadata value of only whitespace is rejected with an argument error.
		IllegalArgumentClientException e = assertThrows(IllegalArgumentClientException.class, () -> client
				.objectUpload("acc", "checked", AUTH, file("x"), "o", true, null, null, null, Map.of("Author", " ")));

		assertEquals("'metadataValue' cannot be blank", e.getMessage());
		assertEquals(ErrorCode.ILLEGAL_ARGUMENT, e.getCode());
		// The rejected upload stored nothing, so object "o" is not found.
		assertCode(ErrorCode.NOT_FOUND, () -> client.objectMetaDataRetrieval("acc", "checked", AUTH, "o"));
	}
}
