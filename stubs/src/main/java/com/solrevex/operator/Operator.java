/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's operator, with parameters, ports, execution and
 * metadata transformation. Not part of the product.
 */
package com.solrevex.operator;

import com.solrevex.Process;
import com.solrevex.operator.ports.InputPorts;
import com.solrevex.operator.ports.OutputPorts;
import com.solrevex.operator.ports.metadata.MDTransformer;
import com.solrevex.parameter.ParameterHandler;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An operator: parameters held by key, input and output ports, {@link #doWork()} run by {@link #execute()} and
 * metadata rules applied by {@link #transformMetaData()}.
 * <p>
 * A parameter's value is the one set or else its type's default. List parameters are set with
 * {@link #setListParameter(String, List)}, or with {@link #setParameter(String, String)} in the form
 * {@code key1=value1;key2=value2} (see {@link ParameterTypeList#parse(String)}).
 */
public abstract class Operator implements ParameterHandler {

	private final OperatorDescription description;
	private final InputPorts inputPorts = new InputPorts(this);
	private final OutputPorts outputPorts = new OutputPorts(this);
	private final MDTransformer transformer = new MDTransformer();
	private final Map<String, String> parameters = new HashMap<>();
	private final Map<String, List<String[]>> listParameters = new HashMap<>();
	private Process process;

	protected Operator(OperatorDescription description) {
		this.description = description;
	}

	/** The operator's work: reads its inputs and parameters and delivers its outputs. */
	public abstract void doWork() throws OperatorException;

	/** Runs the operator. */
	public void execute() throws OperatorException {
		doWork();
	}

	/** Applies the metadata rules, so the output ports' metadata can be read. */
	public void transformMetaData() throws OperatorException {
		transformer.transformMetaData();
	}

	public String getName() {
		return description == null ? getClass().getSimpleName() : description.getKey();
	}

	public Process getProcess() {
		return process;
	}

	/** Called by {@link Process#addOperator(Operator)}. */
	public void setProcess(Process process) {
		this.process = process;
	}

	public InputPorts getInputPorts() {
		return inputPorts;
	}

	public OutputPorts getOutputPorts() {
		return outputPorts;
	}

	public MDTransformer getTransformer() {
		return transformer;
	}

	/** A fresh, mutable list each call; subclasses add their types to it. */
	@Override
	public List<ParameterType> getParameterTypes() {
		return new ArrayList<>();
	}

	/** The parameter type with the given key, or {@code null}. */
	public ParameterType getParameterType(String key) {
		for (ParameterType type : getParameterTypes()) {
			if (type.getKey().equals(key)) {
				return type;
			}
		}
		return null;
	}

	/** Sets a parameter; for a list parameter the value is parsed as {@code key1=value1;key2=value2}. */
	public void setParameter(String key, String value) {
		if (getParameterType(key) instanceof ParameterTypeList) {
			setListParameter(key, ParameterTypeList.parse(value));
		} else {
			parameters.put(key, value);
		}
	}

	/** Sets a list parameter as its key/value pairs. */
	public void setListParameter(String key, List<String[]> list) {
		listParameters.put(key, list);
	}

	/**
	 * The value set, or else the type's default.
	 *
	 * @throws UserError if the parameter is not optional and has neither
	 */
	public String getParameter(String key) throws UserError {
		String value = parameters.get(key);
		if (value != null) {
			return value;
		}
		ParameterType type = getParameterType(key);
		if (type == null) {
			return null;
		}
		String defaultValue = type.getDefaultValueAsString();
		if (defaultValue == null && !type.isOptional()) {
			throw new UserError(this, "parameter_undefined", key);
		}
		return defaultValue;
	}

	public String getParameterAsString(String key) throws UserError {
		return getParameter(key);
	}

	public boolean getParameterAsBoolean(String key) throws UserError {
		return Boolean.parseBoolean(getParameter(key));
	}

	public long getParameterAsLong(String key) throws UserError {
		String value = getParameter(key);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new UserError(this, "parameter_not_a_number", key, value);
		}
	}

	/** The pairs set for a list parameter, or an empty list. */
	public List<String[]> getParameterList(String key) {
		List<String[]> list = listParameters.get(key);
		return list == null ? new ArrayList<>() : list;
	}
}
