/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's operator registry. Not part of the product.
 */
package com.solrevex.tools;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The operators by key, registered from an extension's operator descriptor:
 * <pre>{@code
 * <operators name="..." version="...">
 *   <operator><key>create_container</key><class>fully.qualified.OperatorClass</class></operator>
 * </operators>
 * }</pre>
 */
public final class OperatorService {

	private static final Map<String, OperatorDescription> DESCRIPTIONS = new ConcurrentHashMap<>();

	private OperatorService() {
	}

	/**
	 * Registers the operators of the descriptor at the classpath resource, loading their classes with the loader.
	 *
	 * @throws IOException if the resource is missing or is not a valid descriptor
	 */
	public static void registerOperators(String classpathResource, ClassLoader classLoader) throws IOException {
		try (InputStream in = classLoader.getResourceAsStream(classpathResource)) {
			if (in == null) {
				throw new IOException(String.format("Operator descriptor '%s' not found", classpathResource));
			}
			NodeList operators = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("operator");
			for (int i = 0; i < operators.getLength(); i++) {
				Element operator = (Element) operators.item(i);
				String key = text(operator, "key");
				String className = text(operator, "class");
				DESCRIPTIONS.put(key, new OperatorDescription(key,
						Class.forName(className, true, classLoader).asSubclass(Operator.class)));
			}
		} catch (ParserConfigurationException | SAXException | ClassNotFoundException | ClassCastException e) {
			throw new IOException(String.format("Invalid operator descriptor '%s': %s", classpathResource,
					e.getMessage()), e);
		}
	}

	/**
	 * Creates the operator registered under the key through its {@code (OperatorDescription)} constructor.
	 *
	 * @throws IllegalArgumentException if no operator is registered under the key
	 * @throws IllegalStateException    if the operator cannot be created
	 */
	public static Operator createOperator(String key) {
		OperatorDescription description = DESCRIPTIONS.get(key);
		if (description == null) {
			throw new IllegalArgumentException(String.format("No operator registered under '%s'", key));
		}
		try {
			return description.getOperatorClass().getConstructor(OperatorDescription.class).newInstance(description);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(String.format("Cannot create operator '%s': %s", key,
					e.getCause().getMessage()), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(String.format("Cannot create operator '%s': %s", key, e.getMessage()), e);
		}
	}

	private static String text(Element parent, String tag) throws IOException {
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			throw new IOException(String.format("Operator entry without <%s>", tag));
		}
		return nodes.item(0).getTextContent().trim();
	}
}
