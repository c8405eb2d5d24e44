/*
 * Moves IOObjects between a local filesystem repository format and remote YaSSOS object storage,
 * on top of the inherited HTTP calls. storeIOO writes the object into a throwaway filesystem
 * repository, gathers its class, annotations, file extension and caller metadata as object-meta
 * entries, then uploads the stored file. retrieveIOO gets a file through retrieveFile, either
 * freshly downloaded into a temp directory or found in the etag-named cache, and opens that file's
 * parent directory as a filesystem repository to turn it back into an IOObject. retrieveMetadata
 * reads only the remote headers to rebuild class and annotations. getHttpMetaData lower-cases
 * header keys, and every lookup of its result relies on that.
 */
package com.solrevex.extension.yassos_connector.connection;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.extension.yassos_connector.PluginInityassosConnector;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.extension.yassos_connector.error.YassosConnectorRestException;
import com.solrevex.extension.yassos_connector.util.AssertUtility;
import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.nio.file.BinaryEntryFileObject;
import com.solrevex.operator.nio.file.SimpleFileObject;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.repository.BinaryEntry;
import com.solrevex.repository.DataEntry;
import com.solrevex.repository.IOObjectEntry;
import com.solrevex.repository.MalformedRepositoryLocationException;
import com.solrevex.repository.RepositoryException;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryLocationBuilder;
import com.solrevex.repository.RepositoryLocationType;
import com.solrevex.repository.RepositoryManager;
import com.solrevex.repository.versioned.BasicEntry;
import com.solrevex.repository.versioned.FilesystemRepositoryAdapter;
import com.solrevex.tools.FileUtils;
import com.solrevex.tools.LogService;
import com.solrevex.tools.TempFileTools;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.YassosHttpClient;
import com.solrevex.yassos.client.error.ClientException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible for providing access to the YaSSOS RESTful HTTP API. It wraps the functionality provided by the YassosHttpClient
 * and YassosAccountHandler utility class to transform {@link ConnectionInformation} to an actual connection.
 * As an additional feature it allows for storing objects indexed by their etag and thus potentially saving API calls.
 *
 */
public class YassosConnectorClient extends YassosHttpClient {

    private static final String CONNECTION_CANNOT_BE_NULL = "'connection' cannot be null";
    private static final String OPERATOR_CANNOT_BE_NULL = "'operator' cannot be null";
    private static final String NAME_CANNOT_BE_BLANK = "'name' cannot be blank";
    private static final String CONTAINER_NAME_CANNOT_BE_BLANK = "'containerName' cannot be blank";
    private static final String HTTP_META_DATA_CANNOT_BE_NULL = "'httpMetaData' cannot be null";

    /**
     * Object-meta key suffixes written by storeIOO. Readers prepend HEADER_X_OBJECT_META_PREFIX
     * and lower-case the result, because getHttpMetaData returns lower-cased keys.
     */
    private static final String OBJECT_METADATA_RM_CLASS = "Rm-Class";
    private static final String OBJECT_METADATA_RM_FILE_EXTENSION = "Rm-File-Extension";
    private static final String OBJECT_METADATA_RM_ANNOTATION_PREFIX = "Rm-File-Annotation-";
    /**
     * Lower-case so it matches the lower-cased keys produced by getHttpMetaData; its value names
     * the cached file.
     */
    private static final String  ETAG = "etag";

    /**
     * Passed to every FilesystemRepositoryAdapter this class creates, both when storing and when
     * reading back.
     */
    private String encryptionContext = "default-local-context";

    /**
     *
     * All arg constructor accepting only the url.
     *
     * @param url url of YASSOS service
     */
    public YassosConnectorClient(String url) {
        super(url);
    }

    /**
     *
     * All arg constructor.
     *
     * @param url url of YASSOS service
     * @param connectTimeout connection timeout
     * @param readTimeout read timeout
     * @param writeTimeout write timeout
     */
    public YassosConnectorClient(String url, int connectTimeout, int readTimeout, int writeTimeout) {
        super(url, connectTimeout, readTimeout, writeTimeout);
    }

    /**
     *
     * Retrieves an IOObject from YASSOS. Uses .retrieveFile(...) internally.
     *
     * @param connection connection information
     * @param operator operator used to access the connection
     * @param name name of the file
     * @param containerName name of the container
     * @param version version of the file
     * @param useCache use the cache or not
     * @param fileSafeName whether the name should be file safe or not
     * @return the IOObject
     * @throws YassosConnectorException
     */
    public IOObject retrieveIOO(ConnectionInformation connection, Operator operator, String name, String containerName, String version, boolean useCache, boolean fileSafeName) throws YassosConnectorException {
        AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
        AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
        AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);
        AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);

        // Returns either a file in the shared cache directory or a file alone in a fresh temp
        // directory; this decides how the entry is located below.
        File file = retrieveFile(connection, operator, name, containerName, version, useCache, fileSafeName);

        if(!file.exists()) {
            return null;
        }

        // The parent directory becomes the repository root. With caching this is the whole cache
        // folder, which may hold many etag-named files, so the entry must be searched by name.
        File dir = file.getParentFile();

        if(dir == null) {
            return null;
        }

        try {
            // A random UUID gives each ad-hoc repository view its own id, so repeated calls on the
            // same directory do not share one.
            FilesystemRepositoryAdapter fra = new FilesystemRepositoryAdapter(UUID.randomUUID().toString(), dir.getAbsolutePath(), false, true, encryptionContext);
            List<DataEntry> dataEntries = fra.getDataEntries();

            if(dataEntries.isEmpty()) {
                return null;
            }

            DataEntry dataEntry;
            //check whether there was a cached version
            if(!useCache) {
                // Without the cache the fresh temp directory holds just the downloaded file, so
                // the first entry is taken.
                dataEntry = dataEntries.get(0);
            } else {
                // we assume the file exists and that the name is sound
                dataEntry = fra.locateData(FileUtils.removeSuffix(file.getName()), DataEntry.class, true);
                if (dataEntry == null) {
                    LogService.getRoot().fine(() -> String.format("'%s' didn't result in a valid DataEntry, searching with file suffix", name));
                    // The fallback keeps the full file name, so files whose suffix is not an
                    // IOObject format are still found as binary entries.
                    dataEntry = fra.locateData(file.getName(), BinaryEntry.class, true);
                }
            }

            if (dataEntry instanceof IOObjectEntry) {
                LogService.getRoot().fine(() -> String.format("'%s' is an IOObjectEntry", name));
                // Only an IOObjectEntry is deserialized; binary entries are wrapped as file
                // objects below.
                return ((IOObjectEntry) dataEntry).retrieveData(null);
            } else if (dataEntry instanceof BinaryEntry) {
                LogService.getRoot().fine(() -> String.format("'%s' is a BinaryEntry", name));

                if(!useCache) {
                    LogService.getRoot().fine(() -> String.format("'%s' is not cached, looking up in repository directly", name));
                    // Uncached binaries are exposed through their repository location rather than
                    // a raw path.
                    return new BinaryEntryFileObject(dataEntry.getLocation());
                }

                // Cached binaries resolve to their real path on disk so the returned object reads
                // the cache file directly.
                Path absPath = fra.getRealPath((BasicEntry) dataEntry);

                LogService.getRoot().fine(() -> String.format("'%s' is cached and located at '%s' on disk", name, absPath.toAbsolutePath()));
                return new SimpleFileObject(absPath.toFile());
            }

            LogService.getRoot().severe(() -> String.format("'%s' cannot be mapped to any known DataEntry", name));

            // Entry types that are neither IOObjectEntry nor BinaryEntry yield null, the same as a
            // missing file or an empty directory.
            return null;
        } catch (FileNotFoundException e) {
            throw new YassosConnectorException(String.format("Cannot create filesystem repository adapter for '%s'. Reason: %s", name, e.getMessage()), e);
        } catch (RepositoryException e) {
            throw new YassosConnectorException(String.format("Cannot convert to IOO for '%s'. Reason: %s", name, e.getMessage()), e);
        }
    }

    /**
     *
     * Retrieves the MetaData needed to be able to correctly instantiate an IOObject that has been stored to YASSOS.
     *
     * @param connection connection information
     * @param operator operator for which the connection is used
     * @param containerName name of the container
     * @param name name of the file
     * @param version version of the file
     * @return MetaData for the file
     * @throws YassosConnectorException
     */
    public MetaData retrieveMetadata(ConnectionInformation connection, Operator operator, String containerName, String name, String version) throws YassosConnectorException {
        AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
        AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
        AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);
        AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);

        try {
            // Keys arrive lower-cased, so both header names below are lower-cased with
            // Locale.ENGLISH before lookup.
            Map<String, String> httpMetaData = getHttpMetaData(connection, operator, containerName, name, version);

            MetaData metaData = new MetaData();

            String fullObjectMetaDataHeaderForRmClass = String.format("%s%s", HEADER_X_OBJECT_META_PREFIX, OBJECT_METADATA_RM_CLASS).toLowerCase(Locale.ENGLISH);
            // Prefix match for annotation headers, e.g. prefix + "rm-file-annotation-" matches a
            // header ending in "rm-file-annotation-source".
            String fullObjectMetaDataHeaderForRmAnnotation = String.format("%s%s", HEADER_X_OBJECT_META_PREFIX, OBJECT_METADATA_RM_ANNOTATION_PREFIX).toLowerCase(Locale.ENGLISH);

            if(httpMetaData.containsKey(fullObjectMetaDataHeaderForRmClass)) {
                String clazz = httpMetaData.get(fullObjectMetaDataHeaderForRmClass);
                // The class name comes from the remote header; if it cannot be loaded, the catch
                // below returns an empty MetaData and any annotations already read are dropped.
                Class<? extends IOObject> ioObjectClazz = (Class<? extends IOObject>) Class.forName(clazz);
                LogService.getRoot().fine(String.format("Found the following IOObject clazz meta data from HTTP call for '%s': %s", name, clazz));
                // Without an Rm-Class header the plain MetaData from above is kept and only
                // annotations are added.
                metaData = new MetaData(ioObjectClazz);
            }

            Annotations annotations = new Annotations();
            for(Map.Entry<String, String> e : httpMetaData.entrySet()) {
                if(StringUtils.startsWithIgnoreCase(e.getKey(), fullObjectMetaDataHeaderForRmAnnotation)) {
                    // The prefix is stripped, so "...rm-file-annotation-source" becomes key
                    // "source". Since keys were lower-cased, an annotation stored as "Source"
                    // comes back as "source".
                    String key = StringUtils.removeStartIgnoreCase(e.getKey(), fullObjectMetaDataHeaderForRmAnnotation);
                    LogService.getRoot().fine(String.format("Found the following annotation meta data from HTTP call for '%s': (%s, %s)", name, key, e.getValue()));
                    annotations.put(key, e.getValue());
                }
            }

            // Annotations are attached even when no class header was present.
            metaData.setAnnotations(annotations);

            return metaData;
        } catch (ClassNotFoundException e) {
            LogService.getRoot().severe(String.format("Failed to retrieve IO class for meta data for '%s': %s", name, e.getMessage()));
        }

        // Reached only after ClassNotFoundException.
        return new MetaData();
    }

    /**
     *
     * Stores an IOObject to YASSOS.
     *
     * @param connection connection information
     * @param operator operator for which the connection is used
     * @param name name of the file
     * @param containerName name of the container
     * @param deleteAfter deleteAfter value
     * @param deleteAt deleteAt value
     * @param additionalMetadata additional meta data to store
     * @param ioo IOObject to store
     * @param etagValidation whether the etag of the uploaded file should be validated
     * @return the response header
     * @throws YassosConnectorException
     */
    public Map<String, List<String>> storeIOO(ConnectionInformation connection, Operator operator, String name, String containerName, Long deleteAfter, Long deleteAt, Map<String, String> additionalMetadata, IOObject ioo, boolean etagValidation) throws YassosConnectorException {
        AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
        AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
        AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);
        AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);
        AssertUtility.notNull(additionalMetadata, "'additionalMetadata' cannot be null");
        AssertUtility.notNull(ioo, "'ioo' cannot be null");

        try {
            // Each call writes into its own temp directory, registered for cleanup, so concurrent
            // stores do not collide.
            Path tmpDir = Files.createTempDirectory("yassos-tmp-dir-");

            TempFileTools.registerCleanup(tmpDir);

            LogService.getRoot().fine(String.format("Storing '%s' to volatile '%s'", name, tmpDir.toAbsolutePath()));

            // The adapter is rooted at the empty temp directory, so the entry stored next is the
            // only one there.
            FilesystemRepositoryAdapter fra = new FilesystemRepositoryAdapter(UUID.randomUUID().toString(), tmpDir.toFile().getAbsolutePath(), true, true, encryptionContext);

            // The entry is always named "entry"; the repository picks the file suffix from the
            // IOObject type, and that suffix is later sent as Rm-File-Extension.
            RepositoryLocation entryLocation = new RepositoryLocationBuilder()
                    .withLocationType(RepositoryLocationType.DATA_ENTRY)
                    .buildFromParentLocation(fra.getLocation(), "entry");

            // Writes the object in repository format. After this the entry can be listed and its
            // real file path resolved.
            RepositoryManager.getInstance(null).store(ioo, entryLocation, operator);

            List<DataEntry> dataEntries = fra.getDataEntries();

            // If nothing was written, the call returns an empty map and uploads nothing.
            if(dataEntries.isEmpty()) {
                return Collections.emptyMap();
            }

            DataEntry dataEntry = dataEntries.get(0);

            // Only a BasicEntry can be mapped to a real path for upload; anything else also
            // returns an empty map.
            if(!(dataEntry instanceof BasicEntry)) {
                return Collections.emptyMap();
            }

            Path realPath = fra.getRealPath((BasicEntry) dataEntry);

            Map<String, String> metaData = new HashMap<>(0);

            // check if the keys of the additional meta-data are valid (alpha numeric plus dash)
            boolean anyInvalidHeaderKeys = additionalMetadata.entrySet().stream().anyMatch(entry -> !isValidHeaderKey(entry.getKey()));

            if(anyInvalidHeaderKeys) {
                throw new YassosConnectorException("Found additional metadata keys with illegal characters, only alpha numeric characters and dashes are allowed");
            }

            // only the valid keys can be added
            Map<String, String> filteredAdditionalMetadata = additionalMetadata.entrySet().stream()
                    .filter(entry -> isValidHeaderKey(entry.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            // Caller metadata goes in first, so the Rm-Class, annotation and extension keys put
            // afterwards overwrite any caller entry with the same name.
            metaData.putAll(filteredAdditionalMetadata);

            metaData.put(OBJECT_METADATA_RM_CLASS, ioo.getClass().getName());

            ioo.getAnnotations().getDefinedAnnotationNames().forEach(annotation -> {
                String annotationValue = ioo.getAnnotations().getAnnotation(annotation);

                // Only purely alphanumeric annotation names with non-blank values are sent:
                // "Source" is kept, "file-name" is skipped because the dash is not alphanumeric,
                // and any name with a blank value is skipped.
                if(StringUtils.isAlphanumeric(annotation) && StringUtils.isNotBlank(annotationValue)) {
                    metaData.put(String.format("%s%s", OBJECT_METADATA_RM_ANNOTATION_PREFIX, annotation), annotationValue);
                } else {
                    LogService.getRoot().warning(String.format("Skipped sending annotation '%s' for file '%s', because its value is blank or its key contains illegal characters, only alpha numeric characters and dashes are allowed", annotation, name));
                }
            });

            // Takes the stored file's suffix, e.g. "entry.ioo" gives "ioo". Downloads use it to
            // restore the suffix, and the cache uses it to build file names.
            Optional<String> fileExtension = getExtensionByStringHandling(realPath.getFileName().toString());

            fileExtension.ifPresent(s -> metaData.put(OBJECT_METADATA_RM_FILE_EXTENSION, s));

            metaData.forEach((k, v) ->
                LogService.getRoot().fine(String.format("Sending meta data (%s,%s)", k, v))
            );

            String accountName = YassosAccountHandler.getAccountName(connection, operator);

            YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, operator);

            // The response headers of the upload are returned to the caller unchanged.
            return objectUpload(accountName, containerName, authProvider, realPath.toFile(), name, etagValidation, null, deleteAfter, deleteAt, metaData);
        } catch (ClientException e) {
            // Remote failures map to the REST-specific exception; local I/O and repository
            // failures map to the general one below.
            throw new YassosConnectorRestException(String.format("Failed to upload IOO. Reason: %s", e.getMessage()), e);
        } catch (IOException | MalformedRepositoryLocationException | RepositoryException e) {
            throw new YassosConnectorException(String.format("Failed to process IOO. Reason: %s", e.getMessage()), e);
        }
    }

    @Override
    public void close() throws IOException {
        // Any exception from the parent close is rewrapped so this method only throws IOException.
        try {
            super.close();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private File retrieveFile(ConnectionInformation connection, Operator operator, String name, String containerName, String version, boolean useCache, boolean fileSafeName) throws YassosConnectorException {
        AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
        AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
        AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);

        // Stays null unless caching is on; the later cache step reuses the same metadata, so the
        // cache key matches the version checked here.
        Map<String, String> httpMetaData = null;

        // see whether we can prevent downloading the object (it's cached under its current etag)
        if(useCache) {
            LogService.getRoot().fine(() -> String.format("File caching is enabled, comparing local and remote via HTTP call for '%s'", name));

            // Fetching metadata first costs one extra HTTP call but can save the full download
            // when the etag is already cached.
            httpMetaData = getHttpMetaData(connection, operator, containerName, name, version);

            Path cachePath = getCachePathForObject(httpMetaData);

            // A cache hit must be an existing regular file named after the current etag; a new
            // remote etag gives a new name and so forces a download.
            if(cachePath != null && Files.exists(cachePath) && !org.apache.commons.io.FileUtils.isDirectory(cachePath.toFile())) {
                LogService.getRoot().fine(String.format("File caching is enabled and found the following file on disk for '%s': %s", name, cachePath.normalize().toAbsolutePath()));
                return cachePath.toFile();
            }

            LogService.getRoot().fine(() -> String.format("File caching is enabled, did not find any match or remote file has been updated for '%s'", name));
        }

        try {
            // A fresh temp directory per download keeps same-named objects from overwriting each
            // other.
            Path tmpDir = Files.createTempDirectory("yassos-tmp-dir-");

            LogService.getRoot().fine(String.format("Storing '%s' to volatile '%s'", name, tmpDir.toAbsolutePath()));

            TempFileTools.registerCleanup(tmpDir);

            final String safeName;

            if(fileSafeName) {
                LogService.getRoot().fine(() -> String.format("File safe name is enabled for '%s'", name));
                // Replaces each of \ / : " * ? < > | with "_", e.g. "a/b:c" becomes "a_b_c".
                // Without this, a name containing "/" would resolve into a subfolder.
                safeName = RegExUtils.replaceAll(name, "[\\\\/:\"*?<>|]", "_");
            } else {
                safeName = name;
            }

            LogService.getRoot().fine(() -> String.format("Download name for '%s' is '%s'...", name, safeName));

            Path downloadedFile = tmpDir.resolve(safeName);

            String accountName = YassosAccountHandler.getAccountName(connection, operator);
            YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, operator);
            Integer objectVersion = null;

            if (StringUtils.isNotBlank(version)) {
                LogService.getRoot().fine(() -> String.format("Retrieving specific version '%s' for '%s'", version, name));
                // A non-numeric version fails here with NumberFormatException, which the catch
                // clauses below do not handle.
                objectVersion = Integer.parseInt(version);
            }

            LogService.getRoot().fine(() -> String.format("Downloading '%s' to '%s'...", name, downloadedFile.toAbsolutePath()));

            Map<String, List<String>> headers = objectDownload(accountName, containerName, authProvider, downloadedFile.toFile(), name, objectVersion);

            LogService.getRoot().fine(() -> String.format("Finished downloading '%s' to '%s'", name, downloadedFile.toAbsolutePath()));

            Path finalFile = downloadedFile;

            // if we know the file extension, rename the file within the temp dir to carry that extension
            List<String> fileExtension = headers.get(String.format("%s%s", HEADER_X_OBJECT_META_PREFIX, OBJECT_METADATA_RM_FILE_EXTENSION));
            if(fileExtension != null && !fileExtension.isEmpty()) {
                LogService.getRoot().fine(() -> String.format("Got a file extension from HTTP call for '%s': %s, adding suffix...", name, fileExtension));
                // we take the file written by YASSOS and have a temporary folder ready
                finalFile = tmpDir.resolve(safeName + "." + String.join("", fileExtension));
                // Stops an extension such as "/../../x" from resolving to a path outside tmpDir
                // after normalization.
                if(!isInsideDirectory(tmpDir, finalFile)) {
                    throw new YassosConnectorException(String.format("File extension for '%s' leads outside of the download folder", name));
                }
                LogService.getRoot().fine(String.format("Final file for '%s' is '%s'", name, finalFile));
                LogService.getRoot().fine(String.format("Moving '%s' from '%s' to '%s'", name, downloadedFile.toAbsolutePath(), finalFile.toAbsolutePath()));
                org.apache.commons.io.FileUtils.moveFile(downloadedFile.toFile(), finalFile.toFile());
                LogService.getRoot().fine(String.format("Finished moving '%s' from '%s' to '%s'", name, downloadedFile.toAbsolutePath(), finalFile.toAbsolutePath()));
            }

            // The cache path is rebuilt from the metadata read before the download, so the file is
            // stored under the etag that was checked.
            if(useCache) {
                Path cachePath = getCachePathForObject(httpMetaData);
                LogService.getRoot().fine(String.format("File caching is enabled, trying to store '%s' from '%s' to '%s'", name, finalFile, cachePath));
                if(cachePath != null) {
                    // The file is moved, not copied, so on a cache store the temp directory is
                    // left without it.
                    org.apache.commons.io.FileUtils.moveFile(finalFile.toFile(), cachePath.toFile());

                    LogService.getRoot().fine(String.format("File caching is enabled, stored '%s' in '%s'", name, cachePath));

                    return cachePath.toFile();
                }
            }

            // Without caching, or when no cache path could be built, the caller gets the temp
            // file.
            return finalFile.toFile();
        } catch (ClientException e) {
            throw new YassosConnectorRestException(String.format("Failed to download IOO. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            throw new YassosConnectorException(String.format("I/O error during IOO retrieval or processing. Reason: %s", e.getMessage()), e);
        }
    }

    /**
     * Returns the text after the last dot: "a.b.ioo" gives "ioo", "entry." gives an empty string,
     * and "entry" or null gives an empty Optional.
     */
    private Optional<String> getExtensionByStringHandling(String filename) {
        return Optional.ofNullable(filename)
                .filter(f -> f.contains("."))
                .map(f -> f.substring(filename.lastIndexOf(".") + 1));
    }

    /**
     * Flattens the remote object metadata into one string per key, with keys lower-cased so
     * callers can match header names regardless of the case the server used.
     */
    private Map<String, String> getHttpMetaData(ConnectionInformation connection, Operator operator, String containerName, String name, String version) throws YassosConnectorException {
        AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
        AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
        AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);
        AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);

        // get the name of the account and auth provider
        String accountName = YassosAccountHandler.getAccountName(connection, operator);
        YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, operator);
        Integer objectVersion = null;

        if (StringUtils.isNotBlank(version)) {
            // A non-numeric version throws NumberFormatException before any HTTP call is made.
            objectVersion = Integer.parseInt(version);
        }

        try {
            Map<String, List<String>> retrievedMetaData = objectMetaDataRetrieval(accountName, containerName, authProvider, name, objectVersion);

            // Keys use the default-locale toLowerCase, while callers build their lookup keys with
            // Locale.ENGLISH. Multiple values are joined with no separator, e.g. ["a","b"] becomes
            // "ab". Two headers that differ only by case collide and make toMap throw
            // IllegalStateException.
            Map<String, String> transformedRetrievedMetaData = retrievedMetaData.entrySet().stream()
                    .collect(Collectors.toMap(entry -> entry.getKey().toLowerCase(),
                            entry -> entry.getValue().stream()
                                    .reduce("", String::concat)));

            transformedRetrievedMetaData.forEach((k, v) ->
                LogService.getRoot().fine(String.format("Found the following meta data from HTTP call for '%s': (%s, %s)", name, k, v))
            );

            return transformedRetrievedMetaData;
        } catch (ClientException e) {
            throw new YassosConnectorException(String.format("Failed to retrieve meta data for '%s': %s", name, e.getMessage()), e);
        }
    }

    /**
     * Builds the cache file name from the etag, plus "." and the Rm-File-Extension value when
     * present, e.g. etag "9f3c" with extension "ioo" gives "<cache>/9f3c.ioo". Returns null
     * without an etag, and callers then skip caching.
     */
    private Path getCachePathForObject(Map<String, String> httpMetaData) throws YassosConnectorException {
        AssertUtility.notNull(httpMetaData, HTTP_META_DATA_CANNOT_BE_NULL);

        if(httpMetaData.containsKey(ETAG)) {
            StringBuilder builder = new StringBuilder();
            builder.append(httpMetaData.get(ETAG));

            String rmFileExtension = String.format("%s%s", HEADER_X_OBJECT_META_PREFIX, OBJECT_METADATA_RM_FILE_EXTENSION).toLowerCase(Locale.ENGLISH);

            if(httpMetaData.containsKey(rmFileExtension)) {
                builder.append(".");
                builder.append(httpMetaData.get(rmFileExtension));
            }

            Path cacheDir = PluginInityassosConnector.getYassosCachePath();
            Path cachePath = cacheDir.resolve(builder.toString());

            // An etag or extension containing path segments could resolve outside the cache
            // folder; such names are refused with null instead of being used.
            if(!isInsideDirectory(cacheDir, cachePath)) {
                LogService.getRoot().warning(String.format("Ignoring cache location '%s', it lies outside of the cache folder", builder));
                return null;
            }

            return cachePath;
        }

        return null;
    }

    /**
     * Compares absolute normalized paths, so "/c/../d" against base "/c" is rejected. The base
     * itself does not count as inside, so a name that resolves to the folder is also refused.
     */
    private static boolean isInsideDirectory(Path baseDir, Path candidate) {
        Path normalizedBase = baseDir.toAbsolutePath().normalize();
        Path normalizedCandidate = candidate.toAbsolutePath().normalize();
        return normalizedCandidate.startsWith(normalizedBase) && !normalizedCandidate.equals(normalizedBase);
    }
}
