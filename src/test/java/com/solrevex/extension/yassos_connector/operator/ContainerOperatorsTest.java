/*
 * Tests the container and container-permission operators against the shared server. Each test runs
 * an operator through the base helpers and then checks the result with the direct client. All
 * tests in the class share one server and account, so each uses its own container names and
 * compares against the full sorted container list, never a fixed count. The tests also check that
 * a bad expiration or permission id fails without changing the server, that a wrong token surfaces
 * as UNAUTHORIZED, and that container name suggestions appear only once the operator is in a
 * process.
 */
package com.solrevex.extension.yassos_connector.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.Process;
import com.solrevex.belt.table.Table;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.extension.yassos_connector.YassosTestBase;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosAccountTokenAuthProvider;
import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;
import com.solrevex.yassos.client.constant.ErrorCode;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainerDetail;
import com.solrevex.yassos.client.response.ContainerPermissionDetail;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContainerOperatorsTest extends YassosTestBase {

	private static List<String> containerNames() throws ClientException {
		return client.containerList(ACCOUNT, AUTH).getData().stream().map(ContainerDetail::getName).sorted().toList();
	}

	private static List<ContainerPermissionDetail> permissions(String container) throws ClientException {
		return client.containerPermissions(ACCOUNT, container, AUTH).getData();
	}

	private static ContainerPermissionDetail permission(String container, ContainerPermissionPrivilege privilege,
			String token) throws ClientException {
		// Creates the container first, so each caller needs only one call to get a container with
		// one permission.
		client.containerCreation(ACCOUNT, container, AUTH);
		return client.containerPermissionCreation(ACCOUNT, container, privilege, null, token, null, AUTH).getData();
	}

	@Test
	void createContainer() throws Exception {
		Table table = table(run("create_container", "container_name", "created", "versioning", "true"));

		// Column 0 holds the name and column 1 the versioning flag as the string "true".
		assertEquals(List.of("created", "true"), List.of(table.get(0, 0), table.get(0, 1)));
		assertTrue(client.containerList(ACCOUNT, AUTH).getData().stream()
				.anyMatch(c -> c.getName().equals("created") && c.isVersioning()));
	}

	@Test
	void listContainers() throws Exception {
		client.containerCreation(ACCOUNT, "listed-a", true, AUTH);
		client.containerCreation(ACCOUNT, "listed-b", AUTH);

		Table table = table(run("list_containers"));

		List<Object> names = column(table, 0);
		assertEquals(containerNames(), names);
		// Rows are found by name because containers made by other tests of the class also appear
		// in the list.
		assertEquals("true", table.get(names.indexOf("listed-a"), 1));
		assertEquals("false", table.get(names.indexOf("listed-b"), 1));
		// cleared timeouts take the default
		ConnectionInformation cleared = connection(server.getUrl(), TOKEN);
		// An emptied read_timeout still lists the same containers, so a blank timeout falls back
		// to a default.
		cleared.getConfiguration().getParameter("basic.read_timeout").setValue("");
		Operator op = op(cleared, "list_containers");
		op.execute();
		assertEquals(names, column(table(op), 0));
	}

	@Test
	void deleteContainer() throws Exception {
		client.containerCreation(ACCOUNT, "doomed", AUTH);

		run("delete_container", "container_name", "doomed");

		assertFalse(containerNames().contains("doomed"));
	}

	@Test
	void createContainerPermissionGrantsItsToken() throws Exception {
		client.containerCreation(ACCOUNT, "shared", AUTH);

		// The privilege is given upper-case and the expiration as an ISO-8601 instant with a "Z"
		// offset.
		Table table = table(run("create_container_permission", "container_name", "shared", "privilege", "WRITE",
				"label", "ci", "token", "shared-write", "expiration", "2999-01-01T00:00:00Z"));

		// Columns 1 to 4 hold the token, the privilege in lower case ("write"), the label and the
		// expiration as an Instant.
		assertEquals(List.of("shared-write", "write", "ci", Instant.parse("2999-01-01T00:00:00Z")),
				List.of(table.get(0, 1), table.get(0, 2), table.get(0, 3), table.get(0, 4)));
		// Column 0 is the new permission's id as a string; it is the container's only permission,
		// hence get(0).
		assertEquals(table.get(0, 0), permissions("shared").get(0).getId().toString());
		// the token may now upload to the container
		client.objectUpload(ACCOUNT, "shared", new YassosAccountTokenAuthProvider("shared-write"),
				textFile("x").getFile(), "by-permission", true, null, null, null, null);
		// The upload succeeds with the granted token, leaving exactly one object in the container.
		assertEquals(1, client.containerContents(ACCOUNT, "shared", AUTH).getData().size());
	}

	@Test
	void listContainerPermissions() throws Exception {
		ContainerPermissionDetail read = permission("perms", ContainerPermissionPrivilege.READ, null);
		ContainerPermissionDetail write = client.containerPermissionCreation(ACCOUNT, "perms",
				ContainerPermissionPrivilege.WRITE, "w", null, null, AUTH).getData();

		Table table = table(run("list_container_permissions", "container_name", "perms"));

		// Rows follow creation order, read before write.
		assertEquals(List.of(read.getId().toString(), write.getId().toString()), column(table, 0));
		assertEquals(List.of(read.getToken(), write.getToken()), column(table, 1));
		assertEquals(List.of("read", "write"), column(table, 2));
	}

	@Test
	void deleteContainerPermissionRevokesItsToken() throws Exception {
		ContainerPermissionDetail permission = permission("revoked", ContainerPermissionPrivilege.READ, "revoked-read");

		run("delete_container_permission", "container_name", "revoked", "permission_id", permission.getId().toString());

		// Deleting the permission also revokes its token, so the next read with it fails with
		// UNAUTHORIZED.
		assertTrue(permissions("revoked").isEmpty());
		ClientException e = assertThrows(ClientException.class, () -> client.containerContents(ACCOUNT, "revoked",
				new YassosAccountTokenAuthProvider("revoked-read")));
		assertEquals(ErrorCode.UNAUTHORIZED, e.getCode());
	}

	@Test
	void permissionOperatorsRejectInvalidExpirationAndId() throws Exception {
		ContainerPermissionDetail kept = permission("guarded", ContainerPermissionPrivilege.READ, null);

		// "tomorrow" fails to parse at all.
		OperatorException e = assertThrows(OperatorException.class, () -> run("create_container_permission",
				"container_name", "guarded", "expiration", "tomorrow"));
		cause(e, DateTimeParseException.class);
		// This text has no offset, so it cannot become an instant; a DateTimeParseException would
		// pass this check too, since it is a DateTimeException.
		e = assertThrows(OperatorException.class, () -> run("create_container_permission",
				"container_name", "guarded", "expiration", "2030-01-01T10:00:00"));
		cause(e, DateTimeException.class);
		e = assertThrows(OperatorException.class, () -> run("delete_container_permission",
				"container_name", "guarded", "permission_id", "not-a-uuid"));
		cause(e, IllegalArgumentException.class);

		// None of the three failed runs changed the permissions; only the one made before them
		// remains.
		assertEquals(List.of(kept.getId()), permissions("guarded").stream().map(ContainerPermissionDetail::getId).toList());
	}

	@Test
	void wrongTokenSurfacesAsUnauthorized() {
		// The server rejects this token, so the operator fails.
		Operator op = op(connection(server.getUrl(), "wrong-token"), "list_containers");

		OperatorException e = assertThrows(OperatorException.class, op::execute);

		// The ClientException is looked up anywhere in the cause chain, since the operator wraps
		// it.
		assertEquals(ErrorCode.UNAUTHORIZED, cause(e, ClientException.class).getCode());
	}

	@Test
	void containerNameSuggestionsInProcess() throws Exception {
		client.containerCreation(ACCOUNT, "suggest-b", AUTH);
		client.containerCreation(ACCOUNT, "suggest-a", AUTH);
		Operator op = op("read_object");
		Operator wrongToken = op(connection(server.getUrl(), "wrong-token"), "read_object");

		// Before the operator joins a process its suggestion list is empty.
		assertEquals(List.of(), suggestions(op));
		new Process().addOperator(op);
		new Process().addOperator(wrongToken);

		// Once in a process the suggestions are the account's containers, sorted by name.
		assertEquals(containerNames(), suggestions(op));
		assertTrue(suggestions(op).containsAll(List.of("suggest-a", "suggest-b")));
		// With a rejected token the suggestions are empty instead of an error.
		assertEquals(List.of(), suggestions(wrongToken));
	}

	private static List<?> suggestions(Operator op) {
		// The container_name parameter is a suggestion type; its provider is asked for this
		// operator.
		return ((ParameterTypeSuggestion) op.getParameterType("container_name")).getSuggestionProvider()
				.getSuggestions(op, null);
	}
}
