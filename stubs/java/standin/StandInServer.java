// Stand-in for the servers the app talks to and that can't be had here: the library's Polaris ILS
// (PAPI, see PolarisStandIn), the best-seller lists, NoveList, Chilifresh and Content Cafe
// reviews, the cover images, the branch locations and the app's key-info server. One HTTP server
// on 127.0.0.1, at the port the app's string resources name, answers each of them from the data
// in stubs/data/library.json. The key-info server always refuses: the app's keys come only from
// its maker.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every request from one HttpServer whose data and PolarisStandIn are rebuilt on each
 * start(), so start() must run before papiSettings(), which otherwise meets a null data object.
 * Each exchange is routed by its raw path while holding the class lock, the same lock start and
 * stop take. Paths under the PAPI base path plus "1/" go to PolarisStandIn, the fixed paths go to
 * their own builders, and anything else gets a 404. Each builder returns a Response holding a
 * status, a content type and bytes; any exception becomes a 500 carrying the exception's text, and
 * an empty body is sent with length -1. Book fields in list and NoveList answers come from the
 * Polaris catalogue whenever the entry names a bib it knows.
 */
public final class StandInServer {
	private static HttpServer server;
	private static JSONObject data;
	private static PolarisStandIn polaris;

	private StandInServer() {
	}

	/** Starts the server with fresh data, stopping one that runs already. */
	public static synchronized void start() throws IOException, JSONException {
		stop();
		int port = port();
		data = loadData();
		polaris = new PolarisStandIn(data, port);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The PAPI credentials the server checks signatures with. */
	public static JSONObject papiSettings() throws JSONException {
		return data.getJSONObject("papi");
	}

	/** The port of the app's own server addresses, read from its string resources. */
	private static int port() throws IOException {
		String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(strings);
		if (!m.find()) {
			throw new IOException("No server address on this machine in the string resources");
		}
		return Integer.parseInt(m.group(1));
	}

	private static JSONObject loadData() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/library.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Response response;
		try {
			synchronized (StandInServer.class) {
				response = route(exchange);
			}
		} catch (Exception e) {
			response = new Response(500, "text/plain", String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", response.type);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(response.body);
		}
	}

	private static Response route(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String papiBase = data.getJSONObject("papi").getString("basePath") + "1/";
		if (path.startsWith(papiBase)) {
			return polaris.handle(exchange.getRequestMethod(), exchange.getRequestURI(), papiBase, exchange.getRequestHeaders(), body);
		} else if (path.startsWith("/lists/")) {
			return bestSellers(path.substring("/lists/".length()));
		} else if (path.equals("/novelist/select")) {
			return novelist(query);
		} else if (path.equals("/chilifresh/reviews")) {
			return chilifresh(query);
		} else if (path.equals("/contentcafe")) {
			return contentCafe(body);
		} else if (path.equals("/locations.xml")) {
			return locations();
		} else if (path.equals("/covers")) {
			return cover(query);
		} else if (path.equals("/keyinfo")) {
			return new Response(403, "text/plain", "This key service does not serve this build.");
		}
		return Response.notFound();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** A best-seller list: its entries drawn from the catalog, or as given where it holds none. */
	private static Response bestSellers(String name) throws JSONException {
		JSONArray entries = data.getJSONObject("lists").optJSONArray(name);
		if (entries == null) {
			return Response.notFound();
		}
		JSONArray books = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			JSONObject bib = polaris.bib(entry.optString("bib"));
			JSONObject book = new JSONObject();
			book.put("bib", bib == null ? "" : bib.getString("id"));
			book.put("title", bib == null ? entry.getString("title") : bib.getString("title"));
			book.put("author", bib == null ? entry.getString("author") : bib.getString("author"));
			String isbn = bib == null ? entry.getString("isbn") : bib.getString("isbn");
			book.put("isbn", isbn);
			book.put("upc", bib == null ? entry.getString("upc") : bib.getString("upc"));
			book.put("alt_isbns", "");
			book.put("book_cover_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/covers?isbn=" + PolarisStandIn.key(isbn));
			books.put(book);
		}
		return Response.json(books.toString());
	}

	/** NoveList's related titles for an ISBN, for the right profile and password. */
	private static Response novelist(Map<String, String> query) throws JSONException {
		JSONObject account = data.getJSONObject("novelist");
		if (!account.getString("profile").equals(query.get("profile")) || !account.getString("password").equals(query.get("password"))) {
			return new Response(401, "text/plain", "Invalid profile or password");
		}
		JSONArray related = data.getJSONObject("related").optJSONArray(PolarisStandIn.key(query.get("isbn")));
		StringBuilder xml = new StringBuilder("<NoveListSelectResponse xmlns:nl=\"http://epnet.com/webservices/SearchService/Response/2007/11/\">"
				+ "<nl:Features><FeatureGroup><Feature>");
		for (int i = 0; related != null && i < related.length(); i++) {
			JSONObject entry = related.getJSONObject(i);
			JSONObject bib = polaris.bib(entry.optString("bib"));
			JSONObject book = bib == null ? entry : bib;
			xml.append("<Item><Name>").append(escape(book.getString("title"))).append("</Name><Author>")
					.append(escape(book.getString("author"))).append("</Author><TitleList type=\"ISBN\"><TitleItem value=\"")
					.append(escape(PolarisStandIn.key(book.getString("isbn")))).append("\"/></TitleList><WhySuggested reason=\"")
					.append(escape(entry.optString("reason"))).append("\"/></Item>");
		}
		return new Response(200, "text/xml; charset=utf-8", xml.append("</Feature></FeatureGroup></nl:Features></NoveListSelectResponse>").toString());
	}

	/** Chilifresh reviews: one review comes as an object, several as an array, none as a count of 0. */
	private static Response chilifresh(Map<String, String> query) throws JSONException {
		if (!data.getJSONObject("chilifresh").getString("account").equals(query.get("account"))) {
			return new Response(401, "text/plain", "Unknown account");
		}
		JSONArray reviews = data.getJSONObject("reviews").optJSONArray(PolarisStandIn.key(query.get("isbn")));
		JSONArray rows = new JSONArray();
		int suggested = 0;
		for (int i = 0; reviews != null && i < reviews.length(); i++) {
			JSONObject review = reviews.getJSONObject(i);
			suggested += review.getInt("suggest") > 0 ? 1 : 0;
			rows.put(new JSONObject().put("author_nickname", review.getString("author")).put("review_date", review.getString("date"))
					.put("review_title", review.getString("title")).put("review_text", review.getString("text"))
					.put("review_rating", review.getString("rating")).put("review_suggest", review.getInt("suggest")));
		}
		JSONObject item = new JSONObject().put("isbn", query.get("isbn")).put("total_review_count", rows.length());
		JSONObject response = new JSONObject().put("item", item);
		if (rows.length() > 0) {
			item.put("suggest_count", suggested);
			response.put("results", new JSONObject().put("review", rows.length() == 1 ? rows.get(0) : rows));
		}
		return Response.json(new JSONObject().put("response", response).toString());
	}

	/** Content Cafe: reads the posted request, checks user and password, answers the ISBN's reviews. */
	private static Response contentCafe(String request) throws JSONException {
		JSONObject account = data.getJSONObject("contentcafe");
		Matcher user = Pattern.compile("UserID=\"([^\"]*)\"").matcher(request);
		Matcher password = Pattern.compile("Password=\"([^\"]*)\"").matcher(request);
		Matcher isbn = Pattern.compile("<Key Type=\"ISBN\">([^<]*)</Key>").matcher(request);
		StringBuilder xml = new StringBuilder("<ContentCafe xmlns=\"http://ContentCafe2.btol.com\"><RequestItems><RequestItem>");
		if (!user.find() || !password.find() || !account.getString("user").equals(user.group(1))
				|| !account.getString("password").equals(password.group(1))) {
			xml.append("<Error>Invalid UserID or Password</Error>");
		} else if (isbn.find()) {
			xml.append("<Key Type=\"ISBN\">").append(escape(isbn.group(1))).append("</Key><ReviewItems>");
			JSONArray reviews = data.getJSONObject("cafeReviews").optJSONArray(PolarisStandIn.key(isbn.group(1)));
			for (int i = 0; reviews != null && i < reviews.length(); i++) {
				JSONObject review = reviews.getJSONObject(i);
				xml.append("<ReviewItem><Supplier>").append(escape(review.getString("supplier"))).append("</Supplier><Publication>")
						.append(escape(review.getString("publication"))).append("</Publication><Review>")
						.append(escape(review.getString("review"))).append("</Review></ReviewItem>");
			}
			xml.append("</ReviewItems>");
		}
		return new Response(200, "text/xml; charset=utf-8", xml.append("</RequestItem></RequestItems></ContentCafe>").toString());
	}

	private static Response locations() throws JSONException {
		JSONArray branches = data.getJSONArray("branches");
		StringBuilder xml = new StringBuilder("<libraries>");
		String[][] fields = { { "name", "name" }, { "libraryid", "id" }, { "latitude", "latitude" }, { "longitude", "longitude" },
				{ "url", "url" }, { "description", "description" }, { "address", "address" }, { "phone", "phone" }, { "hours", "hours" } };
		for (int i = 0; i < branches.length(); i++) {
			xml.append("<library>");
			for (String[] field : fields) {
				xml.append('<').append(field[0]).append('>').append(escape(branches.getJSONObject(i).getString(field[1])))
						.append("</").append(field[0]).append('>');
			}
			xml.append("</library>");
		}
		return new Response(200, "text/xml; charset=utf-8", xml.append("</libraries>").toString());
	}

	/** A small cover whose colour is computed from the first key given. */
	private static Response cover(Map<String, String> query) throws IOException {
		String key = "";
		for (String name : new String[] { "isbn", "upc", "oclc" }) {
			if (key.isEmpty() && query.get(name) != null) {
				key = query.get(name).trim();
			}
		}
		if (key.isEmpty()) {
			return Response.notFound();
		}
		// Unlike a real cover service, every cover here is one flat 30 by 40 colour with no
		// artwork. The hue comes from the low 16 bits of the key's hashCode, so the same key
		// always gives the same colour.
		BufferedImage image = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Response(200, "image/png", png.toByteArray());
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Response(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		static Response json(String body) {
			return new Response(200, "application/json; charset=utf-8", body);
		}

		static Response notFound() {
			return new Response(404, "text/plain", "Not found");
		}
	}
}
