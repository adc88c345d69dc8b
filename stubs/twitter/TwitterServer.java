/*
 * Stand-in for the Twitter REST API v1 (http://api.twitter.com/1/), which is retired: a plain local
 * HTTP server answering the calls that twitter4j 2.2.3 makes for TestTwitterApi, in the JSON shape
 * twitter4j parses:
 *   GET /1/statuses/friends.json?screen_name=&cursor=     users the account follows
 *   GET /1/statuses/followers.json?screen_name=&cursor=   users following the account
 *   GET /1/statuses/home_timeline.json?page=&count=      statuses of the signed-in account and of
 *                                                        those it follows, newest first (Basic auth)
 *   GET /1/account/rate_limit_status.json                 the caller's hourly limit, not counted
 * The answers are built from the accounts, follow links and statuses this class holds (below).
 * Every call but rate_limit_status counts against the caller's hourly limit (per signed-in account,
 * else per client address); each answer carries it in X-RateLimit-Limit/-Remaining/-Reset headers.
 * Start: java twitter.TwitterServer [port] (default 8088); the classpath file twitter4j.properties
 * points twitter4j at it (restBaseURL, user, password).
 */
package twitter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Local Twitter API v1 stand-in over the accounts, follow links and statuses it holds.
 */
public class TwitterServer implements HttpHandler {

	static final int HOURLY_LIMIT = 350;
	static final int HOURLY_LIMIT_ANONYMOUS = 150;
	static final int CURSOR_PAGE = 100;

	/** Accounts: id, screen name, name, password, created. */
	static final Object[][] ACCOUNTS = {
		{ new Long(1001), "sample_account", "Sample Account", "sample_password", "2010-03-02 09:00:00" },
		{ new Long(1002), "support_desk", "Support Desk", "desk_password", "2009-11-20 14:30:00" },
		{ new Long(1003), "product_news", "Product News", "news_password", "2010-01-15 08:10:00" },
		{ new Long(1004), "jane_customer", "Jane Customer", "jane_password", "2010-05-07 21:45:00" },
	};

	/** Follow links: follower screen name, followed screen name. */
	static final String[][] FOLLOWS = {
		{ "sample_account", "support_desk" },
		{ "sample_account", "product_news" },
		{ "jane_customer", "sample_account" },
		{ "support_desk", "sample_account" },
	};

	/** Statuses: id, author screen name, created, text. */
	static final Object[][] STATUSES = {
		{ new Long(45040135619887101L), "product_news", "2011-03-08 10:00:00", "Version 2.1 is out: faster search and a new mail editor." },
		{ new Long(45040135619887102L), "support_desk", "2011-03-08 11:20:00", "Maintenance tonight from 23:00 to 01:00." },
		{ new Long(45040135619887103L), "sample_account", "2011-03-08 12:05:00", "Thanks for all the feedback on the new release!" },
		{ new Long(45040135619887104L), "jane_customer", "2011-03-08 12:30:00", "Where can I find the user guide?" },
		{ new Long(45040135619887105L), "support_desk", "2011-03-08 13:15:00", "The user guide is linked from the help page." },
		{ new Long(45040135619887106L), "product_news", "2011-03-08 15:40:00", "Webinar on Thursday: chat routing in practice." },
		{ new Long(45040135619887107L), "sample_account", "2011-03-08 16:00:00", "Our chat desk is open until 18:00 today." },
	};

	/** caller (account or address) -> int[]{hour index, hits used} */
	private Map usage = new HashMap();

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8088;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/1/", new TwitterServer());
		server.start();
		System.out.println("Twitter stand-in listening on http://localhost:" + port + "/1/");
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/1/".length());
		Map params = query(ex.getRequestURI().getRawQuery());
		int status = 200;
		Object body;
		String caller = ex.getRemoteAddress().getAddress().getHostAddress();
		boolean signedIn = false;
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String[] userPass = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8").split(":", 2);
			Object[] account = account(userPass[0]);
			if (account == null || userPass.length < 2 || !account[3].equals(userPass[1])) {
				reply(ex, 401, error("Could not authenticate you.", path), null);
				return;
			}
			caller = (String) account[1];
			signedIn = true;
		}
		int limit = signedIn ? HOURLY_LIMIT : HOURLY_LIMIT_ANONYMOUS;
		int[] used = used(caller);

		if (path.equals("account/rate_limit_status.json")) {
			body = rateLimitStatus(limit, used);
		} else if (used[1] >= limit) {
			status = 400;
			body = error("Rate limit exceeded. Clients may not make more than " + limit + " requests per hour.", path);
		} else {
			used[1]++;
			if (path.equals("statuses/friends.json") || path.equals("statuses/followers.json")) {
				Object[] account = account((String) params.get("screen_name"));
				if (account == null) {
					status = 404;
					body = error("Not found", path);
				} else {
					body = userPage(follows((String) account[1], path.equals("statuses/friends.json")),
							Long.parseLong(params.containsKey("cursor") ? (String) params.get("cursor") : "-1"));
				}
			} else if (path.equals("statuses/home_timeline.json")) {
				if (!signedIn) {
					status = 401;
					body = error("Could not authenticate you.", path);
				} else {
					int page = Integer.parseInt(params.containsKey("page") ? (String) params.get("page") : "1");
					int count = Integer.parseInt(params.containsKey("count") ? (String) params.get("count") : "20");
					body = homeTimeline(caller, page, count);
				}
			} else {
				status = 404;
				body = error("Not found", path);
			}
		}
		reply(ex, status, body, new long[] { limit, limit - used[1], (used[0] + 1) * 3600L });
	}

	/** Hits of the caller in the current hour, reset when the hour turns. */
	private synchronized int[] used(String caller) {
		int hour = (int) (System.currentTimeMillis() / 3600000L);
		int[] used = (int[]) usage.get(caller);
		if (used == null || used[0] != hour) {
			used = new int[] { hour, 0 };
			usage.put(caller, used);
		}
		return used;
	}

	private JSONObject rateLimitStatus(int limit, int[] used) {
		long reset = (used[0] + 1) * 3600L;
		JSONObject json = new JSONObject();
		json.put("hourly_limit", limit);
		json.put("remaining_hits", limit - used[1]);
		json.put("reset_time_in_seconds", reset);
		json.put("reset_time", format("EEE MMM d HH:mm:ss Z yyyy", new Date(reset * 1000L)));
		return json;
	}

	/** Screen names the account follows (friends) or that follow it (followers), in link order. */
	private List follows(String screenName, boolean friends) {
		List names = new ArrayList();
		for (int i = 0; i < FOLLOWS.length; i++) {
			if (FOLLOWS[i][friends ? 0 : 1].equals(screenName)) {
				names.add(FOLLOWS[i][friends ? 1 : 0]);
			}
		}
		return names;
	}

	/** One cursor page of users; the cursor is the offset into the list, -1 the first page. */
	private JSONObject userPage(List names, long cursor) {
		int from = (cursor < 0) ? 0 : (int) cursor;
		int to = Math.min(names.size(), from + CURSOR_PAGE);
		JSONArray users = new JSONArray();
		for (int i = from; i < to; i++) {
			users.put(user(account((String) names.get(i)), true));
		}
		JSONObject json = new JSONObject();
		json.put("users", users);
		json.put("next_cursor", (to < names.size()) ? to : 0);
		json.put("previous_cursor", (from > 0) ? -Math.max(1, from - CURSOR_PAGE) : 0);
		return json;
	}

	/** Page of the statuses of the account and its friends, newest first. */
	private JSONArray homeTimeline(String screenName, int page, int count) {
		List authors = follows(screenName, true);
		authors.add(screenName);
		List statuses = new ArrayList();
		for (int i = STATUSES.length - 1; i >= 0; i--) {
			if (authors.contains(STATUSES[i][1])) {
				statuses.add(STATUSES[i]);
			}
		}
		JSONArray json = new JSONArray();
		for (int i = (page - 1) * count; i >= 0 && i < statuses.size() && i < page * count; i++) {
			json.put(status((Object[]) statuses.get(i), true));
		}
		return json;
	}

	private JSONObject user(Object[] account, boolean withStatus) {
		String screenName = (String) account[1];
		JSONObject json = new JSONObject();
		json.put("id", account[0]);
		json.put("screen_name", screenName);
		json.put("name", account[2]);
		json.put("created_at", format("EEE MMM dd HH:mm:ss Z yyyy", date((String) account[4])));
		json.put("protected", false);
		json.put("friends_count", follows(screenName, true).size());
		json.put("followers_count", follows(screenName, false).size());
		Object[] last = null;
		int count = 0;
		for (int i = 0; i < STATUSES.length; i++) {
			if (STATUSES[i][1].equals(screenName)) {
				last = STATUSES[i];
				count++;
			}
		}
		json.put("statuses_count", count);
		if (withStatus && last != null) {
			json.put("status", status(last, false));
		}
		return json;
	}

	private JSONObject status(Object[] status, boolean withUser) {
		JSONObject json = new JSONObject();
		json.put("id", status[0]);
		json.put("text", status[3]);
		json.put("source", "web");
		json.put("created_at", format("EEE MMM dd HH:mm:ss Z yyyy", date((String) status[2])));
		json.put("truncated", false);
		json.put("favorited", false);
		json.put("retweet_count", 0);
		if (withUser) {
			json.put("user", user(account((String) status[1]), false));
		}
		return json;
	}

	private static Object[] account(String screenName) {
		for (int i = 0; i < ACCOUNTS.length; i++) {
			if (ACCOUNTS[i][1].equals(screenName)) {
				return ACCOUNTS[i];
			}
		}
		return null;
	}

	private static JSONObject error(String message, String path) {
		JSONObject json = new JSONObject();
		json.put("error", message);
		json.put("request", "/1/" + path);
		return json;
	}

	private static Date date(String utc) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.parse(utc);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(utc);
		}
	}

	private static String format(String pattern, Date date) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}

	private static Map query(String raw) throws IOException {
		Map params = new HashMap();
		if (raw != null) {
			String[] pairs = raw.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/** Writes the JSON answer with the rate-limit headers (limit, remaining, reset seconds). */
	private static void reply(HttpExchange ex, int status, Object body, long[] rate) throws IOException {
		byte[] data = body.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (rate != null) {
			ex.getResponseHeaders().set("X-RateLimit-Limit", String.valueOf(rate[0]));
			ex.getResponseHeaders().set("X-RateLimit-Remaining", String.valueOf(rate[1]));
			ex.getResponseHeaders().set("X-RateLimit-Reset", String.valueOf(rate[2]));
		}
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
