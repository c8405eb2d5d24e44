/*
 * Uploads the incoming IOObject into a container and passes it on, annotated with what the store
 * reported back. write first turns the parameters into upload options: an optional relative expiry
 * in seconds, an optional absolute expiry parsed from an ISO date-time and converted to epoch
 * seconds, and a map of extra metadata entries. It then picks the object name: the name parameter,
 * or the input's Filename annotation when that is preferred and present. Everything goes to the
 * client's storeIOO. The returned headers are lower-cased and flattened to single strings, and the
 * remote name, byte size and ETag found there are written back as annotations on the same IOObject
 * before it is returned.
 */
package com.solrevex.extension.yassos_connector.operator;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.util.ConnectionInformationSelector;
import com.solrevex.connection.util.ConnectionSelectionProvider;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.connection.YassosConnectorClient;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.io.AbstractWriter;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeDateTimeString;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.ParameterTypeLong;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.yassos.client.YassosHttpClient;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class WriteObject extends AbstractWriter<IOObject> implements ConnectionSelectionProvider {

    /**
     * Annotation keys set on the returned IOObject after an upload; each stays unset when the
     * store's reply lacks the matching header.
     */
    public static final String ANNOTATION_OBJECT_NAME = "yassos.objectName";
    public static final String ANNOTATION_OBJECT_SIZE = "yassos.objectSize";
    public static final String ANNOTATION_OBJECT_ETAG = "yassos.objectEtag";

    public static final String PARAMETER_OBJECT_NAME = "name";
    public static final String PARAMETER_CONTAINER_NAME = "container_name";
    public static final String PARAMETER_DELETE_AFTER = "delete_after";
    public static final String PARAMETER_DELETE_AT = "delete_at";
    public static final String PARAMETER_METADATA = "metadata";
    public static final String PARAMETER_METADATA_ITEM_KEY = "metadata_item_key";
    public static final String PARAMETER_METADATA_ITEM_VALUE = "metadata_item_value";
    public static final String PARAMETER_ETAG_VALIDATION = "etag_validation";
    public static final String PARAMETER_PREFER_ANNOTATION = "prefer_annotation";

    /**
     * Selector bound to the account handler's connection type; write takes its connection from it
     * and forwards the connection input through it.
     */
    private ConnectionInformationSelector selector = new ConnectionInformationSelector(this, YassosAccountHandler.FULL_TYPE);


    public WriteObject(OperatorDescription description) {
        super(description, IOObject.class);

        selector.makeDefaultPortTransformation();
        getTransformer().addRule(ConnectionInformationSelector.makeConnectionCheckTransformation(this));
    }


    @Override
    public IOObject write(IOObject ioobject) throws OperatorException{
        ConnectionInformation connection = selector.getConnection();

        // 0 equals unlimited
        // determine delete_after
        long deleteAfterParam = getParameterAsLong(PARAMETER_DELETE_AFTER);
        // Only values of 1 or more are passed on; the parameter allows any long and defaults to
        // -1, so 0 and negatives leave this null, e.g. 3600 is sent as 3600 while -1 sends
        // nothing.
        Long deleteAfter = null;
        if (deleteAfterParam >= 1) {
            deleteAfter = deleteAfterParam;
        }

        // determine delete_at
        String deleteAtParam = getParameterAsString(PARAMETER_DELETE_AT);
        Long deleteAt = null;
        // Blank text leaves deleteAt null; both expiry values are passed to the client
        // independently of each other.
        if (StringUtils.isNotBlank(deleteAtParam)) {
            // might throw exception if invalid
            try {
                TemporalAccessor ta = DateTimeFormatter.ISO_DATE_TIME.parse(deleteAtParam);
                // Instant.from needs an offset or zone, which ISO_DATE_TIME treats as optional, so
                // a bare local value such as 2011-12-03T10:15:30 throws here and ends as an
                // OperatorException; with a zone, e.g. 1970-01-01T00:00:01.999Z, the 1999 ms
                // become 1 second because integer division truncates.
                Instant i = Instant.from(ta);
                // we need seconds, hence, divide by 1000
                deleteAt = i.toEpochMilli() / 1000;
            } catch (DateTimeException e) {
                throw new OperatorException(String.format("Failed to parse delete at. Reason: %s", e.getMessage()), e);
            }
        }

        // Each list row supplies a key and a value; a repeated key keeps the value of its last
        // row, since later puts overwrite earlier ones.
        Map<String, String> additionalMetadata = new HashMap<>(0);
        for (String[] attributeValuePair : getParameterList(PARAMETER_METADATA)) {
            String key = attributeValuePair[0];
            String value = attributeValuePair[1];
            additionalMetadata.put(key, value);
        }

        try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, this)) {
            // determine object name, optionally from the Filename annotation
            boolean preferNameFromAnnotation = getParameterAsBoolean(PARAMETER_PREFER_ANNOTATION);
            String fileName = getParameterAsString(PARAMETER_OBJECT_NAME);
            // The annotation wins only when the switch is on and the input carries a non-blank
            // Filename; otherwise the name parameter stays.
            if (preferNameFromAnnotation) {
                if (ioobject.getAnnotations().containsKey("Filename")) {
                    String annotatedFileName = ioobject.getAnnotations().get("Filename");
                    if (StringUtils.isNotBlank(annotatedFileName)) {
                        fileName = annotatedFileName;
                    }
                }
            }

            // A blank name here means neither the parameter nor the annotation supplied one, so
            // the upload is refused with a user error before the client is called.
            if (StringUtils.isBlank(fileName)) {
                throw new UserError(this, "write_object.annotation_missing", "Filename");
            }

            // The returned map of header names to value lists is normalised next: keys are
            // lower-cased and each list is joined with no separator, e.g. ["ab", "c"] becomes
            // "abc" and an empty list becomes ""; two headers that differ only in case would make
            // Collectors.toMap throw IllegalStateException.
            Map<String, List<String>> result = client.storeIOO(connection, this,  fileName, getParameterAsString(PARAMETER_CONTAINER_NAME), deleteAfter, deleteAt, additionalMetadata, ioobject, getParameterAsBoolean(PARAMETER_ETAG_VALIDATION));

            // ensure all keys are lower case
            Map<String, String> resultNormalized = result.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toLowerCase(), e -> e.getValue().stream().reduce("", String::concat)));

            // update object name annotation with name on remote
            String objectName = resultNormalized.get(YassosHttpClient.HEADER_X_OBJECT_FILE_NAME.toLowerCase());
            // A blank or missing name leaves the annotation untouched; otherwise a name such as
            // data/a.csv is stored as /data/a.csv.
            if (StringUtils.isNotBlank(objectName)) {
                // ensure leading /
                objectName = StringUtils.prependIfMissing(objectName,"/");
                ioobject.getAnnotations().put(ANNOTATION_OBJECT_NAME, objectName);
            }

            // object size
            String objectSize = resultNormalized.get(YassosHttpClient.HEADER_X_OBJECT_FILE_BYTES.toLowerCase());
            // The size is copied as the header's text, without parsing.
            if (StringUtils.isNotBlank(objectSize)) {
                ioobject.getAnnotations().put(ANNOTATION_OBJECT_SIZE, objectSize);
            }

            // etag
            String objectEtag = resultNormalized.get(YassosHttpClient.HEADER_ETAG.toLowerCase());
            // Each header is handled on its own, so any subset of the three annotations may end up
            // set.
            if (StringUtils.isNotBlank(objectEtag)) {
                ioobject.getAnnotations().put(ANNOTATION_OBJECT_ETAG, objectEtag);
            }

        } catch (YassosConnectorException e) {
            // Connector failures are wrapped in an OperatorException carrying the reason.
            throw new OperatorException(String.format("Failed to write object. Reason: %s", e.getMessage()), e);
        } catch (IOException e) {
            //does not matter
        }
        // Forwards the connection input; the writer returns the same IOObject instance that came
        // in, now with the added annotations.
        selector.passDataThrough();
        return ioobject;
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        List<ParameterType> types = super.getParameterTypes();
        // The name is optional here because it can come from the annotation; the blank-name check
        // in write requires that one of the two sources supplies it.
        types.add(0, new ParameterTypeString(PARAMETER_OBJECT_NAME, "The name of the object to write. Required if 'Prefer Annotation' is disabled. Also required if 'Prefer Annotation' is enabled, but the input has not been annotated. Can be the full path or omit the leading / as it will always be added automatically. If no name is provided by either mechanism, an error is raised.", true));
        types.add(1,new ParameterTypeSuggestion(PARAMETER_CONTAINER_NAME, "The container name the object resides in", new ContainerSuggestionProvider(), "", false));

        // The range admits every long; write treats values below 1 as no relative expiry.
        types.add(2, new ParameterTypeLong(PARAMETER_DELETE_AFTER, "Optional time in seconds when this object is automatically deleted", Long.MIN_VALUE, Long.MAX_VALUE, -1, true));
        types.add(3, new ParameterTypeDateTimeString(PARAMETER_DELETE_AT, "Optional date and time when this object is automatically deleted, e.g., 2011-12-03T10:15:30+01:00[Europe/Paris]); delete after takes precedence over this", true, true, DateTimeFormatter.ISO_DATE_TIME));

        // additional metadata
        List<ParameterTypeString> templateAttributeDefinitions = new ArrayList<>();
        // Key and value definitions for each metadata row; the list type takes these two as its
        // key and value types.
        templateAttributeDefinitions.add(new ParameterTypeString(PARAMETER_METADATA_ITEM_KEY, "metadata item key", true, false));
        templateAttributeDefinitions.add(new ParameterTypeString(PARAMETER_METADATA_ITEM_VALUE, "metadata item value", true, false));

        // Inserted at index 4, so the metadata list sits between the expiry settings and the two
        // switches, all ahead of the inherited parameters.
        types.add(4, new ParameterTypeList(PARAMETER_METADATA, "metadata item", templateAttributeDefinitions.get(0), templateAttributeDefinitions.get(1), true));
        types.add(5, new ParameterTypeBoolean(PARAMETER_ETAG_VALIDATION, "if set to true, object's checksum is calculated upfront", true, true));
        types.add(6, new ParameterTypeBoolean(PARAMETER_PREFER_ANNOTATION, "if set to true, the object's name will be taken from the Filename annotation if available (be careful, not all Operators provide such an annotation). Defaults to false. You can also annotate manually with the with Annotate operator", false, true));
        return types;
    }

    @Override
    public ConnectionInformationSelector getConnectionSelector() {
        return selector;
    }

    @Override
    public void setConnectionSelector(ConnectionInformationSelector connectionSelector) {
        // dummy, since set by ctor but required by interface
    }
}
