/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's port. Not part of the product.
 */
package com.solrevex.operator.ports;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.metadata.MetaData;

/**
 * A named port of an operator, holding an IOObject and its metadata.
 */
public abstract class Port {

	private final Operator owner;
	private final String name;
	private IOObject data;
	private MetaData metaData;

	protected Port(Operator owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The object held, as the given class. */
	public <T extends IOObject> T getData(Class<T> type) throws UserError {
		if (data == null) {
			throw new UserError(owner, "port.no_data", name);
		}
		if (!type.isInstance(data)) {
			throw new UserError(owner, "port.wrong_data", name, type.getName(), data.getClass().getName());
		}
		return type.cast(data);
	}

	/** The object held if it is of the given class, else {@code null}. */
	public <T extends IOObject> T getDataOrNull(Class<T> type) {
		return type.isInstance(data) ? type.cast(data) : null;
	}

	public IOObject getAnyDataOrNull() {
		return data;
	}

	/** The metadata set, or else that of the object held, or {@code null}. */
	public MetaData getMetaData() {
		if (metaData == null && data != null) {
			MetaData md = new MetaData(data.getClass());
			md.setAnnotations(data.getAnnotations());
			return md;
		}
		return metaData;
	}

	protected void setData(IOObject data) {
		this.data = data;
	}

	protected void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}
}
