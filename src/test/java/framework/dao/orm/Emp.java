/*
 * Hibernate entity for the emp table, with an assigned id, a name, a primitive age and a lazy
 * many-to-one link to Dept. The ORM tests build six of these and query them by HQL, criteria and
 * id.
 */
package framework.dao.orm;

import framework.dao.entity.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "emp")
public class Emp extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;
	private String name;
	private int age;
	/**
	 * Lazy fetching leaves dept as an uninitialized proxy unless a query asks for it;
	 * entityLifecycle fetches it explicitly.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Dept dept;

	/**
	 * No-argument constructor that Hibernate uses when it loads rows.
	 */
	public Emp() {
	}

	public Emp(Integer id, String name, int age, Dept dept) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.dept = dept;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public Dept getDept() {
		return dept;
	}
}
