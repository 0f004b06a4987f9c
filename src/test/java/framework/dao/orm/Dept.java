/*
 * Hibernate entity for the dept table, with an assigned integer id, a name and a lazily loaded
 * parent Dept. The ORM tests use it as a fixture; the nested criteria test joins through parent,
 * although it has no getter here.
 */
package framework.dao.orm;

import framework.dao.entity.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "dept")
public class Dept extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;
	private String name;
	@ManyToOne(fetch = FetchType.LAZY)
	private Dept parent;

	/**
	 * No-argument constructor that Hibernate uses to instantiate loaded rows.
	 */
	public Dept() {
	}

	public Dept(Integer id, String name) {
		this.id = id;
		this.name = name;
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
}
