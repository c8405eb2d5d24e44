package com.solrevex.connection.schema.descriptor.model;

import java.util.LinkedHashMap;
import java.util.Map;

import tools.jackson.core.JacksonException;
import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ValueDeserializer;

/**
 * Dispatches each parameter-map value to {@link ScalarParameter}, {@link MapParameter}, or
 * {@link ListParameter} based on its {@code type} property. Values without a string {@code type}
 * or with any other type deserialize to {@link ScalarParameter}.
 */
class GroupDeserializer extends ValueDeserializer<Group> {

	@Override
	public Group deserialize(JsonParser p, DeserializationContext ctxt) throws JacksonException {
		// The whole subtree is read first so each value's type can be checked before a class is
		// chosen.
		JsonNode node = ctxt.readTree(p);
		// Insertion order keeps the parameters in the order they appear in the JSON.
		Map<String, Parameter> parameters = new LinkedHashMap<>();
		for (Map.Entry<String, JsonNode> field : node.properties()) {
			JsonNode valueNode = field.getValue();
			Class<? extends Parameter> targetClass = resolveTargetClass(valueNode);
			// The chosen class is read through its own Jackson configuration, such as its builder.
			Parameter parameter = ctxt.readTreeAsValue(valueNode, targetClass);
			parameters.put(field.getKey(), parameter);
		}
		return Group.builder().parameters(parameters).build();
	}

	private static Class<? extends Parameter> resolveTargetClass(JsonNode valueNode) {
		JsonNode typeNode = valueNode.get(Parameter.PROPERTY_TYPE);
		// A non-string type, such as a number, is treated like a missing one and gives
		// ScalarParameter.
		String type = typeNode != null && typeNode.isString() ? typeNode.asString() : null;
		if (type == null) {
			return ScalarParameter.class;
		}
		return switch (type) {
			case Parameter.TYPE_MAP -> MapParameter.class;
			case Parameter.TYPE_LIST -> ListParameter.class;
			default -> ScalarParameter.class;
		};
	}
}
