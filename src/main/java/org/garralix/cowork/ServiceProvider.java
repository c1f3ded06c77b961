/*
 * Keeps one eagerly created registry that maps service interface classes to implementations. The
 * map is filled once, from the private constructor, before getInstance can return, and callers
 * then look up an implementation by the interface's class object.
 */
package org.garralix.cowork;

import java.util.HashMap;
import java.util.Map;

import org.garralix.core.service.Service;
import org.garralix.cowork.service.ArithmeticExpressionService;
import org.garralix.cowork.service.ImageService;
import org.garralix.cowork.service.impl.ArithmeticExpressionCalculator;
import org.garralix.cowork.service.impl.ImageServiceImpl;

public class ServiceProvider {

	private final static ServiceProvider INSTANCE = new ServiceProvider();
	private Map<Class,Service> services = new HashMap<Class,Service>();
	private ServiceProvider(){
		init();
	}
	
	public static ServiceProvider getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Lookup uses the exact class key, so only ImageService.class or
	 * ArithmeticExpressionService.class find an entry; any other class, including an implementing
	 * class, yields null.
	 */
	public Service getService(Class service){
		return services.get(service);
	}
	
	@SuppressWarnings("rawtypes")
	private synchronized void init(){
		services.put(ImageService.class, ImageServiceImpl.getInstance());
		services.put(ArithmeticExpressionService.class, new ArithmeticExpressionCalculator());
	}
	
}
