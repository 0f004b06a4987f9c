/*
 * Holds one HibernateOrmExecution in a static field for global lookup; the synchronized setter
 * throws FrameworkRuntimeException once a non-null value is held, and the getter returns null
 * until then.
 */
package framework.dao.orm.hibernate;

import framework.exception.FrameworkRuntimeException;

/**
 * 单例的HibernateOrmExecution持有者
 * 
 *
 */
public final class SingleHibernateOrmExecutionHolder {
	private static HibernateOrmExecution hibernateOrmExecution;

	public static synchronized void setHibernateOrmExecution(HibernateOrmExecution hibernateOrmExecution) {
		if (SingleHibernateOrmExecutionHolder.hibernateOrmExecution != null) {
			throw new FrameworkRuntimeException("Application Context has been setted.");
		}
		SingleHibernateOrmExecutionHolder.hibernateOrmExecution = hibernateOrmExecution;
	}

	public static HibernateOrmExecution getHibernateOrmExecution() {
		return hibernateOrmExecution;
	}

}
