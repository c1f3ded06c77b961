package org.garralix.cowork.service;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * isPage decides whether the returned query is limited to one page.
 */
public interface HQLQueryService extends QueryService{

	/**
	 * 将本用户请求转化为显示request信息的Query对象
	 * @param session - Hibernate操作Session对象
	 * @param hql - Query对象的Hql查询语句
	 * @param isPage - 是否做分页显示
	 * @return 查询结果Query对象
	 */
	public Query asQuery(Session session, String hql, boolean isPage);
}
