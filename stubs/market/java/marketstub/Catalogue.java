/*
 * Small stand-in for the market server behind MaxApi.API_URLS, written from the app's callers.
 * The catalogue: categories, apps, hot keywords and the first comments, read from
 * /market/catalogue.json on the class path.
 */
package marketstub;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The market's data as the stand-in keeps it; every answer is computed from this. */
public final class Catalogue {

	/** Base of every URL the stand-in hands out (images, APKs). */
	public static final String HOST = "http://carmarket.example";

	public static final class Category {
		public String categoryid;
		public String categoryname;
		/** 1 games, 2 software. */
		public String apptype;

		/** Path of the category's logo; the app puts its own host in front of it. */
		public String logoPath() {
			return "/img/cate_" + categoryid + ".png";
		}
	}

	public static final class App {
		public String id;
		public String name;
		@SerializedName("package")
		public String pkg;
		public String versionname;
		public int versioncode;
		public String categoryid;
		public String size;
		/** 0 to 10. */
		public int score;
		public long downloadcount;
		/** Seconds. */
		public long updatetime;
		/** Seconds. */
		public long dateline;
		/** Larger comes first in the default order. */
		public int displayorder;
		/** "2" recommended by the editors, "1" other. */
		public String isrecommend;
		/** Shown in the advert pager. */
		public boolean ad;
		/** Its APK is missing on the server: the download URL answers 404. */
		public boolean noapk;
		public String briefsummary;
		public String summary;
		public String updateinfo;
		public String language;

		public boolean recommended() {
			return "2".equals(isrecommend);
		}

		public String logoUrl() {
			return HOST + "/img/" + pkg + ".png";
		}

		public String adPath() {
			return "/img/ad_" + pkg + ".png";
		}

		/** Screenshot URLs, three per app. */
		public List<String> shotUrls() {
			List<String> urls = new ArrayList<String>();
			for (int i = 1; i <= 3; i++) {
				urls.add(HOST + "/img/shot_" + pkg + "_" + i + ".png");
			}
			return urls;
		}

		public String apkUrl() {
			return HOST + "/apk/" + pkg + ".apk";
		}
	}

	public static final class Keyword {
		public String id;
		public String name;
		public String engname;
		/** "1" recommended by the editors, "2" plain hot keyword. */
		public String isrecommend;
		public long searchnum;
		public long dateline;
	}

	public static final class Comment {
		public String appid;
		public String username;
		public String message;
		public String ipaddress;
		public long dateline;
	}

	public List<Category> categories = new ArrayList<Category>();
	public List<App> apps = new ArrayList<App>();
	public List<Keyword> keywords = new ArrayList<Keyword>();
	public List<Comment> comments = new ArrayList<Comment>();

	private static Catalogue instance;

	/** The catalogue read from the class path (once). */
	public static synchronized Catalogue get() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	private static Catalogue load() {
		InputStream in = Catalogue.class.getResourceAsStream("/market/catalogue.json");
		if (in == null) {
			throw new IllegalStateException("/market/catalogue.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, Catalogue.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read /market/catalogue.json", e);
		}
	}

	public App appById(String id) {
		for (App app : apps) {
			if (app.id.equals(id)) {
				return app;
			}
		}
		return null;
	}

	public App appByPackage(String pkg) {
		for (App app : apps) {
			if (app.pkg.equals(pkg)) {
				return app;
			}
		}
		return null;
	}

	public Category category(String categoryid) {
		for (Category category : categories) {
			if (category.categoryid.equals(categoryid)) {
				return category;
			}
		}
		return null;
	}
}
