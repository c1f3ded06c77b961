/*
 * Links one user to one account book with an access level and a flag marking the book's creator.
 * Each row carries the foreign keys ACCTBOOKID and USERID, and Acctbook's access list is mapped by
 * the acctbook property here, so this side decides what is stored: adding a row to the book's list
 * without setting its acctbook writes no link.
 */
package org.garralix.acctbook.model;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.garralix.security.model.User;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.validator.constraints.NotBlank;

@Entity
@Table(name = "ACCT_BOOK_ACCESS")
public class AcctbookAccess implements Serializable {

	private static final long serialVersionUID = -6576005428187659460L;
	
	public static final String READ_ONLY = "read.only";
	public static final String READ_WRITE = "read.write";
	
	@Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name="system-uuid", strategy = "uuid")
	private String id;
	/**
	 * Stored as ISCREATOR and false unless set.
	 */
	@Column(name = "ISCREATOR")
    private boolean creator = false;
	/**
	 * Defaults to read-write; the constructor stores whatever string it is given without checking
	 * it against the two constants.
	 */
	@NotBlank
	private String auth = READ_WRITE;
	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(name = "ACCTBOOKID")
	private Acctbook acctbook;
	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(name = "USERID")
	private User user;
	
	/**
	 * Needed by JPA to build instances when loading rows.
	 */
	public AcctbookAccess() {
	}
	
	public AcctbookAccess(User user, Acctbook acctbook, String auth, boolean creator) {
		this.user = user;
		this.creator = creator;
		this.acctbook = acctbook;
		this.auth = auth;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCreator() {
		return creator;
	}

	public void setCreator(boolean creator) {
		this.creator = creator;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public Acctbook getAcctbook() {
		return acctbook;
	}

	public void setAcctbook(Acctbook acctbook) {
		this.acctbook = acctbook;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
}
