package org.garralix.core.dao;

import java.util.List;

/**
 * One page of rows and the total number of rows that match.
 */
public class Page<T> {
	private final long total;
	private final List<T> data;

	public Page(long total, List<T> data) {
		this.total = total;
		this.data = data;
	}

	public long getTotal() {
		return total;
	}

	public List<T> getData() {
		return data;
	}
}
