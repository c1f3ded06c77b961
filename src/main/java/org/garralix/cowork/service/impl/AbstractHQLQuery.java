/*
 * Base class for Hibernate query requests that holds the paging state. first is the zero-based
 * starting row and defaults to 0, and max is the page size and defaults to 10. Subclasses write
 * the HQL and bind its parameters.
 */
package org.garralix.cowork.service.impl;

import org.garralix.cowork.service.HQLQueryService;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 通用后台查询请求持久化Hibernate Query实现类
 */
public abstract class AbstractHQLQuery implements HQLQueryService {

	/** 起始记录位置 */
	protected int first = 0;

	/** 每页显示条数 */
	protected int max = 10;

	public abstract String toQueryString();

	public abstract Query asQuery(Session session, String hql, boolean isPage);

	public int getFirst() {
		return first;
	}

	public void setFirst(int firstResult) {
		this.first = firstResult;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int maxResult) {
		this.max = maxResult;
	}
}
