/*
 * Persists a named kind of account entry, filed as income or outgo and belonging to one book.
 * Acctbook sorts its types by seq, and entries point back through their acctType property. The
 * shared static instances and the copy constructor make types with no book, so one must be
 * attached before saving.
 */
package org.garralix.acctbook.model;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.garralix.Constants;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.validator.constraints.NotBlank;

@Entity
@Table(name = "ACCT_TYPE")
public class AcctType implements Serializable {

	private static final long serialVersionUID = 2499144347361769615L;
	
	public static final String OUTGO = "OUTGO";
	public static final String INCOME = "INCOME";
	public static final String ALL = "ALL";
	/**
	 * These instances are shared across callers, with id equal to metaType and a name taken from
	 * Constants; they are mutable, so a change to one is seen everywhere.
	 */
	public static final AcctType INCOME_TYPE = new AcctType("INCOME", "INCOME", Constants.META_TYPE_INCOME_DESC, null);
	public static final AcctType OUTGO_TYPE = new AcctType("OUTGO", "OUTGO", Constants.META_TYPE_OUTGO_DESC, null);
    private String id;
    @NotBlank
    private String metaType = "OUTGO";
    @NotBlank
    private String name;
    private long seq = 0L;
    private Acctbook acctbook;
    private List<AcctItem> acctItems;
    
    public AcctType() {
    }
    
    public AcctType(String metaType, String name, Acctbook acctbook) {
    	this.metaType = metaType;
    	this.name = name;
    	this.acctbook = acctbook;
    }
    
    public AcctType(String id, String metaType, String name, Acctbook acctbook) {
    	this.id = id;
    	this.metaType = metaType;
    	this.name = name;
    	this.acctbook = acctbook;
    }
    
    /**
     * Copies only metaType and name; id stays null, seq stays 0 and book stays unset, so the copy
     * needs a book before it is persisted as a new row.
     */
    public AcctType(AcctType type) {
    	this.metaType = type.getMetaType();
    	this.name = type.getName();
    }
    
    /**
     * Lower-cases the kind to build the key, so INCOME reads meta.type.income from the
     * craft.Constants bundle; a null kind throws NullPointerException, and a missing bundle or key
     * throws MissingResourceException.
     */
    public static String getMetaTypeDesc(String metaType, Locale locale) {
    	ResourceBundle res = ResourceBundle.getBundle("craft.Constants", locale);
    	return res.getString("meta.type." + metaType.toLowerCase());
    }

	@Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name="system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(name = "ACCTBOOKID")
	public Acctbook getAcctbook() {
		return acctbook;
	}

	public void setAcctbook(Acctbook acctbook) {
		this.acctbook = acctbook;
	}
	
	/**
	 * Cascade ALL means persisting, merging or removing a type does the same to its entries.
	 */
	@OneToMany(mappedBy = "acctType", targetEntity = AcctItem.class, cascade = CascadeType.ALL)
	public List<AcctItem> getAcctItems() {
		return acctItems;
	}

	public void setAcctItems(List<AcctItem> acctItems) {
		this.acctItems = acctItems;
	}
    
}
