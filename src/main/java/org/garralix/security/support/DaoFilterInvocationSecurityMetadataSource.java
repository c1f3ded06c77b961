/*
 * Supplies Spring Security with the roles each request URL needs, read from UrlResourceDao. The
 * constructor and reload build a map from URL pattern to SecurityConfig role names. getAttributes
 * strips the query string, sorts all patterns with AntPathMatcher's comparator for that URL, and
 * returns the roles of the first pattern the injected UrlMatcher accepts. setUrlMatcher must be
 * called before any lookup that has patterns to test. Lookups read the volatile map without
 * locking, so a reload takes effect on the next request.
 */
package org.garralix.security.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.garralix.security.dao.UrlResourceDao;
import org.garralix.security.model.Role;
import org.garralix.security.model.UrlResource;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.UrlMatcher;
import org.springframework.util.AntPathMatcher;

/**
 * 负责提供受保护url以及相应的访问权限列表，这些数据从数据库读取。
 * 
 * 对FilterInvocationSecurityMetadataSource中的getAttributes(Object object)方法进行实现，
 * 根据request返回该访问URL所需要的权限列表
 */
public class DaoFilterInvocationSecurityMetadataSource implements
		FilterInvocationSecurityMetadataSource {
	private static final Log log = LogFactory.getLog(DaoFilterInvocationSecurityMetadataSource.class);

	/** orders the patterns for a url, most specific first */
	private static final AntPathMatcher PATTERN_ORDER = new AntPathMatcher();
	
	/**
	 * Decides whether a pattern matches; PATTERN_ORDER only sorts the candidates.
	 */
	private UrlMatcher urlMatcher;

	/** <code>true</code>表示匹配前去掉url中的query string */
	private boolean stripQueryStringFromUrls = true;

	/** requestMap(a set of url-role键值对)的数据; reload replaces it whole once it is filled */
	private transient volatile Map<String, Collection<ConfigAttribute>> map;
	
	private UrlResourceDao urlResourceDao;
	/**
	 * 初始化map数据的方法
	 */
	public DaoFilterInvocationSecurityMetadataSource(UrlResourceDao urlResourceDao){
		this.urlResourceDao = urlResourceDao;
		// Runs from the constructor, so the dao must already be usable when this object is built.
		populateMap();
	}

	/**
	 * 初始化Spring Security需要使用的"requestMap" --"a set of url-role 键值对"
	 */
	private void populateMap() {
		// 1.Query url-role string from datasource
		Map<String, Collection<ConfigAttribute>> map = new HashMap<String, Collection<ConfigAttribute>>();
		
		List<UrlResource> urlResources = urlResourceDao.read();   
		for (UrlResource urlResource : urlResources) {
				String url = urlResource.getUrl();
				List<Role> roles = urlResource.getRoles();
				
				// 2.将所有需要验证URL资源所关联的角色组成List（键值对：URL-角色列表）
				Collection<ConfigAttribute> attributes = new LinkedList<ConfigAttribute>();
				// A resource with no roles maps to an empty list, so its URL still matches but
				// contributes no roles.
				if (roles != null) {
					for (Role role : roles) {
						attributes.add(new SecurityConfig(role.getName()));
					}
				}
				// A URL listed twice keeps the roles of the later resource.
				map.put(url, attributes);
		} 
		this.map = map;
	}
	
	
	public Collection<ConfigAttribute> getAllConfigAttributes() {
		Set<ConfigAttribute> allAttributes = new HashSet<ConfigAttribute>();

		// Duplicates collapse in the set, since SecurityConfig compares by attribute text.
		for (Collection<ConfigAttribute> attrs : map.values()) {
			allAttributes.addAll(attrs);
		}

		return allAttributes;
	}

	/**
	 * 实现FilterInvocationSecurityMetadataSource中的getAttributes()
	 * 通过上下文传入的url，得到访问该url需要的权限列表
	 */
	public Collection<ConfigAttribute> getAttributes(Object object){
		if ((object == null) || !supports(object.getClass())) {
			throw new IllegalArgumentException("Object must be a FilterInvocation");
		}

		String url = ((FilterInvocation) object).getRequestUrl();

		return lookupAttributes(url);
	}

	/**
	 * 通过request的url返回该访问URL所需要的权限列表
	 * @param url 待判断的用户url
	 * @return 待判断的用户所需要的权限
	 * 
	 */
	private Collection<ConfigAttribute> lookupAttributes(String url) {
		if (stripQueryStringFromUrls) {

			// For example, /admin/list.do?page=2 becomes /admin/list.do before matching.
			int firstQuestionMarkIndex = url.indexOf("?");
			if (firstQuestionMarkIndex != -1) {
				url = url.substring(0, firstQuestionMarkIndex);
			}
		}

		// The most specific of the matching patterns decides, as Spring's Ant pattern order has it.
		Map<String, Collection<ConfigAttribute>> map = this.map;
		// The map is read once into a local, so the sort and the final get use the same map even
		// if reload swaps it meanwhile.
		List<String> patterns = new ArrayList<String>(map.keySet());
		Collections.sort(patterns, PATTERN_ORDER.getPatternComparator(url));
		for (String pattern : patterns) {

			boolean matched = urlMatcher.pathMatchesUrl(pattern, url);

			log.debug("Candidate is: '" + url + "'; " + "pattern is " + pattern + "; matched=" + matched);

			if (matched) {
				// The first match wins, and later, less specific patterns are not tested.
				return map.get(pattern);
			}
		}

		// Returns null when nothing matches, whereas a matched pattern without roles yields an
		// empty list.
		return null;
	}

	public boolean supports(Class<?> clazz) {
		return FilterInvocation.class.isAssignableFrom(clazz);
	}


	/**
	 * 重新加载requestMap到内存中
	 */
	public synchronized void reload() {
		// synchronized keeps concurrent reloads from overlapping; lookups are not blocked and see
		// the old map until the new one is assigned.
		this.populateMap();
	}

	public void setUrlMatcher(UrlMatcher urlMatcher) {
		this.urlMatcher = urlMatcher;
	}

	public void setStripQueryStringFromUrls(boolean stripQueryStringFromUrls) {
		this.stripQueryStringFromUrls = stripQueryStringFromUrls;
	}

	/**
	 * 设置url与权限列表对应的Map
	 */
	public void setMap(Map<String, Collection<ConfigAttribute>> map) {
		// Replaces the dao-loaded map outright; the next reload overwrites it again.
		this.map = map;
	}

}
