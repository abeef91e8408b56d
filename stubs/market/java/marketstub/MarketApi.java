/*
 * Small stand-in for the market server behind MaxApi.API_URLS, written from the app's callers.
 * Answers api.php: each action (param ac) computed from the catalogue and the request's params.
 */
package marketstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The actions of api.php, as the app's screens call them. */
public final class MarketApi {

	/** Apps per page of khd_applist. */
	public static final int PAGE_SIZE = 10;
	/** Hot apps per page of khd_searchkey. */
	public static final int HOT_APPS_PAGE_SIZE = 8;
	/** Most related apps khd_comment lists. */
	public static final int RELATED_MAX = 6;

	private static final String COMMENT_USERNAME = "车载市场网友";
	private static final String COMMENT_IPADDRESS = "未知地区";

	private final Catalogue catalogue;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** Comments by appid, newest last: the catalogue's first, then those posted. */
	private final Map<String, List<Map<String, String>>> comments = new HashMap<String, List<Map<String, String>>>();
	private int lastCommentId;

	public MarketApi(Catalogue catalogue) {
		this.catalogue = catalogue;
		resetComments();
	}

	/** Drops the posted comments, leaving the catalogue's. */
	public synchronized void resetComments() {
		comments.clear();
		lastCommentId = 0;
		for (Catalogue.Comment c : catalogue.comments) {
			addComment(c.appid, "", c.ipaddress, c.username, c.message, c.dateline);
		}
	}

	/** The JSON answer of api.php for these params. */
	public synchronized String answer(Map<String, String> params, String clientIp) {
		String ac = value(params, "ac");
		Map<String, Object> out;
		switch (ac) {
		case "khd_applist":
			out = appList(params);
			break;
		case "khd_cate":
			out = categories(params);
			break;
		case "khd_ad":
			out = adverts();
			break;
		case "khd_searchkey":
			out = searchPage(params);
			break;
		case "khd_appinfo":
			out = appInfo(params);
			break;
		case "khd_comment":
			out = comment(params, clientIp);
			break;
		case "khd_installation":
			out = installation(params);
			break;
		default:
			out = new LinkedHashMap<String, Object>();
			out.put("status", 0);
			out.put("msg", ac.isEmpty() ? "missing ac" : "unknown ac: " + ac);
			break;
		}
		return gson.toJson(out);
	}

	/** ac=khd_applist: page, optional order (isrecommend | downloadcount), cid, cname, keyword. */
	private Map<String, Object> appList(Map<String, String> params) {
		String cid = value(params, "cid");
		String cname = value(params, "cname");
		String keyword = squeeze(value(params, "keyword"));
		String order = value(params, "order");
		List<Catalogue.App> apps = new ArrayList<Catalogue.App>();
		for (Catalogue.App app : catalogue.apps) {
			if (!cid.isEmpty() && !cid.equals(app.categoryid)) {
				continue;
			}
			if (!cname.isEmpty()) {
				Catalogue.Category category = catalogue.category(app.categoryid);
				if (category == null || !cname.equals(category.categoryname)) {
					continue;
				}
			}
			if (!keyword.isEmpty() && !squeeze(app.name).contains(keyword)) {
				continue;
			}
			if ("isrecommend".equals(order) && !app.recommended()) {
				continue;
			}
			apps.add(app);
		}
		if ("downloadcount".equals(order)) {
			apps.sort(BY_DOWNLOADS);
		} else {
			apps.sort(BY_DISPLAYORDER);
		}
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		for (Catalogue.App app : page(apps, pageNumber(value(params, "page")), PAGE_SIZE)) {
			page.add(softwareList(app));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", 1);
		out.put("list", page.isEmpty() ? "" : page);
		return out;
	}

	/** ac=khd_cate: optional apptype (1 games, 2 software) and num (most to list). */
	private Map<String, Object> categories(Map<String, String> params) {
		String apptype = value(params, "apptype");
		int num = Integer.MAX_VALUE;
		try {
			num = Integer.parseInt(value(params, "num"));
		} catch (NumberFormatException e) {
			// no num: all of them
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Catalogue.Category category : catalogue.categories) {
			if (list.size() >= num) {
				break;
			}
			if (!apptype.isEmpty() && !apptype.equals(category.apptype)) {
				continue;
			}
			Map<String, String> navi = new LinkedHashMap<String, String>();
			navi.put("categoryid", category.categoryid);
			navi.put("categoryname", category.categoryname);
			navi.put("logo", category.logoPath());
			list.add(navi);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", 1);
		out.put("list", list);
		return out;
	}

	/** ac=khd_ad: the apps with an advert picture. */
	private Map<String, Object> adverts() {
		List<Catalogue.App> apps = new ArrayList<Catalogue.App>();
		for (Catalogue.App app : catalogue.apps) {
			if (app.ad) {
				apps.add(app);
			}
		}
		apps.sort(BY_DISPLAYORDER);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Catalogue.App app : apps) {
			list.add(softwareList(app));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", 1);
		out.put("list", list);
		return out;
	}

	/**
	 * ac=khd_searchkey: hot apps (page reqPageNum of the most downloaded), the hot keywords and
	 * the editors' keywords, each by search count.
	 */
	private Map<String, Object> searchPage(Map<String, String> params) {
		List<Catalogue.App> apps = new ArrayList<Catalogue.App>(catalogue.apps);
		apps.sort(BY_DOWNLOADS);
		List<Map<String, String>> applist = new ArrayList<Map<String, String>>();
		for (Catalogue.App app : page(apps, pageNumber(value(params, "reqPageNum")), HOT_APPS_PAGE_SIZE)) {
			applist.add(softwareList(app));
		}
		List<Catalogue.Keyword> keywords = new ArrayList<Catalogue.Keyword>(catalogue.keywords);
		keywords.sort(Comparator.comparingLong((Catalogue.Keyword k) -> k.searchnum).reversed());
		List<Map<String, String>> hot = new ArrayList<Map<String, String>>();
		List<Map<String, String>> recommended = new ArrayList<Map<String, String>>();
		for (Catalogue.Keyword keyword : keywords) {
			Map<String, String> json = new LinkedHashMap<String, String>();
			json.put("id", keyword.id);
			json.put("name", keyword.name);
			json.put("engname", keyword.engname);
			json.put("isrecommend", keyword.isrecommend);
			json.put("searchnum", String.valueOf(keyword.searchnum));
			json.put("andsearchnum", String.valueOf(keyword.searchnum));
			json.put("isandroid", "2");
			json.put("dateline", String.valueOf(keyword.dateline));
			if ("1".equals(keyword.isrecommend)) {
				recommended.add(json);
			} else {
				hot.add(json);
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", 1);
		out.put("applist", applist);
		out.put("hotsearchkey", hot);
		out.put("recomsearchkey", recommended);
		return out;
	}

	/** ac=khd_appinfo, appid: the app's details. */
	private Map<String, Object> appInfo(Map<String, String> params) {
		Catalogue.App app = catalogue.appById(value(params, "appid"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (app != null) {
			Map<String, String> detail = softwareList(app);
			detail.put("appid", app.id);
			detail.put("summary", app.summary);
			detail.put("updateinfo", app.updateinfo);
			detail.put("imgurl", String.join("@@@", app.shotUrls()));
			list.add(detail);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", app == null ? 0 : 1);
		out.put("list", list);
		return out;
	}

	/**
	 * ac=khd_comment, appid, optional message: stores the message, then answers the app's
	 * comments (newest first), its related apps (same category, most downloaded) and cstatus 1
	 * when a message was stored.
	 */
	private Map<String, Object> comment(Map<String, String> params, String clientIp) {
		Catalogue.App app = catalogue.appById(value(params, "appid"));
		String message = value(params, "message").trim();
		int cstatus = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> related = new ArrayList<Map<String, String>>();
		if (app != null) {
			if (!message.isEmpty()) {
				addComment(app.id, clientIp, COMMENT_IPADDRESS, COMMENT_USERNAME, message,
						System.currentTimeMillis() / 1000L);
				cstatus = 1;
			}
			List<Map<String, String>> stored = comments.get(app.id);
			if (stored != null) {
				for (int i = stored.size() - 1; i >= 0; i--) {
					list.add(stored.get(i));
				}
			}
			List<Catalogue.App> same = new ArrayList<Catalogue.App>();
			for (Catalogue.App other : catalogue.apps) {
				if (other != app && other.categoryid.equals(app.categoryid)) {
					same.add(other);
				}
			}
			same.sort(BY_DOWNLOADS);
			for (Catalogue.App other : same.subList(0, Math.min(RELATED_MAX, same.size()))) {
				related.add(softwareList(other));
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", app == null ? 0 : 1);
		out.put("list", list);
		out.put("applist", related);
		out.put("cstatus", cstatus);
		return out;
	}

	/** ac=khd_installation, packs a@@@b: the catalogue's version of each package it knows. */
	private Map<String, Object> installation(Map<String, String> params) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String pkg : value(params, "packs").split("@@@")) {
			Catalogue.App app = catalogue.appByPackage(pkg.trim());
			if (app != null) {
				Map<String, String> update = new LinkedHashMap<String, String>();
				update.put("id", app.id);
				update.put("sourceid", app.pkg);
				update.put("version", app.versionname);
				update.put("appdownurl", app.apkUrl());
				list.add(update);
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("states", list.isEmpty() ? 0 : 1);
		out.put("list", list);
		return out;
	}

	/** An app as the lists carry it (model SoftwareList). */
	private Map<String, String> softwareList(Catalogue.App app) {
		Catalogue.Category category = catalogue.category(app.categoryid);
		List<Map<String, String>> stored = comments.get(app.id);
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("id", app.id);
		json.put("sourceid", app.pkg);
		json.put("name", app.name);
		json.put("logo", app.logoUrl());
		json.put("version", app.versionname);
		json.put("size", app.size);
		json.put("score", String.valueOf(app.score));
		json.put("star", String.valueOf(app.score * 5));
		json.put("downloadcount", String.valueOf(app.downloadcount));
		json.put("briefsummary", app.briefsummary);
		json.put("language", app.language);
		json.put("apptype", category == null ? "" : category.apptype);
		json.put("categoryid", app.categoryid);
		json.put("isrecommend", app.isrecommend);
		json.put("displayorder", String.valueOf(app.displayorder));
		json.put("updatetime", String.valueOf(app.updatetime));
		json.put("dateline", String.valueOf(app.dateline));
		json.put("commentnum", String.valueOf(stored == null ? 0 : stored.size()));
		json.put("appdownurl", app.apkUrl());
		json.put("adpictureurl", app.ad ? app.adPath() : "");
		json.put("price", "0");
		json.put("havecharge", "0");
		return json;
	}

	private void addComment(String appid, String ip, String ipaddress, String username, String message,
			long dateline) {
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("id", String.valueOf(++lastCommentId));
		json.put("appid", appid);
		json.put("uid", "0");
		json.put("pid", "0");
		json.put("ip", ip);
		json.put("ipaddress", ipaddress);
		json.put("dateline", String.valueOf(dateline));
		json.put("subtype", "2");
		json.put("username", username);
		json.put("message", message);
		json.put("title", "");
		json.put("userlogo", Catalogue.HOST + "/img/user.png");
		comments.computeIfAbsent(appid, k -> new ArrayList<Map<String, String>>()).add(json);
	}

	private static final Comparator<Catalogue.App> BY_ID = Comparator.comparingInt((Catalogue.App a) -> Integer.parseInt(a.id));
	private static final Comparator<Catalogue.App> BY_DOWNLOADS = Comparator
			.comparingLong((Catalogue.App a) -> a.downloadcount).reversed().thenComparing(BY_ID);
	private static final Comparator<Catalogue.App> BY_DISPLAYORDER = Comparator
			.comparingInt((Catalogue.App a) -> a.displayorder).reversed().thenComparing(BY_ID);

	private static <T> List<T> page(List<T> all, int page, int size) {
		long from = (long) (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	/** A page number from 1; a missing or bad one is 1. */
	private static int pageNumber(String page) {
		try {
			return Math.max(1, Integer.parseInt(page.trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static String value(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	/** Lower case without spaces, for name matching (the app sends keywords without spaces). */
	private static String squeeze(String text) {
		return text.replace(" ", "").toLowerCase(Locale.ROOT);
	}
}
