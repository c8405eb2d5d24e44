/*
 * Contract every parameter meets: report its type string. GroupDeserializer reads PROPERTY_TYPE
 * and switches on these type values to choose a class.
 */
package com.solrevex.connection.schema.descriptor.model;

public interface Parameter {

    String PROPERTY_TYPE = "type";
    String TYPE_STRING = "string";
    String TYPE_BOOLEAN = "boolean";
    String TYPE_INTEGER = "integer";
    String TYPE_OAUTH = "oauth";
    String TYPE_FILE = "file";
    String TYPE_MAP = "map";
    String TYPE_LIST = "list";

    String getType();

}
