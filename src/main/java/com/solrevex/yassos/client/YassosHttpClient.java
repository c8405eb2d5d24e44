package com.solrevex.yassos.client;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevex.relocation.yassos.okhttp3.Call;
import com.solrevex.relocation.yassos.okhttp3.Headers;
import com.solrevex.relocation.yassos.okhttp3.HttpUrl;
import com.solrevex.relocation.yassos.okhttp3.MediaType;
import com.solrevex.relocation.yassos.okhttp3.MultipartBody;
import com.solrevex.relocation.yassos.okhttp3.OkHttpClient;
import com.solrevex.relocation.yassos.okhttp3.Request;
import com.solrevex.relocation.yassos.okhttp3.RequestBody;
import com.solrevex.relocation.yassos.okhttp3.Response;
import com.solrevex.relocation.yassos.okio.BufferedSink;
import com.solrevex.relocation.yassos.okio.Okio;
import com.solrevex.relocation.yassos.org.apache.commons.io.FileUtils;
import com.solrevex.relocation.yassos.org.apache.commons.lang3.StringUtils;
import com.solrevex.yassos.client.constant.ContainerContentsOrderBy;
import com.solrevex.yassos.client.constant.ContainerContentsOrderDirection;
import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;
import com.solrevex.yassos.client.constant.ErrorCode;
import com.solrevex.yassos.client.error.ChecksumException;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.request.CreateAccountRequest;
import com.solrevex.yassos.client.request.CreateContainerPermissionRequest;
import com.solrevex.yassos.client.request.CreateContainerRequest;
import com.solrevex.yassos.client.request.UpdateContainerPermissionRequest;
import com.solrevex.yassos.client.response.AccountResponse;
import com.solrevex.yassos.client.response.AccountsResponse;
import com.solrevex.yassos.client.response.ContainerContentsResponse;
import com.solrevex.yassos.client.response.ContainerPermissionResponse;
import com.solrevex.yassos.client.response.ContainerPermissionsResponse;
import com.solrevex.yassos.client.response.ContainerResponse;
import com.solrevex.yassos.client.response.ContainersResponse;
import com.solrevex.yassos.client.response.HealthResponse;
import com.solrevex.yassos.client.response.InfoResponse;
import com.solrevex.yassos.client.util.Assert;
import com.solrevex.yassos.client.util.ChecksumUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Synchronous client for the YASSOS HTTP API. Every request method validates its arguments first,
 * then blocks on the call. An I/O or JSON failure is rethrown as a ClientException built from
 * ERROR_REASON_IO, and a status outside 200 to 299 becomes a ClientException carrying an
 * ErrorCode. The auth header is added only when the provider does not ask to skip it.
 */
public class YassosHttpClient implements AutoCloseable {

  /**
   * Entity Tag
   */
  public static final String HEADER_ETAG = "Etag";
  /**
   * HTTP header used to provide file name alongside content for {@code PUT} requests. Also used in
   * header for {@code GET} request responses with file name.
   */
  public static final String HEADER_X_OBJECT_FILE_NAME = "X-Object-File-Name";
  /**
   * HTTP header used to provide bytes alongside content for {@code PUT} requests. Also used in
   * header for {@code GET} request responses with file size.
   */
  public static final String HEADER_X_OBJECT_FILE_BYTES = "X-Object-File-Bytes";
  /**
   * X-Object-Version header indicating the version in {@code GET} and {@code PUT} requests
   */
  public static final String HEADER_X_OBJECT_VERSION = "X-Object-Version";
  /**
   * Prefix for object metadata in headers
   */
  public static final String HEADER_X_OBJECT_META_PREFIX = "X-Object-Meta-";

  /**
   * X-Object-Delete-At header indicating the date after which a file should be automatically
   * deleted
   */
  public static final String HEADER_X_OBJECT_DELETE_AT = "X-Object-Delete-At";

  /**
   * X-Object-Delete-After header indicating the time after which a file should be automatically
   * deleted
   */
  public static final String HEADER_X_OBJECT_DELETE_AFTER = "X-Object-Delete-After";

  /**
   * Content-Type header indicating the media type of the corresponding resource.
   */
  public static final String HEADER_CONTENT_TYPE = "Content-Type";

  /**
   * Content-Type: application/json header value
   */
  public static final String HEADER_CONTENT_TYPE_APPLICATION_JSON_VALUE = "application/json";
  // Assert msgs
  private static final String ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL =
      "'authProvider' cannot be null";
  private static final String ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK =
      "'accountName' cannot be blank";
  private static final String ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK =
      "'containerName' cannot be blank";
  private static final String ASSERT_OBJECT_NAME_CANNOT_BE_BLANK =
      "'objectName' cannot be blank";
  private static final String ASSERT_METADATA_KEY_CANNOT_BE_BLANK =
      "'metadataKey' cannot be blank";
  private static final String ASSERT_METADATA_KEY_ALPHA_NUMERIC =
      "'metadataKey' can only contain alpha numeric characters or dashes";
  private static final String ASSERT_METADATA_VALUE_CANNOT_BE_BLANK =
      "'metadataValue' cannot be blank";
  private static final String ASSERT_PRIVILEGE_CANNOT_BE_NULL = "'privilege' cannot be null";
  private static final String ASSERT_PERMISSION_ID_CANNOT_BE_NULL =
      "'permissionId' cannot be null";
  private static final String ASSERT_SOURCE_CANNOT_BE_NULL = "'source' cannot be null";
  private static final String ASSERT_ERROR_CODE_CANNOT_BE_GREATER_THAN_299 =
      "'errorCode' cannot be greater than 299";
  private static final String ERROR_REASON_FILE_CREATION = "Dummy file creation failed. Reason: %s";
  private static final String ERROR_REASON_IO = "I/O exception: Reason: %s";
  private static final String ERROR_REASON_ETAG_CALCULATION = "Etag cannot be calculated: Reason: %s";
  private static final String API_VERSION_PREFIX = "api/v1";
  private static final String API_CONTAINER_PERMISSIONS_PATH = "container-permissions";
  private static final String QUERY_PARAM_PREFIX = "prefix";
  private static final String QUERY_PARAM_ORDER_BY = "orderBy";
  private static final String QUERY_PARAM_ORDER_DIRECTION = "orderDirection";
  private static final String QUERY_PARAM_LATEST = "latest";
  private static final String QUERY_PARAM_META_FILTER = "metaFilter";
  // Common media types
  private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
  private static final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType
      .parse("application/octet-stream");
  // Common form field names
  private static final String FORM_FILE_KEY = "file";
  private static final Pattern ALLOWED_HEADER_KEY_PATTERN = Pattern
      .compile("^[a-zA-Z0-9-]*$");

  private final String url;
  private final int connectTimeout;
  private final int readTimeout;
  private final int writeTimeout;
  private final OkHttpClient client;
  private final ObjectMapper objectMapper = new ObjectMapper();

  /**
   * A timeout of 0 means no timeout in OkHttp, so a call made with this client can wait
   * indefinitely on connect, read or write.
   */
  public YassosHttpClient(final String url) {
    this.url = url;

    this.connectTimeout = 0;
    this.readTimeout = 0;
    this.writeTimeout = 0;

    this.client = new OkHttpClient.Builder()
        .writeTimeout(writeTimeout, TimeUnit.SECONDS)
        .readTimeout(readTimeout, TimeUnit.SECONDS)
        .connectTimeout(connectTimeout, TimeUnit.SECONDS).build();
  }

  /**
   * Timeouts are in seconds, and 0 disables the limit. OkHttp rejects negative values with an
   * IllegalArgumentException while the client is being built. Each instance builds its own
   * OkHttpClient.
   */
  public YassosHttpClient(final String url, final int connectTimeout, final int readTimeout,
      final int writeTimeout) {
    this.url = url;

    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
    this.writeTimeout = writeTimeout;

    this.client = new OkHttpClient.Builder()
        .writeTimeout(this.writeTimeout, TimeUnit.SECONDS)
        .readTimeout(this.readTimeout, TimeUnit.SECONDS)
        .connectTimeout(this.connectTimeout, TimeUnit.SECONDS).build();
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to download an object. If {@code version} is
   * not specified, only the latest object version will be downloaded.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @param target the target file, cannot be null. Note: it is assumed that the target file is
   * located in a folder to which the user, who executes the calling process, has write permissions.
   * @param objectName the name of the object, cannot be blank
   * @param version optional - the version of the object
   * @return the response headers. In case an error happened a {@link ClientException} is thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public Map<String, List<String>> objectDownload(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final File target,
      final String objectName,
      final Integer version)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);
    Assert.notNull(target, ASSERT_SOURCE_CANNOT_BE_NULL);
    Assert.hasText(objectName, ASSERT_OBJECT_NAME_CANNOT_BE_BLANK);

    // the object name's path segments are percent-encoded, so that a '?' or '#' stays in the name
    final HttpUrl endpoint = HttpUrl.get(String
        .format("%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            accountName,
            containerName))
        .newBuilder().addPathSegments(objectName).build();

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }
    // The version goes in a header, not in the URL. Leaving it null asks for the latest version.
    if (version != null) {
      headerBuilder.set(HEADER_X_OBJECT_VERSION, String.valueOf(version));
    }

    // Runs before the request. A target that did not exist is therefore left as an empty file even
    // when the server then answers with an error. A touch failure stops the download before any
    // request is made.
    try {
      FileUtils.touch(target);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_FILE_CREATION, e.getMessage()), e);
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint)
        .get()
        .build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      // the target is opened, and so truncated, only once the object is there
      try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
        // Streams the body straight to the file instead of loading it into memory. An I/O failure
        // part way through leaves a partly written target and surfaces as a ClientException.
        sink.writeAll(response.body().source());
      }
      // Returns all response headers, including the object file name, bytes and version headers
      // that the server sends with the object.
      return response.headers().toMultimap();
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to download an object. Only the latest
   * object version will be downloaded.
   *
   * Convenience method for {@link #objectDownload(String, String, YassosAccountAuthProvider,
   * File, String, Integer)}.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @param target the target file, cannot be null. Note: it is assumed that the target file is
   * located in a folder to which the user, who executes the calling process, has write permissions.
   * @param objectName the name of the object, cannot be blank
   * @return the response headers
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public Map<String, List<String>> objectDownload(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final File target,
      final String objectName)
      throws ClientException {
    return objectDownload(
        accountName,
        containerName,
        authProvider,
        target,
        objectName,
        null);
  }

  /**
   * Sends a {@code PUT} request to YASSOS API in order to upload an object.
   *
   * @param accountName                    the name of the account, cannot be blank
   * @param containerName                   the name of the container, cannot be blank
   * @param authProvider                    the authentication provider, cannot be null
   * @param source                          the source file, cannot be null
   * @param objectName                      the name of the object, cannot be blank
   * @param calculateEtag                   whether the Etag value will be calculated or not.
   *                                        If {@code true}, {@code etag} value is ignored.
   * @param etag                            the Etag value
   * @param deleteAfter                     The Delete-After time in seconds
   * @param deleteAt                        The Delete-At time in epoch seconds
   * @param objectMetaData                  the object metadata
   * @return the response headers. In case an error happened a {@link
   * ClientException} is thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public Map<String, List<String>> objectUpload(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final File source,
      final String objectName,
      boolean calculateEtag,
      String etag,
      final Long deleteAfter,
      final Long deleteAt,
      final Map<String, String> objectMetaData) throws ClientException {
    // Input validation

    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);
    Assert.notNull(source, ASSERT_SOURCE_CANNOT_BE_NULL);
    Assert.hasText(objectName, ASSERT_OBJECT_NAME_CANNOT_BE_BLANK);

    // The file part is sent under the form field "file" with the source's own file name. The body
    // reads the file only when the request is written, so a file changed between here and
    // execute() uploads its new content.
    final RequestBody requestBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart(FORM_FILE_KEY, source.getName(),
            RequestBody.create(MEDIA_TYPE_OCTET_STREAM, source))
        .build();

    // Same URL building as objectDownload: the object name is split on '/' and each segment is
    // percent-encoded.
    final HttpUrl endpoint = HttpUrl.get(String
        .format("%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            accountName,
            containerName))
        .newBuilder().addPathSegments(objectName).build();

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    if (objectMetaData != null) {
      for (final Map.Entry<String, String> entry : objectMetaData.entrySet()) {
        final String k = entry.getKey();
        // Each key is checked before it goes into a header name. The first blank or disallowed key
        // or value stops the upload before any request is sent.
        Assert.hasText(k, ASSERT_METADATA_KEY_CANNOT_BE_BLANK);
        Assert
            .state(this.isValidHeaderKey(k), ASSERT_METADATA_KEY_ALPHA_NUMERIC);

        final String v = entry.getValue();
        Assert.hasText(v, ASSERT_METADATA_VALUE_CANNOT_BE_BLANK);

        // Headers.Builder.set replaces any header of the same name, ignoring case. Metadata keys
        // "Owner" and "owner" therefore end up as one X-Object-Meta header, and the entry the map
        // yields last wins. A key "owner" with value "team-a" is sent as "X-Object-Meta-owner:
        // team-a".
        headerBuilder.set(String.format("%s%s", HEADER_X_OBJECT_META_PREFIX, k), v);
      }
    }

    // When calculateEtag is true, the etag argument is overwritten. The sent Etag is then the
    // SHA-256 hex of the file, which means the whole file is read once here and again when the
    // body is sent.
    if (calculateEtag) {
      try {
        etag = ChecksumUtil.getSha256Hex(source);
      } catch (ChecksumException e) {
        throw new ClientException(String.format(ERROR_REASON_ETAG_CALCULATION, e.getMessage()), e);
      }
    }

    // A null or blank etag, given or left unset, sends no Etag header at all.
    if (StringUtils.isNotBlank(etag)) {
      headerBuilder.set(HEADER_ETAG, etag);
    }

    // Both expiry headers are sent when both are given; this client does not choose between them.
    // deleteAt is in epoch seconds, deleteAfter in seconds.
    if (deleteAt != null) {
      headerBuilder.set(HEADER_X_OBJECT_DELETE_AT, String.valueOf(deleteAt));
    }

    if (deleteAfter != null) {
      headerBuilder.set(HEADER_X_OBJECT_DELETE_AFTER, String.valueOf(deleteAfter));
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint)
        .put(requestBody)
        .build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return response.headers().toMultimap();
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Initiates an interactive authentication.
   *
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed account response
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public AccountResponse interactiveAuth(
      final YassosInteractiveAuthProvider authProvider) throws ClientException {
    // Input validation
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    final String endpoint = String.format("%s/%s/auth", url, API_VERSION_PREFIX);

    final Request.Builder requestBuilder = new Request.Builder()
        .url(endpoint).get();

    if (!authProvider.skipHeader()) {
      requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);

      // string() reads the whole body into memory before Jackson parses it. A body that does not
      // fit AccountResponse fails as an IOException and so becomes a ClientException.
      return objectMapper.readValue(response.body().string(), AccountResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code HEAD} request to YASSOS API in order to retrieve an object's metadata. Only
   * metadata of latest version is returned.
   *
   * Convenience method for {@link #objectMetaDataRetrieval(String, String, YassosAccountAuthProvider,
   * String, Integer)}.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @param objectName the name of the object, cannot be blank
   * @return the response headers. In case an error happened a {@link ClientException}
   * is thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public Map<String, List<String>> objectMetaDataRetrieval(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final String objectName)
      throws ClientException {
    return objectMetaDataRetrieval(
        accountName,
        containerName,
        authProvider,
        objectName,
        null);
  }

  /**
   * Sends a {@code HEAD} request to YASSOS API in order to retrieve an object's metadata.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @param objectName the name of the object, cannot be blank
   * @param version optional - the version of the object
   * @return the response headers. In case an error happened a {@link ClientException}
   * is thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public Map<String, List<String>> objectMetaDataRetrieval(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final String objectName,
      final Integer version)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);
    Assert.hasText(objectName, ASSERT_OBJECT_NAME_CANNOT_BE_BLANK);

    final HttpUrl endpoint = HttpUrl.get(String
        .format("%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            accountName,
            containerName))
        .newBuilder().addPathSegments(objectName).build();

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    if (version != null) {
      headerBuilder.set(HEADER_X_OBJECT_VERSION, String.valueOf(version));
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint)
        .head()
        .build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return response.headers().toMultimap();
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code DELETE} request to YASSOS API in order to delete an object. All versions
   * of the object will be deleted.
   *
   * Convenience method for {@link #objectDeletion(String, String, YassosAccountAuthProvider,
   * String, Integer)}.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @param objectName the name of the object, cannot be blank
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public void objectDeletion(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final String objectName)
      throws ClientException {
    objectDeletion(
        accountName,
        containerName,
        authProvider,
        objectName,
        null);
  }

  /**
   * Sends a {@code DELETE} request to YASSOS API in order to delete an object.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @param objectName the name of the object, cannot be blank
   * @param version optional - the version of the object
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public void objectDeletion(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider,
      final String objectName,
      final Integer version)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);
    Assert.hasText(objectName, ASSERT_OBJECT_NAME_CANNOT_BE_BLANK);

    final HttpUrl endpoint = HttpUrl.get(String
        .format("%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            accountName,
            containerName))
        .newBuilder().addPathSegments(objectName).build();

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    if (version != null) {
      headerBuilder.set(HEADER_X_OBJECT_VERSION, String.valueOf(version));
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint)
        .delete()
        .build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      // Nothing is returned on success; any status outside 200 to 299 throws from here.
      assertSuccessfulResponse(response);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code PUT} request to YASSOS API in order to create a new account.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public AccountResponse accountCreation(
      final String accountName,
      final YassosAdminAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // Account creation targets the bare API root, with the name carried in the JSON body rather
    // than the path.
    final String endpoint = String
        .format("%s/%s", this.url, API_VERSION_PREFIX);

    final Request.Builder requestBuilder;

    // Serialisation sits inside the try because Jackson's JsonProcessingException is an
    // IOException. A body that cannot be serialised thus becomes the same ClientException as a
    // network failure.
    try {
      final String json = objectMapper.writeValueAsString(new CreateAccountRequest(accountName));
      final RequestBody body = RequestBody.create(json, MEDIA_TYPE_JSON);
      requestBuilder = new Request.Builder()
          .url(endpoint)
          .put(body)
          .addHeader(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_APPLICATION_JSON_VALUE);

      if (!authProvider.skipHeader()) {
        requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
      }
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), AccountResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of all accounts.
   *
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public AccountsResponse accountList(final YassosAdminAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    final String endpoint = String
        .format("%s/%s", this.url, API_VERSION_PREFIX);

    final Request.Builder requestBuilder = new Request.Builder().url(endpoint).get();

    if (!authProvider.skipHeader()) {
      requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), AccountsResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code DELETE} request to YASSOS API in order to delete an account.
   *
   * @param accountName       the name of the account, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public void accountDeletion(
      final String accountName,
      final YassosAdminAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // A '/' in accountName would add a path level, since the name is put into the string as it is.
    final String endpoint = String.format("%s/%s/%s", url, API_VERSION_PREFIX, accountName);

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint).delete().build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code PUT} request to YASSOS API in order to create a new container.
   * Convenience method for
   * {@link #containerCreation(String, String, boolean, YassosAccountAuthProvider)}.
   *
   * @param accountName       the name of the account, cannot be blank
   * @param containerName     the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerResponse containerCreation(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    return containerCreation(accountName, containerName, false, authProvider);
  }

  /**
   * Sends a {@code PUT} request to YASSOS API in order to create a new container.
   *
   * @param accountName       the name of the account, cannot be blank
   * @param containerName     the name of the container, cannot be blank
   * @param versioning        whether the container will support versioning or not
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerResponse containerCreation(
      final String accountName,
      final String containerName,
      final boolean versioning,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // The container is created under the account path, with its name and versioning flag in the
    // JSON body rather than the path.
    final String endpoint = String.format("%s/%s/%s", url, API_VERSION_PREFIX, accountName);

    final Request.Builder requestBuilder;

    try {
      final String json = objectMapper
          .writeValueAsString(new CreateContainerRequest(containerName, versioning));

      final RequestBody body = RequestBody.create(json, MEDIA_TYPE_JSON);

      requestBuilder = new Request.Builder()
          .url(endpoint)
          .put(body)
          .addHeader(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_APPLICATION_JSON_VALUE);

      if (!authProvider.skipHeader()) {
        requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
      }
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), ContainerResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code DELETE} request to YASSOS API in order to delete a container.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public void containerDeletion(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // Both names go into the path string unencoded. Unlike object requests, no segment encoding is
    // applied here.
    final String endpoint = String
        .format("%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            accountName,
            containerName);

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint)
        .delete()
        .build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of all containers of a
   * certain account.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainersResponse containerList(
      final String accountName,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    final String endpoint = String
        .format("%s/%s/%s", this.url, API_VERSION_PREFIX, accountName);

    final Request.Builder requestBuilder = new Request.Builder().url(endpoint).get();

    if (!authProvider.skipHeader()) {
      requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), ContainersResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of all permissions for a
   * certain container.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerPermissionsResponse containerPermissions(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // Unlike object and container paths, the fixed "container-permissions" segment sits right
    // after the API version and before the account.
    final String endpoint = String
        .format("%s/%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            API_CONTAINER_PERMISSIONS_PATH,
            accountName,
            containerName);

    final Request.Builder requestBuilder = new Request.Builder().url(endpoint).get();

    if (!authProvider.skipHeader()) {
      requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), ContainerPermissionsResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code POST} request to YASSOS API in order to create a permission for a container.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param privilege           the container privilege, cannot be null
   * @param label               the label
   * @param token               the secret token
   * @param expiration          the expiration
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerPermissionResponse containerPermissionCreation(
      final String accountName,
      final String containerName,
      final ContainerPermissionPrivilege privilege,
      final String label,
      final String token,
      final Long expiration,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(privilege, ASSERT_PRIVILEGE_CANNOT_BE_NULL);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    final String endpoint = String
        .format("%s/%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            API_CONTAINER_PERMISSIONS_PATH,
            accountName,
            containerName);

    final Request.Builder requestBuilder;

    try {
      final String json = objectMapper.writeValueAsString(
          new CreateContainerPermissionRequest(privilege, label, token, expiration));

      final RequestBody body = RequestBody.create(json, MEDIA_TYPE_JSON);

      requestBuilder = new Request.Builder()
          .url(endpoint)
          .post(body)
          .addHeader(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_APPLICATION_JSON_VALUE);

      if (!authProvider.skipHeader()) {
        requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
      }
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper
          .readValue(response.body().string(), ContainerPermissionResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code PUT} request to YASSOS API in order to update a container permission. Only the
   * privilege can be updated.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param permissionId The container permission id, cannot be null
   * @param privilege    the container privilege, cannot be null
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerPermissionResponse containerPermissionUpdate(
      final String accountName,
      final String containerName,
      final UUID permissionId,
      final ContainerPermissionPrivilege privilege,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(permissionId, ASSERT_PERMISSION_ID_CANNOT_BE_NULL);
    Assert.notNull(privilege, ASSERT_PRIVILEGE_CANNOT_BE_NULL);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // The permission id comes before the account and container. For example,
    // "api/v1/container-permissions/<uuid>/acct/cont" uses the UUID's standard string form.
    final String endpoint = String.format("%s/%s/%s/%s/%s/%s",
        this.url,
        API_VERSION_PREFIX,
        API_CONTAINER_PERMISSIONS_PATH,
        permissionId,
        accountName,
        containerName);

    final Request.Builder requestBuilder;

    try {
      final String json = objectMapper
          .writeValueAsString(new UpdateContainerPermissionRequest(privilege));

      final RequestBody body = RequestBody.create(json, MEDIA_TYPE_JSON);

      requestBuilder = new Request.Builder()
          .url(endpoint)
          .put(body)
          .addHeader(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_APPLICATION_JSON_VALUE);

      if (!authProvider.skipHeader()) {
        requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
      }
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper
          .readValue(response.body().string(), ContainerPermissionResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code DELETE} request to YASSOS API in order to delete a container permission.
   *
   * @param accountName  the name of the account, cannot be blank
   * @param containerName the name of the container, cannot be blank
   * @param permissionId The container permission id, cannot be null
   * @param authProvider the authentication provider, cannot be null
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public void containerPermissionDeletion(
      final String accountName,
      final String containerName,
      final UUID permissionId,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(permissionId, ASSERT_PERMISSION_ID_CANNOT_BE_NULL);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    // Same path layout as containerPermissionUpdate, with the permission id ahead of account and
    // container.
    final String endpoint = String.format("%s/%s/%s/%s/%s/%s",
        this.url,
        API_VERSION_PREFIX,
        API_CONTAINER_PERMISSIONS_PATH,
        permissionId,
        accountName,
        containerName);

    final Headers.Builder headerBuilder = new Headers.Builder();

    if (!authProvider.skipHeader()) {
      headerBuilder.set(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = new Request.Builder()
        .headers(headerBuilder.build())
        .url(endpoint)
        .delete()
        .build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of objects for a certain
   * container. Only the latest version of objects will be returned.
   *
   * Convenience method for {@link #containerContents(String, String, String, boolean,
   * ContainerContentsOrderBy, ContainerContentsOrderDirection, YassosAccountAuthProvider)}.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerContentsResponse containerContents(
      final String accountName,
      final String containerName,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Defaults: no prefix, latest versions only, server-side ordering and no metadata filters.
    return containerContents(accountName, containerName, null, true, null, null, authProvider);
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of objects for a certain
   * container. Only the latest version of objects will be returned.
   *
   * Convenience method for {@link #containerContents(String, String, String, boolean,
   * ContainerContentsOrderBy, ContainerContentsOrderDirection, YassosAccountAuthProvider)}.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param prefix              the name prefix of the objects
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerContentsResponse containerContents(
      final String accountName,
      final String containerName,
      final String prefix,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    return containerContents(accountName, containerName, prefix, true, null, null, authProvider);
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of objects for a certain
   * container.
   * Convenience method for {@link #containerContents(String, String, String, boolean,
   * ContainerContentsOrderBy, ContainerContentsOrderDirection, YassosAccountAuthProvider)}.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param prefix              the name prefix of the objects
   * @param latest              whether only latest object versions will be returned
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerContentsResponse containerContents(
      final String accountName,
      final String containerName,
      final String prefix,
      final boolean latest,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    return containerContents(accountName, containerName, prefix, latest, null, null,
        authProvider);
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of objects for a certain
   * container.
   *
   * Convenience method for {@link #containerContents(String, String, String, boolean,
   * ContainerContentsOrderBy, ContainerContentsOrderDirection, Map, YassosAccountAuthProvider)}.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param prefix              the name prefix of the objects
   * @param latest              whether only latest object versions will be returned
   * @param orderBy             the property name to order the objects by
   * @param orderDirection      the order of the ordered objects
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerContentsResponse containerContents(
      final String accountName,
      final String containerName,
      final String prefix,
      final boolean latest,
      final ContainerContentsOrderBy orderBy,
      final ContainerContentsOrderDirection orderDirection,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    return containerContents(accountName, containerName, prefix, latest, orderBy, orderDirection,
        null, authProvider);
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve a list of objects for a certain
   * container.
   *
   * @param accountName       the name of the account,  cannot be blank
   * @param containerName       the name of the container,  cannot be blank
   * @param prefix              the name prefix of the objects
   * @param latest              whether only latest object versions will be returned
   * @param orderBy             the property name to order the objects by
   * @param orderDirection      the order of the ordered objects
   * @param metaFilters         metaFilters to apply (unspecific key=all metadata for key)
   * @param authProvider the authentication provider, cannot be null
   * @return the parsed response. In case an error happened a {@link ClientException} is
   * thrown
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public ContainerContentsResponse containerContents(
      final String accountName,
      final String containerName,
      final String prefix,
      final boolean latest,
      final ContainerContentsOrderBy orderBy,
      final ContainerContentsOrderDirection orderDirection,
      final Map<String, String> metaFilters,
      final YassosAccountAuthProvider authProvider)
      throws ClientException {
    // Input validation
    Assert.hasText(accountName, ASSERT_ACCOUNT_NAME_CANNOT_BE_BLANK);
    Assert.hasText(containerName, ASSERT_CONTAINER_NAME_CANNOT_BE_BLANK);
    Assert.notNull(authProvider, ASSERT_AUTH_PROVIDER_CANNOT_BE_NULL);

    final String endpoint = String
        .format("%s/%s/%s/%s",
            this.url,
            API_VERSION_PREFIX,
            accountName,
            containerName);

    // HttpUrl.parse returns null for a string that is not an http or https URL, so a malformed
    // base url or name surfaces here as a NullPointerException rather than a ClientException.
    final HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(endpoint)
        .newBuilder();

    // A null or blank prefix sends no prefix parameter at all.
    if (StringUtils.isNotBlank(prefix)) {
      httpUrlBuilder.addQueryParameter(QUERY_PARAM_PREFIX, prefix);
    }

    if (orderBy != null) {
      httpUrlBuilder.addQueryParameter(QUERY_PARAM_ORDER_BY, orderBy.getValue());
    }

    if (orderDirection != null) {
      httpUrlBuilder.addQueryParameter(QUERY_PARAM_ORDER_DIRECTION, orderDirection.getValue());
    }

    // latest is always sent, as "true" or "false", so the server never falls back to its own
    // default for it.
    httpUrlBuilder.addQueryParameter(QUERY_PARAM_LATEST, String.valueOf(latest));

    // Each filter becomes its own repeated metaFilter parameter of the form "key:value", encoded
    // by addQueryParameter. For example, {"color": "red", "size": ""} yields
    // "metaFilter=color:red&metaFilter=size:". A blank value keeps the trailing colon, which
    // matches any value for that key. An entry with a blank key is skipped without an error.
    if (metaFilters != null) {
      for (final Map.Entry<String, String> entry : metaFilters.entrySet()) {
        final String key = entry.getKey();
        if (StringUtils.isNotBlank(key)) {
          if (StringUtils.isBlank(entry.getValue())) {
            httpUrlBuilder.addQueryParameter(QUERY_PARAM_META_FILTER, key + ":");
          } else {
            httpUrlBuilder.addQueryParameter(QUERY_PARAM_META_FILTER, key + ":" + entry.getValue());
          }
        }
      }
    }

    final HttpUrl httpUrl = httpUrlBuilder.build();

    final Request.Builder requestBuilder = new Request.Builder().url(httpUrl).get();

    if (!authProvider.skipHeader()) {
      requestBuilder.addHeader(authProvider.getHeaderKey(), authProvider.getHeaderValue());
    }

    final Request request = requestBuilder.build();

    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), ContainerContentsResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve general info
   *
   * @return the YASSOS info
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public InfoResponse getInfo() throws ClientException {
    // Info and health requests carry no authentication header.
    final String endpoint = String.format("%s/%s/info", this.url, API_VERSION_PREFIX);
    final HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(endpoint).newBuilder();
    final HttpUrl httpUrl = httpUrlBuilder.build();

    final Request.Builder requestBuilder =
        new Request.Builder()
            .url(httpUrl).get();

    final Request request = requestBuilder.build();
    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), InfoResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  /**
   * Sends a {@code GET} request to YASSOS API in order to retrieve YASSOS health
   *
   * @return the YASSOS health
   * @throws ClientException when server responds with an unsuccessful HTTP status code
   */
  public HealthResponse getHealth() throws ClientException {
    final String endpoint = String.format("%s/%s/health", this.url, API_VERSION_PREFIX);
    final HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(endpoint).newBuilder();
    final HttpUrl httpUrl = httpUrlBuilder.build();

    final Request.Builder requestBuilder =
        new Request.Builder()
            .url(httpUrl).get();

    final Request request = requestBuilder.build();
    final Call call = client.newCall(request);

    try (final Response response = call.execute()) {
      assertSuccessfulResponse(response);
      return objectMapper.readValue(response.body().string(), HealthResponse.class);
    } catch (IOException e) {
      throw new ClientException(String.format(ERROR_REASON_IO, e.getMessage()), e);
    }
  }

  @Override
  public void close() throws Exception {
    // Cancelling makes the execute() of each affected call throw an IOException, which the request
    // methods rethrow as a ClientException. Queued calls are cancelled before running ones.
    for (final Call call : client.dispatcher().queuedCalls()) {
      call.cancel();
    }
    for (final Call call : client.dispatcher().runningCalls()) {
      call.cancel();
    }
  }

  /**
   * @param key key to be checked
   * @return {@code true} if the key can be used in HTTP header (i.e. as a metadata key)
   */
  public boolean isValidHeaderKey(final String key) {
    // The pattern is anchored at both ends, so find() here accepts only a key made entirely of
    // letters, digits and dashes. For example, "file-owner2" passes, while "file_owner" and "a b"
    // fail. The empty string also matches, so callers that need a non-empty key check for it
    // first.
    final Matcher matcher = ALLOWED_HEADER_KEY_PATTERN.matcher(key);
    return matcher.find();
  }

  /**
   * Only reached with a status outside 200 to 299. Codes without their own case, such as 302 or
   * 500, map to GENERAL.
   */
  private ErrorCode mapHttpErrorStatusToErrorCode(final int errorCode) throws ClientException {
    // Turns a status below 300 into an assertion failure, so this method never maps a successful
    // status.
    Assert.state(errorCode >= 300, ASSERT_ERROR_CODE_CANNOT_BE_GREATER_THAN_299);

    switch (errorCode) {
      case 400:
        return ErrorCode.ILLEGAL_ARGUMENT;
      case 401:
        return ErrorCode.UNAUTHORIZED;
      case 403:
        return ErrorCode.FORBIDDEN;
      case 404:
        return ErrorCode.NOT_FOUND;
      case 409:
        return ErrorCode.CONFLICT;
      case 422:
        return ErrorCode.UNPROCESSABLE;
      default:
        return ErrorCode.GENERAL;
    }
  }

  /**
   * Turns any status outside 200 to 299 into a ClientException that carries the mapped ErrorCode
   * and that code's own code. The response body is not read, so server error text is not part of
   * the exception.
   */
  private void assertSuccessfulResponse(final Response response) throws ClientException {
    Assert.notNull(response, "'response' cannot be null");
    if (!response.isSuccessful()) {
      final ErrorCode errorCode = mapHttpErrorStatusToErrorCode(response.code());
      throw new ClientException(errorCode, errorCode.getCode());
    }
  }
}
