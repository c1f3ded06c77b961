/*
 * Persists an account book with its creator, its per-user access rows and its entry types, and
 * offers a filter over those types by kind. Access rows and types use cascade ALL, so saving or
 * removing the book does the same to them. The auth field is held only in memory and is never
 * stored.
 */
package org.garralix.acctbook.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.garralix.security.model.User;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.validator.constraints.NotBlank;

@Entity
@Table(name = "ACCT_BOOK")
public class Acctbook implements Serializable {
	private static final long serialVersionUID = 3414068684831637667L;
	@Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name="system-uuid", strategy = "uuid")
	private String id;
    @NotBlank
    private String name;
    @NotBlank
    private String createTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name="CREATOR")
    private User creator;
    @OneToMany(mappedBy = "acctbook", targetEntity = AcctbookAccess.class, cascade = CascadeType.ALL)
    private List<AcctbookAccess> acctbookAccesses = new ArrayList<AcctbookAccess>();
    /**
     * Types load sorted by seq ascending, and getAcctTypes(String) keeps that order.
     */
    @OneToMany(mappedBy = "acctbook", targetEntity = AcctType.class, cascade = CascadeType.ALL)
    @OrderBy("seq ASC")
    private List<AcctType> acctTypes;
    @Transient
    private String auth;
    
    /**
     * Returns a new list, so edits to it leave the book untouched; matching is exact and
     * case-sensitive, and a type list that was never set makes the loop throw
     * NullPointerException.
     */
    public List<AcctType> getAcctTypes(String metaType) {
    	List<AcctType> types = new ArrayList<AcctType>();
    	for(AcctType type : acctTypes) {
    		if(type.getMetaType().equals(metaType)) {
    			types.add(type);
    		}
    	}
    	return types;
    }
    
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}
	
	public List<AcctbookAccess> getAcctbookAccesses() {
		return acctbookAccesses;
	}

	public void setAcctbookAccesses(List<AcctbookAccess> acctbookAccesses) {
		this.acctbookAccesses = acctbookAccesses;
	}

	public List<AcctType> getAcctTypes() {
		return acctTypes;
	}

	public void setAcctTypes(List<AcctType> acctTypes) {
		this.acctTypes = acctTypes;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}


    
}
