package framework.dao.entity;

import java.io.Serializable;

/**
 * Marker base for persistent entities handled by the ORM executions, which must stay Serializable.
 */
public abstract class BaseEntity implements Serializable {

	/**
	 * Adds no members; subclasses inherit Serializable, and their fields must be serializable too.
	 */
	private static final long serialVersionUID = 2453720476305457232L;

}
