/*
 * A generic CRUD contract keyed by ID, with deletion by entity, by id or of all rows.
 */
package org.garralix.core.dao;

import java.io.Serializable;
import java.util.List;

public interface GenericDao<T, ID extends Serializable> {

	ID create(T newInstance);

	T read(ID id);

	List<T> read();

	void update(T persistentObject);

	void delete(T persistentObject);

	void delete(ID id);

	void delete();
}
