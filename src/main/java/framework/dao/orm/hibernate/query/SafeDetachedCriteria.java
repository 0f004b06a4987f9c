/*
 * Extends Hibernate's DetachedCriteria with builder methods that return this typed as
 * SafeDetachedCriteria, so a call chain keeps the subclass and its extra methods. add and addOrder
 * ignore null, which lets callers pass the null results that SafeRestrictions gives for blank
 * input without checking them first. The class also keeps a set of property names to initialise,
 * which it only stores and returns, and turns Sorter objects into Hibernate Order entries.
 */
package framework.dao.orm.hibernate.query;

import framework.core.pagination.Sorter;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.sql.JoinType;
import org.hibernate.transform.ResultTransformer;
import org.springframework.util.ObjectUtils;

/**
 * 增强的DetachedCriteria类，具有以下特性： <br/>
 * 1、增加初始化关联、
 * 
 *
 */
public class SafeDetachedCriteria extends DetachedCriteria {

	private static final long serialVersionUID = 6452843517775073541L;

	/**
	 * A HashSet, so a name added twice is kept once, and getInitProperties returns the names in
	 * hash order rather than in the order they were added.
	 */
	private Set<String> initProperties = new HashSet<String>(5);

	/**
	 * The constructors are protected, so callers get instances through the static factories below.
	 */
	protected SafeDetachedCriteria(String entityName) {
		super(entityName);
	}

	protected SafeDetachedCriteria(String entityName, String alias) {
		super(entityName, alias);
	}

	/**
	 * The entity name is the fully qualified class name.
	 */
	public static SafeDetachedCriteria forClass(Class clz) {
		return new SafeDetachedCriteria(clz.getName());
	}

	
	public static SafeDetachedCriteria forClass(Class clazz, String alias) {
		return new SafeDetachedCriteria(clazz.getName(), alias);
	}

	
	public static SafeDetachedCriteria forEntityName(String entityName) {
		return new SafeDetachedCriteria(entityName);
	}

	
	public static SafeDetachedCriteria forEntityName(String entityName, String alias) {
		return new SafeDetachedCriteria(entityName, alias);
	}
	
	
	
	public SafeDetachedCriteria asc(String propertyName){
		this.addOrder(Order.asc(propertyName));
		return this;
	}
	
	
	public SafeDetachedCriteria desc(String propertyName){
		this.addOrder(Order.desc(propertyName));
		return this;
	}
	
	
	public SafeDetachedCriteria addInitProperty(String propertyName) {
		initProperties.add(propertyName);
		return this;
	}

	
	/**
	 * A null or zero-length array adds nothing.
	 */
	public SafeDetachedCriteria addInitProperties(String... propertyNames) {
		if (!ObjectUtils.isEmpty(propertyNames)) {
			for (String propertyName : propertyNames) {
				initProperties.add(propertyName);
			}
		}
		return this;
	}
	
	
	
	
	/**
	 * Builds a new array on each call, so changing the array does not change the stored set.
	 */
	public String[] getInitProperties() {
		return initProperties.toArray(new String[initProperties.size()]);
	}

	
	public boolean isInitPropertiesEmpty() {
		return initProperties.isEmpty();
	}

	// 增加添加限制的快捷方法
	
	
	public SafeDetachedCriteria add(Criterion criterion) {
		// A null criterion is skipped, so add(SafeRestrictions.equal("name", "")) leaves the query
		// unchanged, because equal returns null for an empty string.
		if (criterion != null) {
			super.add(criterion);
		}
		return this;
	}

	
	/**
	 * Each element goes through add, so null elements are skipped one by one.
	 */
	public SafeDetachedCriteria addCriterions(Criterion... criterions) {
		if (!ObjectUtils.isEmpty(criterions)) {
			for (Criterion criterion : criterions) {
				this.add(criterion);
			}
		}
		return this;
	}

	
	public SafeDetachedCriteria addOrder(Order order) {
		if (order != null) {
			super.addOrder(order);
		}
		return this;
	}

	
	public SafeDetachedCriteria addOrders(Order[] orders) {
		if (!ObjectUtils.isEmpty(orders)) {
			for (Order order : orders) {
				super.addOrder(order);
			}
		}
		return this;
	}
	
	
	/**
	 * defaultOrders is used only when orders is null or empty; orders = {} with defaultOrders =
	 * {Order.asc("id")} sorts by id, and if both are empty no order is added.
	 */
	public SafeDetachedCriteria addOrders(Order[] orders,Order[] defaultOrders) {
		Order[] addOrders=orders;
		if(ObjectUtils.isEmpty(addOrders)){
			addOrders=defaultOrders;
		}
		this.addOrders(addOrders);
		return this;
	}

	
	public SafeDetachedCriteria createAlias(String associationPath, String alias) throws HibernateException {
		super.createAlias(associationPath, alias);
		return this;
	}

	
	public SafeDetachedCriteria createAlias(String associationPath, String alias, JoinType joinType) throws HibernateException {
		super.createAlias(associationPath, alias, joinType);
		return this;
	}

	
	/**
	 * Returns this rather than the new sub-criteria, so restrictions added later in the chain
	 * apply to the root entity.
	 */
	public SafeDetachedCriteria createCriteria(String associationPath, String alias) throws HibernateException {
		super.createCriteria(associationPath, alias);
		return this;
	}

	
	public SafeDetachedCriteria createCriteria(String associationPath) throws HibernateException {
		super.createCriteria(associationPath);
		return this;
	}

	
	public SafeDetachedCriteria setFetchMode(String associationPath, FetchMode mode) throws HibernateException {
		super.setFetchMode(associationPath, mode);
		return this;
	}

	
	public SafeDetachedCriteria setProjection(Projection projection) {
		super.setProjection(projection);
		return this;
	}

	
	/**
	 * All projections go into one ProjectionList that replaces any earlier projection, so a second
	 * call keeps only its own list; an empty argument leaves the current projection as it is.
	 */
	public SafeDetachedCriteria addProjections(Projection... projections) {

		if (!ObjectUtils.isEmpty(projections)) {
			ProjectionList projectionList = Projections.projectionList();
			for (Projection projection : projections) {
				projectionList.add(projection);
			}
			super.setProjection(projectionList);
		}
		return this;
	}

	
	public SafeDetachedCriteria setResultTransformer(ResultTransformer resultTransformer) {
		super.setResultTransformer(resultTransformer);
		return this;
	}

	
	public SafeDetachedCriteria addSorter(Sorter sorter) {
		if (sorter != null) {
			// An ascending Sorter becomes Order.asc and any other becomes Order.desc on the same
			// property; a null sorter adds nothing.
			this.addOrder(sorter.isAscending() ? Order.asc(sorter.getPropertyName()) : Order.desc(sorter.getPropertyName()));
		}
		return this;
	}

	
	public SafeDetachedCriteria addSorters(Sorter[] sorters) {
		if (!ObjectUtils.isEmpty(sorters)) {
			for (Sorter sorter : sorters) {
				this.addSorter(sorter);
			}
		}
		return this;
	}
	
	
	/**
	 * Same fallback rule as addOrders: defaultSorters apply only when sorters is null or empty.
	 */
	public SafeDetachedCriteria addSorters(Sorter[] sorters,	Sorter[] defaultSorters) {
		Sorter[] addSorters=sorters;
		if(ObjectUtils.isEmpty(addSorters)){
			addSorters=defaultSorters;
		}
		this.addSorters(addSorters);
		return this;
	}
}
