package framework.dao.orm.hibernate.query;

import framework.core.utils.StringUtils;

import java.util.Collection;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.PropertyExpression;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.criterion.Subqueries;
import org.hibernate.engine.spi.TypedValue;
import org.hibernate.internal.util.collections.ArrayHelper;
import org.hibernate.type.Type;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 具有限制类型的构造器
 * 
 *
 */
public class SafeRestrictions {
	/** TypedValue空数组 **/
	private static final TypedValue[] NO_VALUES = new TypedValue[0];

	/** 返回true的Criterion **/
	public static final Criterion TRUE_CRITERION = new Criterion() {

		private static final long serialVersionUID = 1233747448000387546L;

		// Has no bound parameters, so an empty value array keeps the parameter count at zero.
		public TypedValue[] getTypedValues(Criteria crit, CriteriaQuery criteriaQuery) throws HibernateException {
			return NO_VALUES;
		}

		public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
			// A condition that is always true, usable where a non-null criterion is required but
			// nothing should be filtered.
			return "1=1";
		}

	};

	/** 返回false的Criterion **/
	public static final Criterion FALSE_CRITERION = new Criterion() {

		private static final long serialVersionUID = -976668443429826466L;

		public TypedValue[] getTypedValues(Criteria crit, CriteriaQuery criteriaQuery) throws HibernateException {
			return NO_VALUES;
		}

		public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
			// Always false, so a query using it returns no rows, e.g. for an empty filter that
			// must match nothing.
			return "1<>1";
		}

	};

	/**
	 * 匹配ID的限制，值为null返回null
	 * 
	 * @param value
	 * @return
	 */
	public static Criterion idEqual(Object value) {
		return (value == null) ? null : Restrictions.idEq(value);
	}

	/**
	 * 相等的限制，值为null,空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression equal(String propertyName, Object value) {
		// Empty strings are ignored by default, so an unfilled text input adds no condition.
		return equal(propertyName, value, true);
	}

	/**
	 * 相等的限制，值为null或者空字符串若{@param ignoreEmptyString}为true，返回null,反之不忽略
	 * 
	 * @param propertyName
	 * @param value
	 * @param ignoreEmptyString
	 * @return
	 */
	public static SimpleExpression equal(String propertyName, Object value, boolean ignoreEmptyString) {
		if (value == null)
			return null;

		// The empty-string check applies only to String values; other types are compared even when
		// blank.
		if (value instanceof String && ignoreEmptyString && StringUtils.isEmpty((String) value))
			return null;

		return Restrictions.eq(propertyName, value);
	}

	/**
	 * 不相等的限制，值为null,空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression notEqual(String propertyName, Object value) {
		return notEqual(propertyName, value, true);

	}

	/**
	 * 不相等的限制，值为null或者空字符串若{@param ignoreEmptyString}为true，返回null,反之不忽略
	 * 
	 * @param propertyName
	 * @param value
	 * @param ignoreEmptyString
	 * @return
	 */
	public static SimpleExpression notEqual(String propertyName, Object value, boolean ignoreEmptyString) {
		if (value == null)
			return null;

		if (value instanceof String && ignoreEmptyString && StringUtils.isEmpty((String) value))
			return null;

		return Restrictions.ne(propertyName, value);
	}

	/**
	 * 模糊匹配的限制，使用%xxx%，值为null或者空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression likeAnyWhere(String propertyName, String value) {
		return like(propertyName, value, MatchMode.ANYWHERE);
	}

	/**
	 * 模糊匹配开始的限制，增加%在后，值为null或者空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression likeStart(String propertyName, String value) {
		return like(propertyName, value, MatchMode.START);
	}

	/**
	 * 模糊匹配结束的限制，增加%在前，值为null或者空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression likeEnd(String propertyName, String value) {
		return like(propertyName, value, MatchMode.END);
	}

	/**
	 * 准确匹配的限制，值为null或者空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression likeExact(String propertyName, String value) {
		return like(propertyName, value, MatchMode.EXACT);
	}

	/**
	 * 带有匹配模式的模糊匹配限制，值为null或者空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @param matchMode
	 * @return
	 */
	public static SimpleExpression like(String propertyName, String value, MatchMode matchMode) {
		// MatchMode adds the wildcards; for ANYWHERE, "ab" is matched as "%ab%". An empty value
		// yields no condition.
		return StringUtils.isEmpty(value) ? null : Restrictions.like(propertyName, value, matchMode);
	}

	/**
	 * 大于的限制，值为null，空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression greaterThan(String propertyName, Object value) {
		// Returning null lets callers skip the bound, because SafeDetachedCriteria.add ignores
		// null.
		if (value == null)
			return null;

		if (value instanceof String && StringUtils.isEmpty((String) value))
			return null;

		return Restrictions.gt(propertyName, value);
	}

	/**
	 * 小于的限制，值为null，空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression lessThan(String propertyName, Object value) {
		if (value == null)
			return null;

		if (value instanceof String && StringUtils.isEmpty((String) value))
			return null;

		return Restrictions.lt(propertyName, value);

	}

	/**
	 * 小于等于的限制，值为null，空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression lessThanEqual(String propertyName, Object value) {
		if (value == null)
			return null;

		if (value instanceof String && StringUtils.isEmpty((String) value))
			return null;

		return Restrictions.le(propertyName, value);
	}

	/**
	 * 大于等于的限制，值为null，空字符串，返回null
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public static SimpleExpression greaterThanEqual(String propertyName, Object value) {
		if (value == null)
			return null;

		if (value instanceof String && StringUtils.isEmpty((String) value))
			return null;

		return Restrictions.ge(propertyName, value);
	}

	/**
	 * 2个值之间的限制，2个值其中任意一个为null，返回null
	 * 
	 * @param propertyName
	 * @param lo
	 * @param hi
	 * @return
	 */
	public static Criterion between(String propertyName, Object lo, Object hi) {

		// A range with a missing end yields no condition; use greaterThanEqual or lessThanEqual
		// for a one-sided bound.
		return (lo == null || hi == null) ? null : Restrictions.between(propertyName, lo, hi);
	}

	/**
	 * 属性在范围中的限制，范围为空，返回null
	 * 
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public static Criterion in(String propertyName, Object[] values) {
		// An empty list yields no condition, avoiding an "in ()" clause; this means the filter is
		// dropped, not that nothing matches.
		return ObjectUtils.isEmpty(values) ? null : Restrictions.in(propertyName, values);
	}

	/**
	 * 属性在范围中的限制，范围为空，返回null
	 * 
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public static Criterion in(String propertyName, Collection<?> values) {
		return CollectionUtils.isEmpty(values) ? null : Restrictions.in(propertyName, values);

	}

	/**
	 * 属性不在范围中的限制，范围为空，返回null
	 * 
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public static Criterion notIn(String propertyName, Object[] values) {
		// An empty exclusion list yields no condition, so every row remains eligible.
		return ObjectUtils.isEmpty(values) ? null : not(Restrictions.in(propertyName, values));
	}

	/**
	 * 属性不在范围中的限制，范围为空，返回null
	 * 
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public static Criterion notIn(String propertyName, Collection<?> values) {
		return CollectionUtils.isEmpty(values) ? null : not(Restrictions.in(propertyName, values));
	}

	/**
	 * 判断属性为null的限制
	 * 
	 * @param propertyName
	 * @return
	 */
	public static Criterion isNull(String propertyName) {
		return Restrictions.isNull(propertyName);
	}

	/**
	 * 判断属性不为null的限制
	 * 
	 * @param propertyName
	 * @return
	 */
	public static Criterion isNotNull(String propertyName) {
		return Restrictions.isNotNull(propertyName);
	}

	/**
	 * 2个属性值相等的限制
	 * 
	 * @param propertyName
	 * @param otherPropertyName
	 * @return
	 */
	public static PropertyExpression equalProperty(String propertyName, String otherPropertyName) {
		return Restrictions.eqProperty(propertyName, otherPropertyName);
	}

	/**
	 * 2个属性值不相等的限制
	 * 
	 * @param propertyName
	 * @param otherPropertyName
	 * @return
	 */
	public static PropertyExpression notEqualProperty(String propertyName, String otherPropertyName) {
		return Restrictions.neProperty(propertyName, otherPropertyName);
	}

	/**
	 * 前者小于后者的限制
	 * 
	 * @param propertyName
	 * @param otherPropertyName
	 * @return
	 */
	public static PropertyExpression lessThanProperty(String propertyName, String otherPropertyName) {
		return Restrictions.ltProperty(propertyName, otherPropertyName);
	}

	/**
	 * 前者小于等于后者的限制
	 * 
	 * @param propertyName
	 * @param otherPropertyName
	 * @return
	 */
	public static PropertyExpression lessThanEqualProperty(String propertyName, String otherPropertyName) {
		return Restrictions.leProperty(propertyName, otherPropertyName);
	}

	/**
	 * 前者大于后者的限制
	 * 
	 * @param propertyName
	 * @param otherPropertyName
	 * @return
	 */
	public static PropertyExpression greaterThanProperty(String propertyName, String otherPropertyName) {
		return Restrictions.gtProperty(propertyName, otherPropertyName);
	}

	/**
	 * 前者大于等于后者的限制
	 * 
	 * @param propertyName
	 * @param otherPropertyName
	 * @return
	 */
	public static PropertyExpression greaterThanEqualProperty(String propertyName, String otherPropertyName) {
		return Restrictions.geProperty(propertyName, otherPropertyName);
	}

	/**
	 * 或的限制，子限制集合为空返回null，其中为null的子限制被忽略
	 * 
	 * @param criterions
	 * @return
	 */
	public static Criterion or(Collection<Criterion> criterions) {
		// Null elements are skipped inside the array overload.
		return CollectionUtils.isEmpty(criterions) ? null : or(criterions.toArray(new Criterion[criterions.size()]));

	}

	/**
	 * 或的限制，子限制数组为空返回null，其中为null的子限制被忽略
	 * 
	 * @param criterions
	 * @return
	 */
	public static Criterion or(Criterion... criterions) {
		if (ObjectUtils.isEmpty(criterions))
			return null;
		// If every element is null the disjunction is empty but still returned, not null.
		Disjunction dj = Restrictions.disjunction();
		for (Criterion criterion : criterions) {
			if (criterion == null)
				continue;
			dj.add(criterion);
		}
		return dj;
	}

	/**
	 * 与的限制，子限制集合为空返回null，其中为null的子限制被忽略
	 * 
	 * @param criterions
	 * @return
	 */
	public static Criterion and(Collection<Criterion> criterions) {
		return CollectionUtils.isEmpty(criterions) ? null : and(criterions.toArray(new Criterion[criterions.size()]));
	}

	/**
	 * 与的限制，子限制数组为空返回null，其中为null的子限制被忽略
	 * 
	 * @param criterions
	 * @return
	 */
	public static Criterion and(Criterion... criterions) {
		if (ObjectUtils.isEmpty(criterions))
			return null;
		// If every element is null the conjunction is empty but still returned, not null.
		Conjunction cj = Restrictions.conjunction();
		for (Criterion criterion : criterions) {
			if (criterion == null)
				continue;
			cj.add(criterion);
		}
		return cj;
	}

	/**
	 * 非的限制,如果子限制为null，返回null
	 * 
	 * @param criterion
	 * @return
	 */
	public static Criterion not(Criterion criterion) {
		// Negating a missing condition yields no condition rather than excluding everything.
		return (criterion == null) ? null : Restrictions.not(criterion);
	}

	/**
	 * sql的限制，参数或类型为null时视为空数组，参数个数和类型个数不一致抛出异常
	 * 
	 * @param sql
	 * @param values
	 * @param types
	 * @return
	 */
	public static Criterion sqlRestriction(String sql, Object[] values, Type[] types) {

		// Null arrays become empty arrays, so a parameterless SQL fragment can pass null for both.
		if (values == null)
			values = ArrayHelper.EMPTY_OBJECT_ARRAY;
		if (types == null)
			types = ArrayHelper.EMPTY_TYPE_ARRAY;
		// Each value needs exactly one Type; a mismatch is rejected here before any SQL is built.
		if (values.length != types.length)
			throw new IllegalArgumentException(
					"Parameter values and types array's length must be equal.");

		// Uses MultAliasSQLCriterion so the fragment may reference sub-criteria aliases as well as
		// the root one.
		return new MultAliasSQLCriterion(sql, values, types);
	}

	/**
	 * sql的限制，参数为null返回null
	 * 
	 * @param sql
	 * @param value
	 * @param type
	 * @return
	 */
	public static Criterion sqlRestriction(String sql, Object value, Type type) {
		// A null value or type yields no condition, matching the other value-based builders.
		if (value == null || type == null) {
			return null;
		} else {
			return new MultAliasSQLCriterion(sql, new Object[] { value }, new Type[] { type });
		}
	}

	/**
	 * 无参数的SQL限制
	 * 
	 * @param sql
	 * @return
	 */
	public static Criterion sqlRestriction(String sql) {
		return new MultAliasSQLCriterion(sql, ArrayHelper.EMPTY_OBJECT_ARRAY, ArrayHelper.EMPTY_TYPE_ARRAY);
	}

	/**
	 * 属性集合为空的限制
	 * 
	 * @param propertyName
	 * @return
	 */
	public static Criterion isEmpty(String propertyName) {
		return Restrictions.isEmpty(propertyName);
	}

	/**
	 * 属性集合不为空的限制
	 * 
	 * @param propertyName
	 * @return
	 */
	public static Criterion isNotEmpty(String propertyName) {
		return Restrictions.isNotEmpty(propertyName);
	}

	/**
	 * 匹配属性集合的数量的限制
	 * 
	 * @param propertyName
	 * @param size
	 * @return
	 */
	public static Criterion sizeEqual(String propertyName, int size) {
		return Restrictions.sizeEq(propertyName, size);
	}

	/**
	 * 属性集合不与给定数量匹配的限制
	 * 
	 * @param propertyName
	 * @param size
	 * @return
	 */
	public static Criterion sizeNotEqual(String propertyName, int size) {
		return Restrictions.sizeNe(propertyName, size);
	}

	/**
	 * 属性集合的数量大于给定数量的限制
	 * 
	 * @param propertyName
	 * @param size
	 * @return
	 */
	public static Criterion sizeGreaterThan(String propertyName, int size) {
		return Restrictions.sizeGt(propertyName, size);
	}

	/**
	 * 属性集合的数量小于给定数量的限制
	 * 
	 * @param propertyName
	 * @param size
	 * @return
	 */
	public static Criterion sizeLessThan(String propertyName, int size) {
		return Restrictions.sizeLt(propertyName, size);
	}

	/**
	 * 属性集合的数量大于等于给定数量的限制
	 * 
	 * @param propertyName
	 * @param size
	 * @return
	 */
	public static Criterion sizeGreaterThanEqual(String propertyName, int size) {
		return Restrictions.sizeGe(propertyName, size);
	}

	/**
	 * 属性集合的数量小于等于给定数量的限制
	 * 
	 * @param propertyName
	 * @param size
	 * @return
	 */
	public static Criterion sizeLessThanEqual(String propertyName, int size) {
		return Restrictions.sizeLe(propertyName, size);
	}

	/**
	 * 依照给定子查询存在的限制
	 * 
	 * @param sdc
	 * @return
	 */
	public static Criterion exists(SafeDetachedCriteria sdc) {
		// Subquery builders take no null shortcut; sdc is passed straight to Hibernate.
		return Subqueries.exists(sdc);
	}

	/**
	 * 依照给定子查询不存在的限制
	 * 
	 * @param sdc
	 * @return
	 */
	public static Criterion notExists(SafeDetachedCriteria sdc) {
		return Subqueries.notExists(sdc);
	}

	/**
	 * 值不在子查询结果中的限制，值为null返回null
	 * 
	 * @param value
	 * @param sdc
	 * @return
	 */
	public static Criterion notValueIn(Object value, SafeDetachedCriteria sdc) {
		// Only the value is checked for null; a null sdc is passed on unchecked.
		if (value == null) {
			return null;
		}
		return Subqueries.notIn(value, sdc);
	}

	/**
	 * 属性在子查询结果中的限制
	 * 
	 * @param propertyName
	 * @param sdc
	 * @return
	 */
	public static Criterion propertyIn(String propertyName, SafeDetachedCriteria sdc) {
		return Subqueries.propertyIn(propertyName, sdc);
	}

	/**
	 * 属性不在子查询结果中的限制
	 * 
	 * @param propertyName
	 * @param sdc
	 * @return
	 */
	public static Criterion propertyNotIn(String propertyName, SafeDetachedCriteria sdc) {
		return Subqueries.propertyNotIn(propertyName, sdc);
	}

	/**
	 * 属性等于子查询结果的限制
	 * 
	 * @param propertyName
	 * @param sdc
	 * @return
	 */
	public static Criterion propertyEqual(String propertyName, SafeDetachedCriteria sdc) {
		return Subqueries.propertyEq(propertyName, sdc);
	}

}
