/*
 * Serves the JSON requests for account books: create, rename, copy, remove, share and unshare,
 * plus listings of books, years and users. Each change method resolves the current user and
 * delegates to AcctbookService, turning a ServiceException code into a failure message from the
 * Chinese-locale bundle. list fetches the books the user can access, sorts them by creation time
 * and renders them either as combo pairs or as one page of grid rows. listYears and listUsers
 * first pass the refused access check. Grid names are escaped for the HTML and script places they
 * are embedded in.
 */
package org.garralix.acctbook.action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.garralix.MessageCode;
import org.garralix.acctbook.dao.AcctbookDao;
import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.acctbook.service.AcctbookService;
import org.garralix.core.action.AbstractJsonAction;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

@Scope("prototype")
@Controller("acctbookAction")
@ParentPackage("struts-craft-default")
@Namespace("/acctbook")
@Action(value = "acctbookAction")
@Results({ @Result(name = "json", location = "/jsp/common/Json.jsp", type = "dispatcher"), })
public class AcctbookAction extends AbstractJsonAction {

	private static final long serialVersionUID = 8771192287862925884L;
	@Autowired
	private UserDao userDao;
	@Autowired
	private AcctbookDao acctbookDao;
	@Autowired
	private AcctbookService acctbookService;

	private String acctbookId;
	private String acctbookAccessId;
	private String shareUsername;
	private String acctbookName;
	private String auth;

	// select chooses the list rendering and defaults to "grid". start and limit are the zero-based
	// offset and page size used by the grid.
	private String select = "grid";
	private int start;
	private int limit;

	/**
	 * 修改账本；
	 * 
	 * @return
	 */
	public String modify() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			acctbookService.modify(acctbookId, acctbookName, currentUser);
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	/**
	 * 共享账本
	 * 
	 * @return
	 */
	public String share() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			acctbookService.share(acctbookId, shareUsername, currentUser, auth);
		} catch (ServiceException e) {
			// shareUsername is passed as the message's first argument, so the failure text can
			// name the user being shared with.
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), new Object[] { shareUsername },
					Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	/**
	 * 取消账本共享
	 * 
	 * @return
	 */
	public String unshare() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			acctbookService.unshare(acctbookAccessId, currentUser);
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	/**
	 * 列出账本所有年份
	 * 
	 * @return
	 */
	public String listYears() {
		if (refused(acctbookId))
			return "json";
		List<String> yearList = acctbookDao.readYears(acctbookId);
		List<String[]> l = new ArrayList<String[]>();
		// Each year becomes the pair [y, y], with the same value used as id and label.
		for (String y : yearList) {
			String[] yarr = { y, y };
			l.add(yarr);
		}
		JSONArray ja = JSONArray.fromObject(l);
		this.setJson(ja.toString());
		return "json";
	}

	/**
	 * 列出所有能够访问该账本的用户
	 * 
	 * @return
	 */
	public String listUsers() {
		if (refused(acctbookId))
			return "json";
		Acctbook acctbook = acctbookDao.read(acctbookId);
		List<AcctbookAccess> list = acctbook.getAcctbookAccesses();

		JSONArray jsonArray = new JSONArray();
		for (AcctbookAccess access : list) {
			JSONObject jo = new JSONObject();
			jo.put("username", access.getUser().getUsername());
			// isCreator is shown as the localized "yes"/"no". The stored auth value is itself used
			// as a message key.
			jo.put("isCreator", access.isCreator() ? getText("yes") : getText("no"));
			jo.put("auth", getText(access.getAuth()));
			jo.put("operation", getText("operation.acctbook.share").replaceAll("%id", access.getId()));
			jsonArray.add(jo);
		}

		this.setJson(jsonArray.toString());
		return "json";
	}

	/**
	 * 复制账本
	 * 
	 * @return
	 */
	public String copy() {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			acctbookService.copy(acctbookId, currentUser);
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	/**
	 * 新增账本
	 * 
	 * @return
	 * @throws Exception
	 */
	public String add() throws Exception {
		try {
			// The principal is cast to UserDetails straight from the security context here,
			// instead of going through getCurrentUserDetails.
			UserDetails userDetails = (UserDetails) SecurityContextHolder.getContext().getAuthentication()
					.getPrincipal();
			Acctbook acctbook = new Acctbook();
			acctbook.setCreator(userDao.readByUsername(userDetails.getUsername()));
			acctbook.setName(acctbookName);
			acctbookService.add(acctbook);
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	/**
	 * 删除账本
	 * 
	 * @return
	 * @throws Exception
	 */
	public String remove() throws Exception {
		try {
			UserDetails userDetails = this.getCurrentUserDetails();
			User currentUser = userDao.readByUsername(userDetails.getUsername());
			acctbookService.remove(acctbookId, currentUser);
		} catch (ServiceException e) {
			String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			this.setJson(this.json(msg, false));
			return "json";
		}
		this.setJson("{success:true}");
		return "json";
	}

	/**
	 * 根据不同的参数列出帐本的信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String list() throws Exception {
		UserDetails userDetails = (UserDetails) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		User user = userDao.readByUsername(userDetails.getUsername());

		List<Acctbook> acctbooks = user.getAccessibleAcctbooks();

		// Sort
		Collections.sort(acctbooks, new Comparator<Acctbook>() {
			@Override
			public int compare(Acctbook o1, Acctbook o2) {
				// createTime is a fixed-width yyyyMMddHHmmss string, so string order is the same
				// as time order and the oldest book comes first.
				return o1.getCreateTime().compareTo(o2.getCreateTime());
			}
		});

		// A select value other than "grid" or "combo" writes no JSON.
		if (select.equals("grid")) {
			list4grid(acctbooks, user);
		} else if (select.equals("combo")) {
			list4combo(acctbooks);
		}
		return "json";

	}

	private void list4combo(List<Acctbook> acctbooks) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		for (Acctbook book : acctbooks) {
			String[] sarr = { book.getId(), book.getName() };
			list.add(sarr);
		}

		JSONArray ja = JSONArray.fromObject(list);
		this.setJson(ja.toString());
	}

	// Example with total 25 and limit 10: start 0 gives subList(0,10), and start 20 gives toIndex
	// min(30,25)=25, so items 20..24. When total is at most limit, every book is returned and
	// start is ignored. A negative start matches no branch and gives an empty page. start must not
	// exceed total.
	private void list4grid(List<Acctbook> acctbooks, User sessionUser) throws Exception {
		// Pagination
		int total = acctbooks.size();
		List<Acctbook> abl = new ArrayList<Acctbook>();
		if (total <= limit) {
			abl.addAll(acctbooks);
		} else if (total > limit && start == 0) {
			abl = acctbooks.subList(start, limit);
		} else if (total > limit && start > 0) {
			int toIndex = (start + limit) > total ? total : (start + limit);
			abl = acctbooks.subList(start, toIndex);
		}

		JSONArray jsonArray = new JSONArray();
		for (Acctbook book : abl) {
			JSONObject jo = new JSONObject();
			jo.put("id", book.getId());
			jo.put("creator", book.getCreator().getUsername());
			// The stored yyyyMMddHHmmss text is reparsed and shown as yyyy-MM-dd. A ParseException
			// propagates out of list.
			jo.put("createDate", new SimpleDateFormat("yyyy-MM-dd")
					.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(book.getCreateTime())));
			jo.put("auth", this.getText(book.getAuth()));

			// The name is escaped for each place it goes: page text, or a script string in an attribute.
			String name = HtmlUtils.htmlEscape(book.getName());
			// The script escape comes first and the HTML escape wraps it, because the browser
			// decodes the attribute's HTML entities before the script string is parsed.
			String scriptName = HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(book.getName()));
			// Only books whose auth is "read.write" get a link that opens the record panel.
			if (book.getAuth().equals("read.write")) {
				// A javascript: URL is %-decoded before it runs, so a % of the name is encoded.
				jo.put("name", "<a href='javascript:org.garralix.CraftUtil.switchRecordPanel(\"" + book.getId() + "\",\""
						+ scriptName.replace("%", "%25") + "\");'>" + name + "</a>");
			} else {
				jo.put("name", name);
			}

			// Only the creator gets the operation links. quoteReplacement keeps any $ or \ in the
			// name literal during replaceAll.
			if (book.getCreator().getUsername().equals(sessionUser.getUsername()))
				jo.put("operation", getText("operation.acctbook").replaceAll("%id", book.getId()).replaceAll("%name",
						Matcher.quoteReplacement(scriptName)));
			jsonArray.add(jo);
		}
		// totalProperty holds the count before paging, while root holds only the current page. The
		// keys are written unquoted.
		String json = "{totalProperty:" + total + ",root:" + jsonArray.toString() + "}";
		this.setJson(json);
	}

	/**
	 * Answers with the refusal when the current user has no access to the book.
	 */
	private boolean refused(String acctbookId) {
		// The same check as in the type action: the caller must return right after a refusal so
		// that the refusal stays the response.
		User currentUser = userDao.readByUsername(this.getCurrentUserDetails().getUsername());
		if (currentUser.hasAccessTo(acctbookId))
			return false;
		this.handle(new ServiceException(MessageCode.ACCT_1002));
		return true;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getAcctbookName() {
		return acctbookName;
	}

	public void setAcctbookName(String acctbookName) {
		this.acctbookName = acctbookName;
	}

	public String getAcctbookId() {
		return acctbookId;
	}

	public void setAcctbookId(String acctbookId) {
		this.acctbookId = acctbookId;
	}

	public String getShareUsername() {
		return shareUsername;
	}

	public void setShareUsername(String shareUsername) {
		this.shareUsername = shareUsername;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAcctbookAccessId() {
		return acctbookAccessId;
	}

	public void setAcctbookAccessId(String acctbookAccessId) {
		this.acctbookAccessId = acctbookAccessId;
	}
}
