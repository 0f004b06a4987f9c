/*
 * Extends Hibernate's SQLCriterion so an SQL fragment may write {x}, where x is the alias of the
 * root criteria or of any of its sub-criteria, and have it replaced by that criteria's SQL alias.
 * toSqlString first takes the base result, then finds the root CriteriaImpl, substitutes the alias
 * of each of its sub-criteria and finally the root's own alias.
 */
package framework.dao.orm.hibernate.query;

import framework.core.utils.StringUtils;

import java.util.Iterator;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SQLCriterion;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.internal.util.StringHelper;
import org.hibernate.type.Type;

/**
 * 增强的SQL条件类，可以自己命名SQL字段的别名前缀例如 {alias}.affectTypeName <br>
 * SQLCriterion将表别名限制为主表的别名，通过改造成可以使用子表的别名
 * 
 *
 */
public class MultAliasSQLCriterion extends SQLCriterion {

	private static final long serialVersionUID = -4156977405699708344L;

	public MultAliasSQLCriterion(String sql, Object[] values, Type[] types) {
		super(sql, values, types);
	}

	@Override
	public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
		String replacedSql = super.toSqlString(criteria, criteriaQuery);
		CriteriaImpl rootCriteria = null;

		if (criteria instanceof CriteriaImpl) {
			rootCriteria = (CriteriaImpl) criteria;
		} else if (criteria instanceof CriteriaImpl.Subcriteria) {
			// The parents are followed up to the root, so sub-criteria at any depth are resolved.
			Criteria parent = criteria;
			while (parent instanceof CriteriaImpl.Subcriteria) {
				parent = ((CriteriaImpl.Subcriteria) parent).getParent();
			}
			rootCriteria = (CriteriaImpl) parent;
		} else {
			// For any other Criteria type no root can be found, so only the base substitution is
			// applied.
			return replacedSql;
		}

		Iterator<?> iterateSubcriteria = rootCriteria.iterateSubcriteria();

		while (iterateSubcriteria.hasNext()) {
			CriteriaImpl.Subcriteria subCriteria = (CriteriaImpl.Subcriteria) iterateSubcriteria.next();
			replacedSql = StringHelper.replace(replacedSql, "{" + subCriteria.getAlias() + "}", criteriaQuery.getSQLAlias(subCriteria));
		}

		// A root created without an alias has no named placeholder to replace; with root alias r,
		// "{r}.id" becomes the root's SQL alias followed by ".id".
		if (StringUtils.hasText(rootCriteria.getAlias())) {
			replacedSql = StringHelper.replace(replacedSql, "{" + rootCriteria.getAlias() + "}", criteriaQuery.getSQLAlias(rootCriteria));
		}

		return replacedSql;
	}

}
