/*
 * Serves the JSON requests that add, rename, remove and list the account types of an account book,
 * with request parameters bound to the fields through the setters. Each change method looks up the
 * current user, hands the work to AcctTypeService, and answers either with {success:true} or with
 * a failure message built from the ServiceException code. list picks one of several builders by
 * style. Each builder checks through refused that the user may see the book before it writes a
 * JSON array of the book's types.
 */
package org.garralix.acctbook.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.garralix.MessageCode;
import org.garralix.acctbook.dao.AcctItemDao;
import org.garralix.acctbook.dao.AcctbookDao;
import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.model.AcctType;
import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.service.AcctTypeService;
import org.garralix.core.action.AbstractJsonAction;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup its own instance, so the request fields filled below are not
 * shared between callers.
 */
@Scope("prototype")
@Controller("acctTypeAction")
@ParentPackage("struts-craft-default")
@Namespace("/acctbook")
@Action(value = "acctTypeAction")
@Results({ @Result(name = "json", location = "/jsp/common/Json.jsp", type = "dispatcher"), })
public class AcctTypeAction extends AbstractJsonAction {
	private static final long serialVersionUID = 2248697251480905218L;

	@Autowired
	private AcctbookDao acctbookDao;
	@Autowired
	private AcctItemDao acctItemDao;
	@Autowired
	private UserDao userDao;
	@Autowired
	private AcctTypeService acctTypeService;

	// Request parameters: acctbookId, metaType and style drive add and the listings, the out/in
	// pairs drive modify, acctTypeId drives remove, and acctItemId drives the combo_acctitem
	// listing.
	private String acctbookId;
	private String metaType;
	private String acctTypeName;
	private String outAcctTypeId;
	private String outAcctTypeName;
	private String inAcctTypeId;
	private String inAcctTypeName;
	private String acctItemId;
	private String acctTypeId;
	private String style;

	// Builds an unsaved type from metaType and acctTypeName and lets the service add it to book
	// acctbookId on behalf of the current user.
	public String add() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			AcctType type = new AcctType();
			type.setMetaType(metaType);
			type.setName(acctTypeName);

			acctTypeService.add(acctbookId, type, currentUser);

		} catch (ServiceException e) {
			// The exception code is the message key, resolved with no arguments in the Chinese
			// locale, and the result is sent back as a failure JSON.
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		// A fixed literal with an unquoted key, written only when no ServiceException was thrown.
		this.setJson("{success:true}");
		return "json";
	}
	
	public String modify() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			
			// A pair is applied only when both its id and its name are non-blank. If both pairs
			// are blank, nothing is changed and success is still returned. If the outgo rename
			// throws, the income rename is not tried.
			if(!this.isEmpty(outAcctTypeId) && !this.isEmpty(outAcctTypeName)) {
				acctTypeService.modify(outAcctTypeId, outAcctTypeName, currentUser);
			}
			if(!this.isEmpty(inAcctTypeId) && !this.isEmpty(inAcctTypeName)) {
				acctTypeService.modify(inAcctTypeId, inAcctTypeName, currentUser);
			}
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	public String remove() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());

			acctTypeService.remove(acctTypeId, currentUser);
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	// style must be set, since equals is called on it. A value matching none of the four branches
	// runs no builder.
	public String list() {
		if (style.equals("grid")) {
			list4grid();
		} else if (style.equals("combo_single")) {
			list4combo_single();
		} else if (style.equals("combo_acctitem")) {
			list4combo_acctitem();
		} else if(style.equals("combo_all")) {
			list4combo_all();
		}
		return "json";
	}

	private void list4grid() {
		Acctbook book = acctbookDao.read(acctbookId);
		// refused has already produced the response, so nothing more is written.
		if (refused(book))
			return;
		List<AcctType> types = book.getAcctTypes(metaType);

		JSONArray jsonArray = new JSONArray();
		for (AcctType type : types) {
			JSONObject jo = new JSONObject();
			jo.put("id", type.getId());
			jo.put("name", type.getName());
			// The operation text is the message "operation.acct.type" with every %id replaced by
			// this type's id.
			jo.put("operation", getText("operation.acct.type").replaceAll("%id", type.getId()));
			jsonArray.add(jo);
		}
		this.setJson(jsonArray.toString());
	}
	
	private void list4combo_all() {
		Acctbook book = acctbookDao.read(acctbookId);
		this.list4combo(book, "ALL", null);
	} 

	// Here the book and the meta type come from the item's own type rather than from request
	// parameters, and that type is passed in to be listed first.
	private void list4combo_acctitem() {
		AcctItem item = acctItemDao.read(acctItemId);
		AcctType type = item.getAcctType();
		Acctbook book = type.getAcctbook(); 
		this.list4combo(book, type.getMetaType(), type);
	}

	private void list4combo_single() {
		Acctbook book = acctbookDao.read(acctbookId);
		this.list4combo(book, metaType, null);
	}
	
	/**
	 * 生成下拉框数据 {ID, 名称}。
	 * metaType 为 "ALL" 时依次列出预设支出类型、支出类型、预设收入类型、收入类型；
	 * first 不为空时将其放在首位。
	 * @param book
	 * @param metaType
	 * @param first 
	 */
	private void list4combo(Acctbook book, String metaType, AcctType first) {
		if (refused(book))
			return;
		List<AcctType> types = null;
		// "ALL" is a marker, not a real meta type. It yields the OUTGO preset, the book's OUTGO
		// types, the INCOME preset, then the book's INCOME types.
		if(!metaType.equals("ALL")) {
			types = book.getAcctTypes(metaType);
		} else {
			types = new ArrayList<AcctType>();
			types.add(AcctType.OUTGO_TYPE);
			types.addAll(book.getAcctTypes("OUTGO"));
			types.add(AcctType.INCOME_TYPE);
			types.addAll(book.getAcctTypes("INCOME"));
		}
		List<String[]> l = new ArrayList<String[]>();
		if(first != null) {
			l.add(new String[] { first.getId(), first.getName() });
			for (AcctType type : types) {
				// Example: first is t2 and types are [t1,t2,t3], which gives [t2,t1,t3], so t2
				// appears only once.
				if(first.getId().equals(type.getId())) //防止重复
					continue;
				String[] sarr = { type.getId(), type.getName() };
				l.add(sarr);
			}
		} else {
			for(AcctType type : types) {
				String[] sarr = { type.getId(), type.getName() };
				l.add(sarr);
			}
		}
		// Each String[] becomes an inner array, for example [["t2","Food"],["t1","Rent"]].
		JSONArray ja = JSONArray.fromObject(l);
		this.setJson(ja.toString());
	}

	/**
	 * Answers with the refusal when the current user has no access to the book.
	 */
	private boolean refused(Acctbook book) {
		// The user is read again from the session username on every check. After a refusal the
		// caller must return without writing JSON, or it would overwrite the refusal.
		User currentUser = userDao.readByUsername(this.getCurrentUserDetails().getUsername());
		if (currentUser.hasAccessTo(book.getId()))
			return false;
		this.handle(new ServiceException(MessageCode.ACCT_1002));
		return true;
	}

	private boolean isEmpty(String field) {
		// A null, empty or whitespace-only value such as "  " counts as empty.
		if (field == null || field.trim().length() == 0)
			return true;
		return false;
	}

	public String getAcctbookId() {
		return acctbookId;
	}

	public void setAcctbookId(String acctbookId) {
		this.acctbookId = acctbookId;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getAcctTypeName() {
		return acctTypeName;
	}

	public void setAcctTypeName(String acctTypeName) {
		this.acctTypeName = acctTypeName;
	}

	
	public String getOutAcctTypeId() {
		return outAcctTypeId;
	}

	public void setOutAcctTypeId(String outAcctTypeId) {
		this.outAcctTypeId = outAcctTypeId;
	}

	public String getOutAcctTypeName() {
		return outAcctTypeName;
	}

	public void setOutAcctTypeName(String outAcctTypeName) {
		this.outAcctTypeName = outAcctTypeName;
	}

	public String getInAcctTypeId() {
		return inAcctTypeId;
	}

	public void setInAcctTypeId(String inAcctTypeId) {
		this.inAcctTypeId = inAcctTypeId;
	}

	public String getInAcctTypeName() {
		return inAcctTypeName;
	}

	public void setInAcctTypeName(String inAcctTypeName) {
		this.inAcctTypeName = inAcctTypeName;
	}

	public String getAcctTypeId() {
		return acctTypeId;
	}

	public void setAcctTypeId(String acctTypeId) {
		this.acctTypeId = acctTypeId;
	}

	public String getAcctItemId() {
		return acctItemId;
	}

	public void setAcctItemId(String acctItemId) {
		this.acctItemId = acctItemId;
	}

}
