/*
 * Maps one booked income or outgo entry to a row of ACCT_ITEM, with a generated UUID string id and
 * a many-to-one link to its AcctType through the ACCTTYPEID column. Because @Id sits on a field,
 * the persistence provider reads and writes the fields directly, so recordDate, which has no
 * setter, still takes its stored value when a row is loaded.
 */
package org.garralix.acctbook.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * One income or outgo entry. acctDate is the day it is booked on and recordDate the day it was
 * recorded, both as yyyyMMdd.
 */
@Entity
@Table(name = "ACCT_ITEM")
public class AcctItem implements Serializable {
	private static final long serialVersionUID = -4223486112733066826L;
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	private String id;
	private String acctDate;
	/**
	 * Filled when the object is built, so a new item records today's date in the default time
	 * zone, such as 20250301; on a load the provider overwrites it with the stored value.
	 */
	private String recordDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
	private double amt;
	private String remark;
	/**
	 * Many items share one type; the ACCTTYPEID column holds that type's id.
	 */
	@ManyToOne
	@JoinColumn(name = "ACCTTYPEID")
	private AcctType acctType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAcctDate() {
		return acctDate;
	}

	public void setAcctDate(String acctDate) {
		this.acctDate = acctDate;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public double getAmt() {
		return amt;
	}

	public void setAmt(double amt) {
		this.amt = amt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public AcctType getAcctType() {
		return acctType;
	}

	public void setAcctType(AcctType acctType) {
		this.acctType = acctType;
	}
}
