package com.solrevex.connection.schema.generator.studio;

import com.solrevex.connection.schema.descriptor.model.Condition;
import com.solrevex.connection.schema.descriptor.model.ListParameter;
import com.solrevex.connection.schema.descriptor.model.Parameter;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeEnumeration;
import com.solrevex.parameter.ParameterTypeFile;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.ParameterTypeOAuth;
import com.solrevex.parameter.ParameterTypePassword;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.conditions.BooleanParameterCondition;
import com.solrevex.parameter.conditions.EqualStringCondition;
import com.solrevex.parameter.conditions.ParameterCondition;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.logging.Level;

import lombok.extern.java.Log;

/**
 * Static helpers shared between {@link ParameterTypeSchemaConverter} (ParameterType-driven path) and
 * {@link ConnectionInfoSchemaConverter} (runtime-driven path). Both paths map {@link ParameterType}
 * instances to their model/UI counterparts; this class holds the common logic.
 */
@Log
public final class ConverterUtils {

	private ConverterUtils() {}

	/**
	 * Converts a ParameterType to a model Parameter (an {@code enumeration} ParameterType becomes a
	 * {@link ListParameter}; everything else is a {@link ScalarParameter}).
	 */
	public static Parameter toModelParameter(ParameterType pt) {
		// Enumerations must be caught here. toModelScalar has no enumeration branch and would turn
		// one into a plain string.
		if (pt instanceof ParameterTypeEnumeration enumeration) {
			return ListParameter.builder()
					.items(toListItems(enumeration))
					.build();
		}
		return toModelScalar(pt);
	}

	/**
	 * Converts a non-enumeration ParameterType to a model {@link ScalarParameter}. Enumeration
	 * ParameterTypes go through {@link #toModelParameter(ParameterType)} instead.
	 */
	public static ScalarParameter toModelScalar(ParameterType pt) {
		ScalarParameter.ScalarParameterBuilder builder = ScalarParameter.builder();

		// First match wins. If one of these ParameterType classes extends another, the subclass
		// must be tested before its parent.
		if (pt instanceof ParameterTypeOAuth) {
			// OAuth parameters get their own type rather than "string".
			builder.type(Parameter.TYPE_OAUTH);

		} else if (pt instanceof ParameterTypePassword) {
			builder.type(Parameter.TYPE_STRING);
			// There is no applyDefault call here, so a password's default never reaches the
			// schema.
			builder.encrypted(true);

		} else if (pt instanceof ParameterTypeFile) {
			// File chooser; the first configured extension becomes the parameter's file extension.
			ParameterTypeFile file = (ParameterTypeFile) pt;
			builder.type(Parameter.TYPE_FILE);
			// Only the first non-blank extension is kept, e.g. {"", "csv", "txt"} gives "csv".
			String extension = firstFileExtension(file);
			if (extension != null) {
				builder.fileExtension(extension);
			}
			applyDefault(builder, pt);

		} else if (pt instanceof ParameterTypeBoolean) {
			builder.type(Parameter.TYPE_BOOLEAN);
			applyDefault(builder, pt);

		} else if (pt instanceof ParameterTypeInt) {
			builder.type(Parameter.TYPE_INTEGER);
			applyDefault(builder, pt);

		} else if (pt instanceof ParameterTypeCategory cat) {
			builder.type(Parameter.TYPE_STRING);
			String[] values = cat.getValues();
			// A null or empty values array leaves enumValues unset rather than setting an empty
			// list.
			if (values != null && values.length > 0) {
				builder.enumValues(Arrays.asList(values));
			}
			applyDefault(builder, pt);

		} else if (pt instanceof ParameterTypeString) {
			builder.type(Parameter.TYPE_STRING);
			applyDefault(builder, pt);

		} else {
			// Unrecognized types become plain strings with no default.
			builder.type(Parameter.TYPE_STRING);
		}

		return builder.build();
	}

	/**
	 * Converts an enumeration ParameterType's value type to a {@link ScalarParameter} (used as the
	 * {@code items} of a {@link ListParameter}). Falls back to {@code string} if the value type is
	 * absent or another enumeration.
	 */
	private static ScalarParameter toListItems(ParameterTypeEnumeration enumeration) {
		ParameterType valueType = enumeration.getValueType();
		// Only one list level is supported. A nested enumeration is not recursed into.
		if (valueType == null || valueType instanceof ParameterTypeEnumeration) {
			// Element type missing or another list; degrade gracefully so the schema stays valid.
			log.log(Level.WARNING, "Enumeration ''{0}'' has no scalar value type; emitting plain string items.",
					enumeration.getKey());
			return ScalarParameter.builder().type(Parameter.TYPE_STRING).build();
		}
		// The value type's own default, if any, is carried onto the list items.
		return toModelScalar(valueType);
	}

	/**
	 * Returns the first non-blank extension from a file ParameterType, or {@code null} when no
	 * extension filter is configured.
	 */
	private static String firstFileExtension(ParameterTypeFile pt) {
		String[] extensions = pt.getExtensions();
		if (extensions == null) {
			return null;
		}
		for (String extension : extensions) {
			if (extension != null && !extension.isBlank()) {
				return extension;
			}
		}
		return null;
	}

	/**
	 * Returns the dependency conditions of the given {@link ParameterType} as descriptor conditions,
	 * suitable for a field's {@code showWhen}. An empty list when the parameter has no dependencies
	 * (or only unsupported ones).
	 *
	 * <p>Only {@link BooleanParameterCondition} and {@link EqualStringCondition} are translated.
	 * Other condition types and conditions without a target parameter are dropped.
	 *
	 * @param pt         the parameter whose dependency conditions to translate; never {@code null}
	 * @param qualifier  qualifies a parameter referenced by a {@code showWhen} condition with its
	 *                   {@code group.param} reference
	 */
	public static List<Condition> toShowWhen(ParameterType pt, UnaryOperator<String> qualifier) {
		Collection<ParameterCondition> dependencyConditions = pt.getDependencyConditions();
		// Null dependency conditions are treated the same as none.
		if (dependencyConditions == null) {
			return List.of();
		}
		// Conditions that cannot be translated are dropped, not reported as errors. If all are
		// dropped, the caller sets no showWhen for the field.
		return dependencyConditions.stream()
				.map(condition -> toCondition(condition, qualifier))
				.filter(Objects::nonNull)
				.toList();
	}

	/**
	 * Translates one {@link ParameterCondition} into a descriptor {@link Condition}, qualified with
	 * its referenced param's {@code group.param} via {@code qualifier}. Returns {@code null} for any
	 * construct that has no descriptor counterpart (so the caller can drop it).
	 */
	private static Condition toCondition(ParameterCondition condition, UnaryOperator<String> qualifier) {
		String conditionParam = condition.getConditionParameter();
		if (conditionParam == null || conditionParam.isEmpty()) {
			return null;
		}
		String fieldRef = qualifier.apply(conditionParam);

		if (condition instanceof BooleanParameterCondition bpc) {
			// The private field is read by name. If the field is renamed, the read returns null
			// and this condition is dropped.
			Boolean expected = getPrivateField(bpc, "conditionValue");
			if (expected == null) {
				return null;
			}
			return Condition.builder()
					.field(fieldRef)
					.equalsValue(expected)
					.build();
		}

		if (condition instanceof EqualStringCondition esc) {
			String[] acceptedValues = getPrivateField(esc, "types");
			if (acceptedValues == null) {
				return null;
			}
			Condition.ConditionBuilder condBuilder = Condition.builder().field(fieldRef);
			// One accepted value gives an equals condition, e.g. {"a"} gives equals "a". Several
			// give an in-list, e.g. {"a","b"} gives in [a, b]. An empty array gives an
			// in-condition with an empty list.
			if (acceptedValues.length == 1) {
				condBuilder.equalsValue(acceptedValues[0]);
			} else {
				condBuilder.inValues(Arrays.asList(acceptedValues));
			}
			return condBuilder.build();
		}

		log.log(Level.WARNING, "Unsupported condition type: {0}", condition.getClass().getName());
		return null;
	}

	/**
	 * Reads a private field out of a {@link ParameterCondition} instance via reflection.
	 * The condition implementations keep their payload private with no public accessor.
	 * Returns {@code null} if the field cannot be read.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T getPrivateField(Object obj, String fieldName) {
		try {
			// getDeclaredField searches only the exact runtime class. A subclass of these
			// conditions fails the lookup and its condition is dropped.
			Field field = obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			// The cast is unchecked, so a field of another type fails with ClassCastException at
			// the caller's assignment, not here. Only the two caught exceptions become null; any
			// other failure propagates.
			return (T) field.get(obj);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// A failed read drops the whole condition, so make it visible.
			log.log(Level.WARNING, "Cannot read field {0} from {1}: {2}",
					new Object[]{fieldName, obj.getClass().getName(), e.getMessage()});
			return null;
		}
	}

	/**
	 * Sets the default value on a {@link ScalarParameter} builder using the {@link ParameterType}'s
	 * typed default so non-string types (ints, bools) don't degrade through a string round-trip.
	 */
	private static void applyDefault(ScalarParameter.ScalarParameterBuilder builder, ParameterType pt) {
		// Ints are read from the typed default. A default that is not an Integer, including null,
		// yields no default rather than a string.
		if (pt instanceof ParameterTypeInt) {
			// Emit the raw Integer so the default stays numeric.
			if (pt.getDefaultValue() instanceof Integer intDefault) {
				builder.defaultValue(intDefault);
			}
			return;
		}
		String def = pt.getDefaultValueAsString();
		if (def == null || def.isEmpty()) {
			return;
		}
		if (pt instanceof ParameterTypeBoolean) {
			// parseBoolean returns true only for case-insensitive "true", so "yes" or "1" become
			// false.
			builder.defaultValue(Boolean.parseBoolean(def));
		} else {
			builder.defaultValue(def);
		}
	}
}
