/*
 * Replacement for the scores feed server (/gtJsonSrvOpt.php on www.scores-feed.example,
 * www.league-data.example and www.goalsticker.example), which can't be had here. A JDK-only
 * HTTP server that answers every query the app makes from a plain data file, re-read on each
 * request, computing each answer from the data and the query.
 *
 * Start: java stubs/feed/FeedServer.java [datafile]   (listens on 127.0.0.1:80)
 * The data file's kinds and columns are described at the top of stubs/feed/feed-data.tsv.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {
	public static final int PAGE_SIZE = 140;
	private static final List<String> FINISHED = Arrays.asList("FT", "AET", "AP", "PP", "ABD");
	private static final int GOAL_KEEP_SECONDS = 60;

	private final Path dataFile;
	private final HttpServer server;
	private final Map<String, String> lastScores = new HashMap<>();
	private final Map<String, Long> goalTimes = new LinkedHashMap<>();
	private List<String[]> matches, groups, leagues, tables, geos;

	public FeedServer(Path dataFile, int port) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gtJsonSrvOpt.php", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 0 ? args[0] : "stubs/feed/feed-data.tsv");
		new FeedServer(data, 80);
		System.out.println("Feed replacement on 127.0.0.1:80, data " + data.toAbsolutePath());
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String body;
		int status = 200;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			load();
			body = answer(q, ex.getRemoteAddress().getAddress().getHostAddress());
		} catch (Exception e) {
			status = 500;
			body = "{\"error\":" + str(String.valueOf(e)) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private String answer(Map<String, String> q, String caller) {
		if (q.containsKey("getScores")) {
			return scores(q, q.get("selection"), q.get("filterGruppe"));
		} else if (q.containsKey("getScoresDay")) {
			return scores(q, "day", q.get("filterErgebnisse"));
		} else if (q.containsKey("getDetails")) {
			return details(q.get("MID"));
		} else if (q.containsKey("getTi")) {
			return "{\"Ti\":" + now() + "}";
		} else if (q.containsKey("getGeo")) {
			String country = "";
			for (String[] g : geos) {
				if (g[1].equals(caller)) country = g[2];
			}
			return "{\"geo\":" + str(country) + "}";
		} else if (q.containsKey("getCountriesFilter")) {
			return countries("1".equals(q.get("day")), offset(q));
		} else if (q.containsKey("getLeagues")) {
			return leagueList();
		} else if (q.containsKey("getStandings")) {
			return standings(q.get("selection"));
		}
		return error("unknown query");
	}

	// ---- the data file ------------------------------------------------------------------

	/** Re-reads the data file and stamps every match whose score changed since the last read. */
	private void load() throws IOException {
		matches = new ArrayList<>(); groups = new ArrayList<>(); leagues = new ArrayList<>();
		tables = new ArrayList<>(); geos = new ArrayList<>();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			switch (f[0]) {
				case "match": matches.add(Arrays.copyOf(f, 21)); break;
				case "group": groups.add(f); break;
				case "league": leagues.add(f); break;
				case "table": tables.add(f); break;
				case "geo": geos.add(f); break;
				default: throw new IOException("unknown record kind: " + f[0]);
			}
		}
		long now = now();
		boolean firstRead = lastScores.isEmpty();
		for (String[] m : matches) {
			String before = lastScores.put(m[1], m[11]);
			if (!firstRead && before != null && !before.equals(m[11])) goalTimes.put(m[1], now);
		}
		goalTimes.values().removeIf(t -> now - t > GOAL_KEEP_SECONDS);
	}

	// match columns: 1 MID, 2 group, 3 league, 4 league flag, 5 home, 6 away, 7 red home,
	// 8 red away, 9 kick-off UTC, 10 minute, 11 score, 12 HT score, 13-15 odds home/draw/away,
	// 16 yellow home, 17 yellow away, 18 flag home, 19 flag away, 20 goals
	private static boolean isFinished(String[] m) {
		return FINISHED.contains(m[10]);
	}

	private static boolean isLive(String[] m) {
		return m[10].equals("HT") || m[10].matches("\\d+");
	}

	/** Kick-off as "yyyy-MM-dd HH:mm", or "HH:mm" for today, in UTC. */
	private static LocalDateTime kickoff(String[] m) {
		if (m[9].length() <= 5) {
			return LocalDateTime.of(LocalDate.now(ZoneOffset.UTC), LocalTime.parse(m[9]));
		}
		return LocalDateTime.parse(m[9], DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** A finished match that kicked off today, both taken in the caller's offset. */
	private static boolean isFinishedToday(String[] m, long tzMinutes) {
		LocalDate today = LocalDateTime.now(ZoneOffset.UTC).plusMinutes(tzMinutes).toLocalDate();
		return isFinished(m) && kickoff(m).plusMinutes(tzMinutes).toLocalDate().equals(today);
	}

	/** The TZ parameter in hours, as the app sends it: "2.00", "5.5", "-8.00". */
	private static long offset(Map<String, String> q) {
		String tz = q.get("TZ");
		return tz == null || tz.isEmpty() ? 0 : Math.round(Double.parseDouble(tz) * 60);
	}

	// ---- the answers --------------------------------------------------------------------

	private String scores(Map<String, String> q, String selection, String filter) {
		long tzMinutes = offset(q);
		List<String> only = filter == null || filter.isEmpty() ? null : Arrays.asList(filter.split(","));
		List<String[]> rows = new ArrayList<>();
		for (String[] m : matches) {
			boolean pick;
			if ("live".equals(selection)) pick = isLive(m);
			else if ("beendete".equals(selection)) pick = isFinished(m);
			else if ("day".equals(selection)) pick = isFinishedToday(m, tzMinutes);
			else pick = true;
			if (pick && (only == null || only.contains(m[2]))) rows.add(m);
		}
		int from = 0, to = rows.size();
		if (q.containsKey("page")) {
			from = Math.min(rows.size(), Integer.parseInt(q.get("page")) * PAGE_SIZE);
			to = Math.min(rows.size(), from + PAGE_SIZE);
		}
		StringBuilder sb = new StringBuilder("{\"iGes\":" + rows.size() + ",\"lastgoals\":[");
		String sep = "";
		for (Map.Entry<String, Long> g : goalTimes.entrySet()) {
			sb.append(sep).append("{\"MID\":").append(str(g.getKey())).append(",\"T\":").append(str("" + g.getValue())).append('}');
			sep = ",";
		}
		sb.append("],\"data\":[");
		DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
		for (int i = from; i < to; i++) {
			String[] m = rows.get(i);
			sb.append(i > from ? "," : "").append(obj(
					"MID", m[1], "L", m[3], "T1", team(m[5], m[7]), "T2", team(m[6], m[8]),
					"R", m[11], "RHT", m[12], "ST", kickoff(m).plusMinutes(tzMinutes).format(hm), "MI", m[10],
					"LF", m[4], "W_ODD_MH", m[13], "W_ODD_MD", m[14], "W_ODD_MA", m[15]));
		}
		return sb.append("]}").toString();
	}

	/** A team with N red cards carries N as a redcardN image, as the feed's HTML does. */
	private static String team(String name, String redCards) {
		return redCards.isEmpty() || redCards.equals("0") ? name : name + " <img src=\"redcard" + redCards + ".gif\">";
	}

	private String details(String mid) {
		for (String[] m : matches) {
			if (!m[1].equals(mid)) continue;
			StringBuilder sb = new StringBuilder("{\"matchstats\":" + obj("yellowHome", m[16], "yellowAway", m[17],
					"flagHome", m[18], "flagAway", m[19]) + ",\"data\":[");
			String sep = "";
			// goals: "minute:H|A:scorer" separated by ";"
			for (String goal : m[20] == null || m[20].isEmpty() ? new String[0] : m[20].split(";")) {
				String[] g = goal.split(":", 3);
				boolean home = g[1].equals("H");
				sb.append(sep).append(obj("tsHome", home ? g[2] : "", "tsAway", home ? "" : g[2], "minute", g[0]));
				sep = ",";
			}
			return sb.append("]}").toString();
		}
		return error("unknown match " + mid);
	}

	private String countries(boolean day, long tzMinutes) {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		String sep = "";
		// group columns: 1 key, 2 name, 3 flag
		for (String[] g : groups) {
			int count = 0;
			for (String[] m : matches) {
				if (m[2].equals(g[1]) && (!day || isFinishedToday(m, tzMinutes))) count++;
			}
			if (count == 0) continue;
			sb.append(sep).append(obj("gruppe", g[1], "gruppebez", g[2], "cntmatches", "" + count, "flag", g[3]));
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	// league columns: 1 key, 2 display name, 3 flag, 4 season
	private String leagueList() {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		String sep = "";
		for (String[] l : leagues) {
			if (tableRows(l[1], null).isEmpty()) continue;
			sb.append(sep).append(obj("ligue", l[1], "ligue_display", l[2], "flagimage", l[3]));
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	// table columns: 1 league, 2 conference (1, 2, ...), 3 rank, 4 team, 5 flag, 6 matches,
	// 7 wins, 8 draws, 9 losses, 10 goals, 11 goal difference, 12 points
	private List<String[]> tableRows(String league, String conference) {
		List<String[]> rows = new ArrayList<>();
		for (String[] t : tables) {
			if (t[1].equals(league) && (conference == null || t[2].equals(conference))) rows.add(t);
		}
		return rows;
	}

	private String standings(String league) {
		for (int i = 0; i < leagues.size(); i++) {
			String[] l = leagues.get(i);
			List<String[]> rows = tableRows(l[1], null);
			if (!l[1].equals(league) || rows.isEmpty()) continue;
			List<String> conferences = new ArrayList<>();
			for (String[] t : rows) {
				if (!conferences.contains(t[2])) conferences.add(t[2]);
			}
			String rankings;
			if (conferences.size() > 1) {
				StringBuilder sb = new StringBuilder("[");
				for (String c : conferences) {
					sb.append(sb.length() > 1 ? "," : "").append(ranking(tableRows(l[1], c)));
				}
				rankings = sb.append("]").toString();
			} else {
				rankings = ranking(rows);
			}
			String head = obj("id", "" + (i + 1), "ligue", l[1], "ligue_display", l[2], "flagimage", l[3], "saison", l[4]);
			return "{\"data\":" + head.substring(0, head.length() - 1) + ",\"rankings\":" + rankings + "}}";
		}
		return error("unknown league " + league);
	}

	private static String ranking(List<String[]> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (String[] t : rows) {
			sb.append(sb.length() > 1 ? "," : "").append(obj("rank", t[3], "teamName", t[4], "flag", t[5],
					"cntMatches", t[6], "cntWin", t[7], "cntRemis", t[8], "cntLost", t[9],
					"goalsRatio", t[10], "goalsDiff", t[11], "points", t[12]));
		}
		return sb.append("]").toString();
	}

	// ---- helpers ------------------------------------------------------------------------

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String error(String message) {
		return "{\"error\":" + str(message) + "}";
	}

	private static String obj(String... keyValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i > 0 ? "," : "").append(str(keyValues[i])).append(':').append(str(keyValues[i + 1]));
		}
		return sb.append('}').toString();
	}

	/** A JSON string; everything outside printable ASCII is written as \\uXXXX. */
	private static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}
}
