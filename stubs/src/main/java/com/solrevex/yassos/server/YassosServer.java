/*
 * Stand-in for the YaSSOS server: a small in-memory HTTP server with the endpoints that YassosHttpClient calls,
 * for tests and examples. Not part of the product.
 */
package com.solrevex.yassos.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * In-memory YaSSOS server on 127.0.0.1. Accounts authenticate with {@code X-Auth-Token}; container permission tokens
 * grant read (download, metadata, listing) or write (also upload and delete) on their container until they expire.
 * Admin calls use basic auth, or none if no admin user is given.
 * <p>
 * Usage: {@code java -cp stubs/target/classes com.solrevex.yassos.server.YassosServer [--port 0]
 * [--account name:token[:password]]... [--admin user:password|none]}
 */
public final class YassosServer {

	private static final String API = "/api/v1";
	private static final String PERMISSIONS = "container-permissions";
	private static final Set<String> RESERVED = Set.of("info", "health", "auth", PERMISSIONS);
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
	private static final String META = "X-Object-Meta-";
	private static final String READ = "read";
	private static final String WRITE = "write";

	private final Map<String, Account> accounts = new TreeMap<>();
	private final String adminUser;
	private final String adminPassword;
	private final HttpServer server;

	private static final class Account {
		String name;
		String token;
		String password;
		Instant createdAt = now();
		final Map<String, Container> containers = new TreeMap<>();
	}

	private static final class Container {
		String name;
		boolean versioning;
		Instant createdAt = now();
		final Map<String, List<Version>> objects = new TreeMap<>();
		final Map<UUID, Permission> permissions = new LinkedHashMap<>();
	}

	private static final class Version {
		int number;
		byte[] data;
		String etag;
		Map<String, String> meta;
		Long deleteAt;
		Instant createdAt = now();
		Instant updatedAt = createdAt;
	}

	private static final class Permission {
		UUID id = UUID.randomUUID();
		String privilege;
		String label;
		String token;
		Long expiration;
		Instant createdAt = now();
		Instant updatedAt = createdAt;
	}

	private record Item(String name, Version version) {
	}

	/** Ends a request with the given status. */
	private static final class Status extends Exception {
		final int code;

		Status(int code, String message) {
			super(message, null, false, false);
			this.code = code;
		}
	}

	private YassosServer(int port, String adminUser, String adminPassword) throws IOException {
		this.adminUser = adminUser;
		this.adminPassword = adminPassword;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts a server with the given accounts (name to token); no password, so no interactive auth.
	 *
	 * @param port the port, 0 for any free one
	 * @param adminUser the admin user, {@code null} for admin calls without auth
	 */
	public static YassosServer start(int port, Map<String, String> accountTokens, String adminUser,
			String adminPassword) throws IOException {
		return start(port, accountTokens, Map.of(), adminUser, adminPassword);
	}

	/**
	 * Starts a server with the given accounts (name to token) and their passwords for interactive auth.
	 *
	 * @param port the port, 0 for any free one
	 * @param adminUser the admin user, {@code null} for admin calls without auth
	 */
	public static YassosServer start(int port, Map<String, String> accountTokens, Map<String, String> accountPasswords,
			String adminUser, String adminPassword) throws IOException {
		Map<String, Account> accounts = new TreeMap<>();
		accountTokens.forEach((name, token) -> {
			if (!validName(name) || RESERVED.contains(name) || token == null || token.isBlank()) {
				throw new IllegalArgumentException("Invalid account: " + name);
			}
			Account account = new Account();
			account.name = name;
			account.token = token;
			account.password = accountPasswords.get(name);
			accounts.put(name, account);
		});
		YassosServer yassos = new YassosServer(port, adminUser, adminPassword);
		yassos.accounts.putAll(accounts);
		yassos.server.start();
		return yassos;
	}

	/** @return the base URL, e.g. {@code http://127.0.0.1:8080} */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = 0;
		Map<String, String> tokens = new LinkedHashMap<>();
		Map<String, String> passwords = new HashMap<>();
		String[] admin = {null, null};
		try {
			for (int i = 0; i < args.length; i++) {
				switch (args[i]) {
					case "--port":
						port = Integer.parseInt(args[++i]);
						break;
					case "--account":
						String[] account = args[++i].split(":", 3);
						tokens.put(account[0], account[1]);
						if (account.length == 3) {
							passwords.put(account[0], account[2]);
						}
						break;
					case "--admin":
						admin = "none".equals(args[++i]) ? new String[]{null, null} : args[i].split(":", 2);
						if (admin.length != 2) {
							throw new IllegalArgumentException(args[i]);
						}
						break;
					default:
						throw new IllegalArgumentException(args[i]);
				}
			}
			YassosServer yassos = start(port, tokens, passwords, admin[0], admin[1]);
			System.out.println("YaSSOS stand-in listening on " + yassos.getUrl());
		} catch (RuntimeException e) {
			System.err.println(e.getMessage());
			System.err.println("Usage: YassosServer [--port <port, 0 = any>] [--account <name>:<token>[:<password>]]..."
					+ " [--admin <user>:<password> | none]");
			System.exit(2);
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			try {
				purgeExpired();
				route(ex, body);
			} catch (Status s) {
				send(ex, s.code, json(map("status", String.valueOf(s.code), "message", s.getMessage())));
			} catch (RuntimeException e) {
				send(ex, 500, json(map("status", "500", "message", String.valueOf(e))));
			}
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, byte[] body) throws Status, IOException {
		String raw = ex.getRequestURI().getRawPath();
		if (!raw.equals(API) && !raw.startsWith(API + "/")) {
			throw new Status(404, "Not found");
		}
		String rest = raw.length() > API.length() ? raw.substring(API.length() + 1) : "";
		String method = ex.getRequestMethod();
		if (rest.isEmpty()) {
			checkAdmin(ex);
			if ("GET".equals(method)) {
				List<Object> list = new ArrayList<>();
				accounts.values().forEach(a -> list.add(accountJson(a)));
				send(ex, 200, json(map("data", list)));
			} else if ("PUT".equals(method)) {
				createAccount(ex, parseJson(body));
			} else {
				throw new Status(405, "Method not allowed");
			}
			return;
		}
		if (!"GET".equals(method) && Set.of("info", "health", "auth").contains(rest)) {
			throw new Status(405, "Method not allowed");
		}
		switch (rest) {
			case "info":
				send(ex, 200, json(map("data", map("name", "YaSSOS stand-in", "version", "0.0.0-stub", "timeZone", "UTC",
						"tokenGenerationMode", "uuid", "tokenLength", 36,
						"adminAuthMethod", adminUser == null ? "disabled" : "basic", "accountAuthMethod", "static"))));
				return;
			case "health":
				send(ex, 200, json(map("data", map("healthy", true))));
				return;
			case "auth":
				String[] credentials = basicCredentials(ex);
				Account account = credentials == null ? null : accounts.get(credentials[0]);
				if (account == null || account.password == null || !account.password.equals(credentials[1])) {
					throw new Status(401, "Wrong account name or password");
				}
				send(ex, 200, json(map("data", accountJson(account))));
				return;
			default:
		}
		if (rest.startsWith(PERMISSIONS + "/")) {
			permissions(ex, method, rest.substring(PERMISSIONS.length() + 1).split("/"), body);
			return;
		}
		String[] parts = rest.split("/", 3);
		String accountName = decode(parts[0]);
		if (parts.length == 1) {
			if ("DELETE".equals(method)) {
				checkAdmin(ex);
				if (accounts.remove(accountName) == null) {
					throw new Status(404, "No such account");
				}
				send(ex, 204, new byte[0]);
				return;
			}
			authorize(ex, accountName, null, null);
			Account account = accounts.get(accountName);
			if ("GET".equals(method)) {
				List<Object> list = new ArrayList<>();
				account.containers.values().forEach(c -> list.add(containerJson(c)));
				send(ex, 200, json(map("data", list)));
			} else if ("PUT".equals(method)) {
				createContainer(ex, account, parseJson(body));
			} else {
				throw new Status(405, "Method not allowed");
			}
			return;
		}
		String containerName = decode(parts[1]);
		String objectName = parts.length == 3 ? decode(parts[2]).replaceFirst("^/+", "") : "";
		if (objectName.isEmpty()) {
			if ("GET".equals(method)) {
				authorize(ex, accountName, containerName, READ);
				contents(ex, container(accountName, containerName));
			} else if ("DELETE".equals(method)) {
				authorize(ex, accountName, null, null);
				container(accountName, containerName);
				accounts.get(accountName).containers.remove(containerName);
				send(ex, 204, new byte[0]);
			} else {
				throw new Status(405, "Method not allowed");
			}
			return;
		}
		object(ex, method, accountName, containerName, "/" + objectName, body);
	}

	private void createAccount(HttpExchange ex, Map<String, Object> request) throws Status, IOException {
		String name = string(request, "name");
		if (!validName(name) || RESERVED.contains(name)) {
			throw new Status(400, "Invalid account name");
		}
		if (accounts.containsKey(name)) {
			throw new Status(409, "Account exists");
		}
		Account account = new Account();
		account.name = name;
		account.token = UUID.randomUUID().toString();
		accounts.put(name, account);
		send(ex, 201, json(map("data", accountJson(account))));
	}

	private void createContainer(HttpExchange ex, Account account, Map<String, Object> request)
			throws Status, IOException {
		String name = string(request, "name");
		if (!validName(name)) {
			throw new Status(400, "Invalid container name");
		}
		if (account.containers.containsKey(name)) {
			throw new Status(409, "Container exists");
		}
		Container container = new Container();
		container.name = name;
		container.versioning = Boolean.TRUE.equals(request.get("versioning"));
		account.containers.put(name, container);
		send(ex, 201, json(map("data", containerJson(container))));
	}

	private void contents(HttpExchange ex, Container container) throws Status, IOException {
		Map<String, List<String>> query = query(ex);
		String prefix = first(query, "prefix");
		if (prefix != null && !prefix.startsWith("/")) {
			prefix = "/" + prefix;
		}
		String latest = first(query, "latest");
		if (latest != null && !latest.equals("true") && !latest.equals("false")) {
			throw new Status(400, "Invalid latest");
		}
		Map<String, Comparator<Item>> orders = Map.of(
				"name", Comparator.comparing(Item::name),
				"version", Comparator.comparingInt(i -> i.version().number),
				"created_at", Comparator.comparing(i -> i.version().createdAt),
				"updated_at", Comparator.comparing(i -> i.version().updatedAt),
				"delete_at", Comparator.comparing(i -> i.version().deleteAt,
						Comparator.nullsLast(Comparator.naturalOrder())));
		String orderBy = first(query, "orderBy");
		String direction = first(query, "orderDirection");
		Comparator<Item> order = orders.get(orderBy == null ? "name" : orderBy);
		if (order == null || direction != null && !direction.equals("asc") && !direction.equals("desc")) {
			throw new Status(400, "Invalid order");
		}
		if ("desc".equals(direction)) {
			order = order.reversed();
		}
		order = order.thenComparing(Item::name).thenComparingInt(i -> i.version().number);
		Map<String, String> filters = new LinkedHashMap<>();
		for (String filter : query.getOrDefault("metaFilter", List.of())) {
			int colon = filter.indexOf(':');
			String key = colon < 0 ? "" : metaKey(filter.substring(0, colon));
			if (key.isBlank()) {
				throw new Status(400, "Invalid metaFilter");
			}
			filters.put(key, filter.substring(colon + 1).toLowerCase(Locale.ENGLISH));
		}
		List<Item> items = new ArrayList<>();
		for (Map.Entry<String, List<Version>> object : container.objects.entrySet()) {
			if (prefix != null && !object.getKey().startsWith(prefix)) {
				continue;
			}
			List<Version> versions = object.getValue();
			for (Version version : "false".equals(latest) ? versions : versions.subList(versions.size() - 1, versions.size())) {
				if (filters.entrySet().stream().allMatch(f -> version.meta.containsKey(f.getKey())
						&& version.meta.get(f.getKey()).toLowerCase(Locale.ENGLISH).contains(f.getValue()))) {
					items.add(new Item(object.getKey(), version));
				}
			}
		}
		items.sort(order);
		List<Object> list = new ArrayList<>();
		for (Item item : items) {
			Version v = item.version();
			list.add(map("name", item.name(), "createdAt", v.createdAt.toString(), "updatedAt", v.updatedAt.toString(),
					"deleteAt", v.deleteAt == null ? null : Instant.ofEpochSecond(v.deleteAt).toString(), "version", v.number));
		}
		send(ex, 200, json(map("data", list)));
	}

	private void object(HttpExchange ex, String method, String accountName, String containerName, String name,
			byte[] body) throws Status, IOException {
		boolean head = "HEAD".equals(method);
		if (!head && !Set.of("GET", "PUT", "DELETE").contains(method)) {
			throw new Status(405, "Method not allowed");
		}
		authorize(ex, accountName, containerName, head || "GET".equals(method) ? READ : WRITE);
		Container container = container(accountName, containerName);
		List<Version> versions = container.objects.get(name);
		if ("PUT".equals(method)) {
			upload(ex, container, name, body);
			return;
		}
		String versionHeader = ex.getRequestHeaders().getFirst("X-Object-Version");
		Integer number = versionHeader == null ? null : (int) number(versionHeader, "X-Object-Version");
		Version version = versions == null ? null : number == null ? versions.get(versions.size() - 1)
				: versions.stream().filter(v -> v.number == number).findFirst().orElse(null);
		if (version == null) {
			throw new Status(404, "No such object or version");
		}
		if ("DELETE".equals(method)) {
			if (number == null || versions.size() == 1) {
				container.objects.remove(name);
			} else {
				versions.remove(version);
			}
			send(ex, 204, new byte[0]);
			return;
		}
		objectHeaders(ex, name, version);
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		send(ex, 200, version.data);
	}

	private void upload(HttpExchange ex, Container container, String name, byte[] body) throws Status, IOException {
		byte[] data = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
		Version version = new Version();
		version.data = data;
		version.etag = sha256Hex(data);
		String etag = ex.getRequestHeaders().getFirst("Etag");
		if (etag != null && !etag.equalsIgnoreCase(version.etag)) {
			throw new Status(422, "Etag does not match the content");
		}
		String deleteAt = ex.getRequestHeaders().getFirst("X-Object-Delete-At");
		String deleteAfter = ex.getRequestHeaders().getFirst("X-Object-Delete-After");
		if (deleteAfter != null) {
			version.deleteAt = now().getEpochSecond() + number(deleteAfter, "X-Object-Delete-After");
		} else if (deleteAt != null) {
			version.deleteAt = number(deleteAt, "X-Object-Delete-At");
		}
		version.meta = new TreeMap<>();
		ex.getRequestHeaders().forEach((key, values) -> {
			if (key.regionMatches(true, 0, META, 0, META.length()) && key.length() > META.length()) {
				version.meta.put(metaKey(key), values.get(0));
			}
		});
		List<Version> versions = container.objects.computeIfAbsent(name, n -> new ArrayList<>());
		if (versions.isEmpty() || container.versioning) {
			version.number = versions.isEmpty() ? 1 : versions.get(versions.size() - 1).number + 1;
			versions.add(version);
		} else {
			version.number = versions.get(0).number;
			version.createdAt = versions.get(0).createdAt;
			versions.set(0, version);
		}
		objectHeaders(ex, name, version);
		send(ex, 201, new byte[0]);
	}

	private void permissions(HttpExchange ex, String method, String[] parts, byte[] body) throws Status, IOException {
		boolean list = parts.length == 2 && ("GET".equals(method) || "POST".equals(method));
		if (!list && !(parts.length == 3 && ("PUT".equals(method) || "DELETE".equals(method)))) {
			throw parts.length == 2 || parts.length == 3 ? new Status(405, "Method not allowed") : new Status(404, "Not found");
		}
		String accountName = decode(parts[parts.length - 2]);
		String containerName = decode(parts[parts.length - 1]);
		authorize(ex, accountName, null, null);
		Container container = container(accountName, containerName);
		if ("GET".equals(method)) {
			List<Object> all = new ArrayList<>();
			container.permissions.values().forEach(p -> all.add(permissionJson(p)));
			send(ex, 200, json(map("data", all)));
			return;
		}
		if ("POST".equals(method)) {
			Map<String, Object> request = parseJson(body);
			Permission permission = new Permission();
			permission.privilege = privilege(request);
			permission.label = string(request, "label");
			String token = string(request, "token");
			permission.token = token == null || token.isBlank() ? UUID.randomUUID().toString() : token;
			if (tokenInUse(permission.token)) {
				throw new Status(409, "Token in use");
			}
			Object expiration = request.get("expiration");
			if (expiration != null && !(expiration instanceof Long)) {
				throw new Status(400, "Invalid expiration");
			}
			permission.expiration = (Long) expiration;
			container.permissions.put(permission.id, permission);
			send(ex, 201, json(map("data", permissionJson(permission))));
			return;
		}
		Permission permission;
		try {
			permission = container.permissions.get(UUID.fromString(decode(parts[0])));
		} catch (IllegalArgumentException e) {
			throw new Status(400, "Invalid permission id");
		}
		if (permission == null) {
			throw new Status(404, "No such permission");
		}
		if ("DELETE".equals(method)) {
			container.permissions.remove(permission.id);
			send(ex, 204, new byte[0]);
			return;
		}
		permission.privilege = privilege(parseJson(body));
		permission.updatedAt = now();
		send(ex, 200, json(map("data", permissionJson(permission))));
	}

	/**
	 * Checks the {@code X-Auth-Token}: 401 if missing or unknown, 403 if it doesn't grant what is needed.
	 *
	 * @param privilege {@code null} if only the account's own token will do, else read or write
	 */
	private void authorize(HttpExchange ex, String accountName, String containerName, String privilege)
			throws Status {
		String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
		if (token == null) {
			throw new Status(401, "Missing token");
		}
		long seconds = now().getEpochSecond();
		for (Account account : accounts.values()) {
			if (token.equals(account.token)) {
				if (account.name.equals(accountName)) {
					return;
				}
				throw new Status(403, "Token of another account");
			}
			for (Container container : account.containers.values()) {
				for (Permission p : container.permissions.values()) {
					if (token.equals(p.token) && (p.expiration == null || seconds < p.expiration)) {
						if (privilege != null && account.name.equals(accountName) && container.name.equals(containerName)
								&& (READ.equals(privilege) || WRITE.equals(p.privilege))) {
							return;
						}
						throw new Status(403, "Token lacks the privilege");
					}
				}
			}
		}
		throw new Status(401, "Invalid token");
	}

	private void checkAdmin(HttpExchange ex) throws Status {
		String[] credentials = basicCredentials(ex);
		if (adminUser != null && (credentials == null || !adminUser.equals(credentials[0])
				|| !adminPassword.equals(credentials[1]))) {
			throw new Status(401, "Admin authentication required");
		}
	}

	private static String[] basicCredentials(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		try {
			String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()),
					StandardCharsets.ISO_8859_1);
			int colon = decoded.indexOf(':');
			return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private boolean tokenInUse(String token) {
		return accounts.values().stream().anyMatch(a -> a.token.equals(token) || a.containers.values().stream()
				.anyMatch(c -> c.permissions.values().stream().anyMatch(p -> p.token.equals(token))));
	}

	private Container container(String accountName, String containerName) throws Status {
		Account account = accounts.get(accountName);
		Container container = account == null ? null : account.containers.get(containerName);
		if (container == null) {
			throw new Status(404, "No such container");
		}
		return container;
	}

	private void purgeExpired() {
		long seconds = now().getEpochSecond();
		for (Account account : accounts.values()) {
			for (Container container : account.containers.values()) {
				container.objects.values().forEach(vs -> vs.removeIf(v -> v.deleteAt != null && v.deleteAt <= seconds));
				container.objects.values().removeIf(List::isEmpty);
			}
		}
	}

	private static void objectHeaders(HttpExchange ex, String name, Version version) {
		com.sun.net.httpserver.Headers headers = ex.getResponseHeaders();
		headers.set("X-Object-File-Name", name);
		headers.set("X-Object-File-Bytes", String.valueOf(version.data.length));
		headers.set("Etag", version.etag);
		headers.set("X-Object-Version", String.valueOf(version.number));
		if (version.deleteAt != null) {
			headers.set("X-Object-Delete-At", String.valueOf(version.deleteAt));
		}
		version.meta.forEach((key, value) -> headers.set(META + key, value));
	}

	/** @return the content of the multipart form field "file" */
	private static byte[] filePart(String contentType, byte[] body) throws Status {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0 || !contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/form-data")) {
			throw new Status(400, "Multipart form data expected");
		}
		String delimiter = "\r\n--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps bytes one to one; the leading CRLF lets the first delimiter match like the others
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (int start = text.indexOf(delimiter); start >= 0; ) {
			int headersEnd = text.indexOf("\r\n\r\n", start + delimiter.length());
			int end = headersEnd < 0 ? -1 : text.indexOf(delimiter, headersEnd + 4);
			if (end < 0) {
				break;
			}
			if (Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"?file\"?(;|\\s|$)")
					.matcher(text.substring(start, headersEnd)).find()) {
				return text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
			}
			start = end;
		}
		throw new Status(400, "Form field 'file' missing");
	}

	private static String sha256Hex(byte[] data) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long number(String value, String name) throws Status {
		try {
			long number = Long.parseLong(value.trim());
			if (number < 0) {
				throw new NumberFormatException();
			}
			return number;
		} catch (NumberFormatException e) {
			throw new Status(400, "Invalid " + name);
		}
	}

	private static String privilege(Map<String, Object> request) throws Status {
		Object privilege = request.get("privilege");
		if (!READ.equals(privilege) && !WRITE.equals(privilege)) {
			throw new Status(400, "Privilege must be read or write");
		}
		return (String) privilege;
	}

	private static String string(Map<String, Object> request, String key) throws Status {
		Object value = request.get(key);
		if (value != null && !(value instanceof String)) {
			throw new Status(400, "Invalid " + key);
		}
		return (String) value;
	}

	private static String metaKey(String key) {
		String plain = key.regionMatches(true, 0, META, 0, META.length()) ? key.substring(META.length()) : key;
		return plain.trim().toLowerCase(Locale.ENGLISH);
	}

	private static boolean validName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	private static Instant now() {
		return Instant.now().truncatedTo(ChronoUnit.MILLIS);
	}

	private static String decode(String raw) {
		return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static Map<String, List<String>> query(HttpExchange ex) {
		Map<String, List<String>> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
					.add(kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static String first(Map<String, List<String>> query, String key) {
		List<String> values = query.get(key);
		return values == null || values.get(0).isBlank() ? null : values.get(0);
	}

	private static Map<String, Object> accountJson(Account account) {
		return map("name", account.name, "token", account.token, "createdAt", account.createdAt.toString(),
				"updatedAt", account.createdAt.toString());
	}

	private static Map<String, Object> containerJson(Container container) {
		return map("name", container.name, "versioning", container.versioning,
				"createdAt", container.createdAt.toString(), "updatedAt", container.createdAt.toString());
	}

	private static Map<String, Object> permissionJson(Permission p) {
		return map("id", p.id.toString(), "privilege", p.privilege, "token", p.token, "label", p.label,
				"expiration", p.expiration, "createdAt", p.createdAt.toString(), "updatedAt", p.updatedAt.toString());
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		boolean empty = body.length == 0 || "HEAD".equals(ex.getRequestMethod()) || code == 204;
		if (!empty && !ex.getResponseHeaders().containsKey("Content-Type")) {
			ex.getResponseHeaders().set("Content-Type", "application/json");
		}
		ex.sendResponseHeaders(code, empty ? -1 : body.length);
		if (!empty) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Writes maps, collections, strings, numbers, booleans and null as JSON. */
	private static byte[] json(Object value) {
		StringBuilder out = new StringBuilder();
		writeJson(out, value);
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void writeJson(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			String separator = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(separator);
				writeJson(out, e.getKey());
				out.append(':');
				writeJson(out, e.getValue());
				separator = ",";
			}
			out.append('}');
		} else if (value instanceof Collection) {
			out.append('[');
			String separator = "";
			for (Object item : (Collection<?>) value) {
				out.append(separator);
				writeJson(out, item);
				separator = ",";
			}
			out.append(']');
		} else if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}

	/** Reads a flat JSON object of strings, numbers, booleans and nulls; 400 for anything else. */
	private static Map<String, Object> parseJson(byte[] body) throws Status {
		String s = new String(body, StandardCharsets.UTF_8).trim();
		Map<String, Object> result = new HashMap<>();
		int[] at = {1};
		try {
			if (!s.startsWith("{") || !s.endsWith("}")) {
				throw new IllegalArgumentException();
			}
			skipSpace(s, at);
			while (s.charAt(at[0]) != '}') {
				String key = parseString(s, at);
				skipSpace(s, at);
				expect(s, at, ':');
				skipSpace(s, at);
				char c = s.charAt(at[0]);
				Object value;
				if (c == '"') {
					value = parseString(s, at);
				} else {
					int end = at[0];
					while (",} \t\r\n".indexOf(s.charAt(end)) < 0) {
						end++;
					}
					String literal = s.substring(at[0], end);
					at[0] = end;
					value = "null".equals(literal) ? null : "true".equals(literal) ? Boolean.TRUE
							: "false".equals(literal) ? Boolean.FALSE
							: literal.matches("-?\\d+") ? (Object) Long.valueOf(literal) : Double.valueOf(literal);
				}
				result.put(key, value);
				skipSpace(s, at);
				if (s.charAt(at[0]) == ',') {
					at[0]++;
					skipSpace(s, at);
				} else if (s.charAt(at[0]) != '}') {
					throw new IllegalArgumentException();
				}
			}
			if (at[0] != s.length() - 1) {
				throw new IllegalArgumentException();
			}
			return result;
		} catch (RuntimeException e) {
			throw new Status(400, "Invalid JSON body");
		}
	}

	private static String parseString(String s, int[] at) {
		expect(s, at, '"');
		StringBuilder out = new StringBuilder();
		for (char c = s.charAt(at[0]++); c != '"'; c = s.charAt(at[0]++)) {
			if (c == '\\') {
				char e = s.charAt(at[0]++);
				if (e == 'u') {
					out.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
					at[0] += 4;
				} else {
					out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static void expect(String s, int[] at, char c) {
		if (s.charAt(at[0]++) != c) {
			throw new IllegalArgumentException();
		}
	}

	private static void skipSpace(String s, int[] at) {
		while (Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
	}
}
