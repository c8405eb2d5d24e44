/*
 * Exercises the object operators end to end: each test creates its own container with the shared
 * client, stores objects through the write operator, then checks what `read_object`,
 * `read_object_metadata`, `list_contents` or `delete_object` return, or what the store holds. The
 * private helpers chain: `read` runs `read_object` and takes its "output" port, `readFile` casts
 * that to a file object, and `readText` reads the file. `head` and `versions` go around the
 * operators and ask the client directly, so the assertions do not depend only on the operators
 * under test.
 */
package com.solrevex.extension.yassos_connector.operator;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.belt.table.MixedRowWriter;
import com.solrevex.belt.table.Table;
import com.solrevex.belt.table.Writers;
import com.solrevex.extension.yassos_connector.PluginInityassosConnector;
import com.solrevex.extension.yassos_connector.YassosTestBase;
import com.solrevex.extension.yassos_connector.error.YassosConnectorError;
import com.solrevex.extension.yassos_connector.error.YassosConnectorIllegalArgumentException;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.operator.nio.file.SimpleFileObject;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.yassos.client.constant.ErrorCode;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ObjectDetail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ObjectOperatorsTest extends YassosTestBase {

	/**
	 * Builds two rows; the second never sets column 2, so its "at" cell stays null, a missing
	 * value. The "origin" annotation lets tests check that annotations survive a write and a read.
	 */
	private static IOTable sampleTable() {
		MixedRowWriter writer = Writers.mixedRowWriter(List.of("name", "score", "at"),
				List.of(TypeId.NOMINAL, TypeId.REAL, TypeId.DATE_TIME), false);
		// `move` must come before each row's `set` calls, because `set` writes into the last row
		// added; calling `set` first would fail on an empty row list.
		writer.move();
		writer.set(0, "a");
		writer.set(1, 1.5);
		writer.set(2, Instant.parse("2024-01-02T03:04:05Z"));
		writer.move();
		writer.set(0, "b");
		writer.set(1, -2.0);
		IOTable table = new IOTable(writer.create());
		table.getAnnotations().put("origin", "unit");
		return table;
	}

	/** The object's response headers, names in lower case. */
	private static Map<String, String> head(String container, String name, Integer version) throws ClientException {
		// Header names are lowered with `Locale.ROOT` so lookups such as "etag" match whatever
		// case the server sends and whatever the default locale is; a header with several values
		// becomes one comma-joined string.
		Map<String, String> head = new HashMap<>();
		client.objectMetaDataRetrieval(ACCOUNT, container, AUTH, name, version)
				.forEach((k, v) -> head.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
		return head;
	}

	private static IOObject read(String... parameters) throws OperatorException {
		return output(run("read_object", parameters), "output", IOObject.class);
	}

	private static File readFile(String... parameters) throws OperatorException {
		// The cast throws `ClassCastException` if the object read is not a file, for example a
		// stored table.
		return ((FileObject) read(parameters)).getFile();
	}

	private static String readText(String... parameters) throws Exception {
		return Files.readString(readFile(parameters).toPath());
	}

	private static List<Integer> versions(String container) throws ClientException {
		// Yields one version number per listed entry, in the order the listing returns them.
		return client.containerContents(ACCOUNT, container, null, false, AUTH).getData().stream()
				.map(ObjectDetail::getVersion).toList();
	}

	@Test
	void writeObjectStoresTableAndFile() throws Exception {
		client.containerCreation(ACCOUNT, "written", AUTH);
		byte[] bytes = "a,b\n1,2\n".getBytes(UTF_8);
		Path csv = Files.write(tmp.resolve("report.csv"), bytes);

		// The "Author=Ann" metadata comes back as the header "x-object-meta-author", lower-cased
		// by `head`.
		Operator op = write(sampleTable(), "container_name", "written", "name", "tables/t1", "metadata", "Author=Ann");
		write(new SimpleFileObject(csv.toFile()), "container_name", "written", "name", "files/report");

		// The "through" port passes the input table on, annotated with the stored object's name
		// (with a leading slash) and its etag, which must equal the etag header.
		IOTable through = output(op, "through", IOTable.class);
		assertEquals("/tables/t1", through.getAnnotations().get(WriteObject.ANNOTATION_OBJECT_NAME));
		Map<String, String> head = head("written", "tables/t1", null);
		assertEquals(through.getAnnotations().get(WriteObject.ANNOTATION_OBJECT_ETAG), head.get("etag"));
		// The stored class, file extension and each annotation (under the
		// "x-object-meta-rm-file-annotation-" prefix) let a later read rebuild the object.
		assertEquals(IOTable.class.getName(), head.get("x-object-meta-rm-class"));
		assertEquals("ioo", head.get("x-object-meta-rm-file-extension"));
		assertEquals("unit", head.get("x-object-meta-rm-file-annotation-origin"));
		assertEquals("Ann", head.get("x-object-meta-author"));

		head = head("written", "files/report", null);
		assertEquals(SimpleFileObject.class.getName(), head.get("x-object-meta-rm-class"));
		// The extension comes from the local file "report.csv", since the object name
		// "files/report" has none.
		assertEquals("csv", head.get("x-object-meta-rm-file-extension"));
		File downloaded = tmp.resolve("downloaded").toFile();
		client.objectDownload(ACCOUNT, "written", AUTH, downloaded, "files/report");
		// The raw bytes of a plain file are stored unchanged.
		assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	void readObjectReturnsTableAndFileWithCacheOnAndOff() throws Exception {
		client.containerCreation(ACCOUNT, "read", AUTH);
		IOTable table = sampleTable();
		write(table, "container_name", "read", "name", "t");
		write(textFile("file content"), "container_name", "read", "name", "docs/report");

		// Both caching modes must give the same table, annotations and file content.
		for (String caching : List.of("false", "true")) {
			IOTable back = (IOTable) read("container_name", "read", "name", "t", "file_caching", caching);
			assertEquals(table.getTable().toString(), back.getTable().toString());
			assertEquals("unit", back.getAnnotations().get("origin"));
			assertEquals("file content", readText("container_name", "read", "name", "docs/report",
					"file_caching", caching));
		}
		// a safe local name; a cached file is served from the cache without downloading it again
		assertEquals("docs_report.txt",
				readFile("container_name", "read", "name", "docs/report", "file_caching", "false").getName());
		// Overwriting the cached copy shows which source a read uses: a read with no
		// "file_caching" parameter returns the local change, so the cache is the default, while
		// "false" downloads the stored content again.
		Path cached = readFile("container_name", "read", "name", "docs/report", "file_caching", "true").toPath();
		assertTrue(cached.startsWith(PluginInityassosConnector.getYassosCachePath()));
		Files.writeString(cached, "changed locally");
		assertEquals("changed locally", readText("container_name", "read", "name", "docs/report"));
		assertEquals("file content", readText("container_name", "read", "name", "docs/report", "file_caching", "false"));
	}

	@Test
	void readObjectGetsVersionFromVersionedContainer() throws Exception {
		// The `true` argument makes the container versioned, so the two writes below become
		// versions 1 and 2 of "note", and a read without a version gets version 2.
		client.containerCreation(ACCOUNT, "versioned", true, AUTH);
		write(textFile("first"), "container_name", "versioned", "name", "note");
		write(textFile("second"), "container_name", "versioned", "name", "note");

		assertEquals("first", readText("container_name", "versioned", "name", "note", "version", "1"));
		assertEquals("second", readText("container_name", "versioned", "name", "note"));
	}

	@Test
	void readObjectMetaDataIsStoredClassAndAnnotations() throws Exception {
		client.containerCreation(ACCOUNT, "described", AUTH);
		write(sampleTable(), "container_name", "described", "name", "t");
		// The operator is only built, not run.
		Operator op = op("read_object", "container_name", "described", "name", "t");

		// Metadata is derived from the class and annotation headers written above, without
		// downloading the object.
		op.transformMetaData();

		MetaData metaData = op.getOutputPorts().getPortByName("output").getMetaData();
		assertEquals(IOTable.class, metaData.getObjectClass());
		assertEquals(Map.of("origin", "unit"), metaData.getAnnotations());
	}

	@Test
	void readObjectMetadataOfVersion() throws Exception {
		client.containerCreation(ACCOUNT, "meta", true, AUTH);
		write(textFile("one"), "container_name", "meta", "name", "m", "metadata", "Author=Ann");
		write(textFile("two"), "container_name", "meta", "name", "m", "metadata", "Author=Bob");

		// The output table has one row per header: column 0 holds the name, column 1 the value.
		Table table = table(run("read_object_metadata", "container_name", "meta", "name", "m", "version", "1"));

		Map<Object, Object> rows = new HashMap<>();
		for (int row = 0; row < table.height(); row++) {
			rows.put(table.get(row, 0), table.get(row, 1));
		}
		assertEquals("Ann", rows.get("x-object-meta-author"));
		assertEquals("1", rows.get("x-object-version"));
		// The etag of version 1 is the lowercase hex SHA-256 of its content "one", so the metadata
		// belongs to the requested version and not to the latest one.
		assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest("one".getBytes(UTF_8))),
				rows.get("etag"));
	}

	@Test
	void listContentsFiltersAndOrders() throws Exception {
		client.containerCreation(ACCOUNT, "listing", true, AUTH);
		write(textFile("1"), "container_name", "listing", "name", "docs/a");
		write(textFile("2"), "container_name", "listing", "name", "docs/a");
		write(textFile("3"), "container_name", "listing", "name", "docs/b", "metadata", "Author=Ann");
		write(textFile("4"), "container_name", "listing", "name", "other");

		// With "latest" false every version under "/docs" is listed: "docs/a" versions 2 and 1 and
		// "docs/b" version 1, ordered by version descending; "other" falls outside the prefix.
		Table all = table(run("list_contents", "container_name", "listing", "prefix", "/docs", "latest", "false",
				"order_by", "version", "order_direction", "desc"));
		// The filter value "ann" matches the stored "Ann", so value matching ignores case; only
		// "docs/b" carries that metadata.
		Table filtered = table(run("list_contents", "container_name", "listing", "metadata_filter", "Author=ann"));

		assertEquals(List.of("/docs/a", "/docs/a", "/docs/b"), column(all, 0));
		assertEquals(List.of(2, 1, 1), column(all, 1));
		assertEquals(List.of("/docs/b"), column(filtered, 0));
	}

	@Test
	void deleteObjectVersionThenAll() throws Exception {
		client.containerCreation(ACCOUNT, "pruned", true, AUTH);
		write(textFile("1"), "container_name", "pruned", "name", "x");
		write(textFile("2"), "container_name", "pruned", "name", "x");

		run("delete_object", "container_name", "pruned", "name", "x", "version", "1");
		assertEquals(List.of(2), versions("pruned"));
		// "latest" is not accepted as a version to delete; the failed call leaves version 2 in
		// place.
		assertThrows(OperatorException.class, () -> run("delete_object", "container_name", "pruned", "name", "x",
				"version", "latest"));
		assertEquals(List.of(2), versions("pruned"));

		// Without a version, every remaining version of "x" is deleted.
		run("delete_object", "container_name", "pruned", "name", "x");
		assertEquals(List.of(), versions("pruned"));
	}

	@Test
	void blankContainerOrObjectNameIsIllegalArgument() throws Exception {
		client.containerCreation(ACCOUNT, "strict", AUTH);

		// A name of only whitespace counts as blank.
		OperatorException read = assertThrows(OperatorException.class,
				() -> run("read_object", "container_name", "strict", "name", " "));
		// No "container_name" is given, so the write fails on the blank container name before
		// anything is uploaded.
		OperatorException written = assertThrows(OperatorException.class, () -> write(textFile("x"), "name", "x"));

		YassosConnectorIllegalArgumentException e = cause(read.getCause(), YassosConnectorIllegalArgumentException.class);
		assertEquals("'name' cannot be blank", e.getMessage());
		assertEquals(YassosConnectorError.ILLEGAL_ARGUMENT_ERROR.getCode(), e.getCode());
		assertEquals("'containerName' cannot be blank",
				cause(written.getCause(), YassosConnectorIllegalArgumentException.class).getMessage());
	}

	@Test
	void missingObjectIsNotFound() throws Exception {
		client.containerCreation(ACCOUNT, "sparse", AUTH);

		// Both caching modes must surface the server's NOT_FOUND as the cause of the operator
		// failure.
		for (String caching : List.of("true", "false")) {
			OperatorException e = assertThrows(OperatorException.class,
					() -> read("container_name", "sparse", "name", "absent", "file_caching", caching));
			assertEquals(ErrorCode.NOT_FOUND, cause(e, ClientException.class).getCode());
		}
		// a failed download leaves an existing target as it was
		Path kept = Files.writeString(tmp.resolve("kept.txt"), "kept");
		// The download fails before the existing target is overwritten, so its old content stays.
		assertThrows(ClientException.class, () -> client.objectDownload(ACCOUNT, "sparse", AUTH, kept.toFile(), "absent"));
		assertEquals("kept", Files.readString(kept));
	}
}
