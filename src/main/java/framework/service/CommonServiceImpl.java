/*
 * Answers getCurrentTime with the database's current timestamp, read through the entity manager
 * that a subclass supplies.
 */
package framework.service;

import framework.dao.orm.hibernate.HibernateOrmExecution;

import java.util.Date;

public abstract class CommonServiceImpl implements CommonService {

	protected abstract HibernateOrmExecution getEntityManager();
	
	@Override
	public Date getCurrentTime() {
		return getEntityManager().getDbCurrentTimestamp();
	}

}
