// Stand-in for the library's Polaris ILS server (PAPI), part of StandInServer. It checks each
// request's HTTP date and signature as PolarisRequest.signRequest makes it (answering 401 when they
// do not match, and an invalid patron when a login's PIN is wrong) and serves the catalog,
// holdings, patrons, items out, holds, fees and reading history of stubs/data/library.json,
// keeping renewals, cancellations and new holds in memory.
package standin;

import com.sun.net.httpserver.Headers;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PolarisStandIn {
	private static final Map<String, String> FORMATS = Map.of("1", "Book", "27", "Large Print", "33", "DVD", "35", "Music CD", "37", "Audio Book");
	private final JSONObject data;
	private final String apiPath;
	private final Map<String, JSONObject> pendingHolds = new HashMap<String, JSONObject>();

	PolarisStandIn(JSONObject data, int port) throws JSONException {
		this.data = data;
		apiPath = "http://127.0.0.1:" + port + data.getJSONObject("papi").getString("basePath");
	}

	StandInServer.Response handle(String method, URI uri, String base, Headers headers, String body) throws Exception {
		String rel = uri.getRawPath().substring(base.length()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		String[] parts = uri.getRawPath().substring(base.length()).split("/");
		JSONObject patron = parts[0].equals("patron") && parts.length > 1 ? patron("barcode", parts[1]) : null;
		boolean signed = signed(method, rel, headers, patron == null ? "" : patron.getString("pin"));
		if (!signed && patron != null && parts.length == 2 && method.equals("GET") && signed(method, rel, headers, null)) {
			// Validating a known barcode signed with another PIN: the patron is not valid.
			return json(new JSONObject().put("PAPIErrorCode", 0).put("ValidPatron", false).put("PatronID", "0")
					.put("AssignedBranchID", "0").put("AssignedBranchName", "").put("ExpirationDate", JSONObject.NULL));
		}
		if (parts[0].equals("patron") && patron == null || !signed) {
			return new StandInServer.Response(401, "text/plain", "Authorization failed");
		}
		Map<String, String> query = StandInServer.query(uri.getRawQuery());
		String route = method + " " + parts[0] + (parts.length > 2 ? "/" + parts[2] : "") + (parts.length > 4 ? "/" + parts[4] : "");
		switch (route) {
		case "GET patron":
			return json(new JSONObject().put("PAPIErrorCode", 0).put("ValidPatron", true).put("PatronID", patron.getString("id"))
					.put("AssignedBranchID", patron.getString("branch")).put("AssignedBranchName", branchName(patron.getString("branch")))
					.put("ExpirationDate", papiDate(patron.getString("expires"))));
		case "GET patron/itemsout":
			return itemsOut(patron);
		case "PUT patron/itemsout":
			return renew(patron, parts[3], body);
		case "GET patron/holdrequests":
			return holds(patron);
		case "PUT patron/holdrequests/cancelled":
			return cancel(patron, parts[3]);
		case "GET patron/account":
			return fees(patron);
		case "GET patron/readinghistory":
			return readingHistory(patron, Integer.parseInt(query.get("rowsperpage")), Integer.parseInt(query.get("Page")));
		case "GET search/boolean":
			return search(query);
		case "GET bib/holdings":
			return holdings(bib(parts[1]));
		case "POST holdrequest":
			return placeHold(body);
		case "PUT holdrequest":
			return replyToHold(parts.length > 1 ? parts[1] : "", body);
		default:
			return StandInServer.Response.notFound();
		}
	}

	/**
	 * HMAC-SHA1 over method, API path, "1/", relative path, an HTTP date and the patron's PIN. With
	 * a null PIN only the date and the header's form are checked.
	 */
	private boolean signed(String method, String rel, Headers headers, String pin) throws Exception {
		JSONObject papi = data.getJSONObject("papi");
		String date = headers.getFirst("Polarisdate");
		String authorization = headers.getFirst("Authorization");
		if (date == null || authorization == null) {
			return false;
		}
		try {
			DateTimeFormatter.RFC_1123_DATE_TIME.parse(date);
		} catch (DateTimeParseException e) {
			return false;
		}
		if (pin == null) {
			return authorization.startsWith("PWS " + papi.getString("accessId") + ":");
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(papi.getString("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		byte[] hmac = mac.doFinal((method + apiPath + "1/" + rel + date + pin).getBytes(StandardCharsets.UTF_8));
		return authorization.equals("PWS " + papi.getString("accessId") + ":" + Base64.getEncoder().encodeToString(hmac));
	}

	private StandInServer.Response search(Map<String, String> query) throws JSONException {
		Matcher q = Pattern.compile("^(\\w+)=(.*) AND TOM=(\\S+)$").matcher(query.getOrDefault("q", ""));
		if (!q.matches()) {
			return new StandInServer.Response(400, "text/plain", "Bad query");
		}
		String type = q.group(1), material = q.group(3);
		String[] terms = q.group(2).trim().toLowerCase().split("[^\\p{Alnum}-]+");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray bibs = data.getJSONArray("bibs");
		for (int i = 0; i < bibs.length(); i++) {
			JSONObject bib = bibs.getJSONObject(i);
			if ((material.equals("*") || bib.getString("tom").equals(material)) && matches(bib, type, terms)) {
				hits.add(bib);
			}
		}
		hits.sort(order(query.getOrDefault("sort", "MP"), terms));
		int perPage = Integer.parseInt(query.getOrDefault("bibsperpage", "10"));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * perPage; i >= 0 && i < hits.size() && i < page * perPage; i++) {
			JSONObject bib = hits.get(i);
			rows.put(new JSONObject().put("ControlNumber", bib.getString("id")).put("Title", bib.getString("title"))
					.put("Author", bib.getString("author")).put("Publisher", bib.getString("publisher"))
					.put("PublicationDate", bib.getString("date")).put("ISBN", bib.getString("isbn"))
					.put("Description", bib.getString("description")).put("PrimaryTypeOfMaterial", bib.getString("type"))
					.put("CallNumber", bib.getString("call")).put("Summary", bib.getString("summary"))
					.put("OCLC", bib.getString("oclc")).put("UPC", bib.getString("upc")));
		}
		return json(new JSONObject().put("PAPIErrorCode", hits.size()).put("TotalRecordsFound", hits.size()).put("BibSearchRows", rows));
	}

	private static boolean matches(JSONObject bib, String type, String[] terms) throws JSONException {
		if (terms[0].isEmpty()) {
			return false;
		}
		String text;
		switch (type) {
		case "TI":
			text = bib.getString("title");
			break;
		case "AU":
			text = bib.getString("author");
			break;
		case "SU":
			text = bib.getString("subjects");
			break;
		case "CN":
			return terms.length == 1 && bib.getString("id").equals(terms[0]);
		case "ISBN":
			return terms.length == 1 && key(bib.getString("isbn")).equals(key(terms[0]));
		default:
			text = bib.getString("title") + " " + bib.getString("author") + " " + bib.getString("subjects") + " " + bib.getString("summary");
		}
		List<String> words = List.of(text.toLowerCase().split("[^\\p{Alnum}-]+"));
		for (String term : terms) {
			if (!words.contains(term)) {
				return false;
			}
		}
		return true;
	}

	private static Comparator<JSONObject> order(String sort, String[] terms) {
		Comparator<JSONObject> popular = Comparator.comparingInt((JSONObject b) -> -b.optInt("popularity"));
		switch (sort) {
		case "AU":
			return Comparator.comparing((JSONObject b) -> b.optString("author"));
		case "TI":
			return Comparator.comparing((JSONObject b) -> b.optString("title"));
		case "TIAU":
			return Comparator.comparing((JSONObject b) -> b.optString("title") + "\u0000" + b.optString("author"));
		case "CALL":
			return Comparator.comparing((JSONObject b) -> b.optString("call"));
		case "PD":
			return Comparator.comparing((JSONObject b) -> b.optString("date")).reversed().thenComparing(popular);
		case "RELEVANCE":
			return Comparator.comparingInt((JSONObject b) -> -titleHits(b, terms)).thenComparing(popular);
		default:
			return popular;
		}
	}

	private static int titleHits(JSONObject bib, String[] terms) {
		int hits = 0;
		for (String term : terms) {
			hits += bib.optString("title").toLowerCase().contains(term) ? 1 : 0;
		}
		return hits;
	}

	/** One row per copy; a copy that a patron has out is "Checked Out" until its due date. */
	private StandInServer.Response holdings(JSONObject bib) throws JSONException {
		if (bib == null) {
			return StandInServer.Response.notFound();
		}
		JSONArray copies = bib.getJSONArray("copies");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < copies.length(); i++) {
			JSONObject copy = copies.getJSONObject(i);
			JSONObject loan = loan(copy.getString("barcode"));
			int total = 0, in = 0;
			for (int j = 0; j < copies.length(); j++) {
				if (copies.getJSONObject(j).getString("branch").equals(copy.getString("branch"))) {
					total++;
					in += loan(copies.getJSONObject(j).getString("barcode")) == null ? 1 : 0;
				}
			}
			rows.put(new JSONObject().put("LocationID", copy.getString("branch")).put("LocationName", branchName(copy.getString("branch")))
					.put("CollectionID", copy.getString("collection").hashCode() & 0xfff).put("CollectionName", copy.getString("collection"))
					.put("Barcode", copy.getString("barcode")).put("PublicNote", "").put("CallNumber", bib.getString("call"))
					.put("Designation", "").put("ShelfLocation", copy.getString("shelf"))
					.put("CircStatus", loan == null ? "Checked In" : "Checked Out").put("LastCircDate", "")
					.put("MaterialType", FORMATS.get(bib.getString("type"))).put("TextualHoldingsNote", "").put("RetentionStatement", "")
					.put("HoldingsStatement", "").put("HoldingsNote", "").put("ItemsTotal", total).put("ItemsIn", in)
					.put("Holdable", true).put("VolumeNumber", "").put("DueDate", loan == null ? "" : papiDate(loan.getString("due"))));
		}
		return json(new JSONObject().put("PAPIErrorCode", rows.length()).put("BibHoldingsGetRows", rows));
	}

	private StandInServer.Response itemsOut(JSONObject patron) throws JSONException {
		JSONArray loans = patron.getJSONArray("itemsOut");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < loans.length(); i++) {
			JSONObject loan = loans.getJSONObject(i);
			JSONObject bib = bibOfCopy(loan.getString("item"));
			String branch = copy(bib, loan.getString("item")).getString("branch");
			rows.put(new JSONObject().put("ItemID", loan.getString("item")).put("Barcode", loan.getString("item"))
					.put("BibID", bib.getString("id")).put("FormatID", bib.getString("type")).put("FormatDescription", FORMATS.get(bib.getString("type")))
					.put("Title", bib.getString("title")).put("CallNumber", bib.getString("call"))
					.put("CheckOutDate", papiDate(loan.getString("out"))).put("DueDate", papiDate(loan.getString("due")))
					.put("RenewalCount", loan.getInt("renewals")).put("RenewalLimit", loan.getInt("limit"))
					.put("AssignedBranchID", branch).put("AssignedBranchName", branchName(branch))
					.put("LoaningBranchID", branch).put("LoaningBranchName", branchName(branch)));
		}
		return json(new JSONObject().put("PAPIErrorCode", rows.length()).put("PatronItemsOutGetRows", rows));
	}

	/** Renews for two weeks from the later of the due date and today, until the renewal limit. */
	private StandInServer.Response renew(JSONObject patron, String itemId, String body) throws JSONException {
		JSONArray loans = patron.getJSONArray("itemsOut");
		for (int i = 0; i < loans.length(); i++) {
			JSONObject loan = loans.getJSONObject(i);
			if (!loan.getString("item").equals(itemId)) {
				continue;
			}
			if (!body.contains("<Action>renew</Action>")) {
				return xml("<ItemsOutActionResult><PAPIErrorCode>-1</PAPIErrorCode><ErrorMessage>Unknown action</ErrorMessage></ItemsOutActionResult>");
			}
			if (loan.getInt("renewals") >= loan.getInt("limit")) {
				return xml("<ItemsOutActionResult><PAPIErrorCode>-2</PAPIErrorCode><ItemRenewResult><BlockRows><ItemRenewBlockRow>"
						+ "<ErrorDesc>Renewal limit reached: this item has been renewed " + loan.getInt("limit") + " times.</ErrorDesc>"
						+ "</ItemRenewBlockRow></BlockRows></ItemRenewResult></ItemsOutActionResult>");
			}
			LocalDate due = LocalDate.parse(loan.getString("due"));
			due = (due.isBefore(LocalDate.now()) ? LocalDate.now() : due).plusDays(14);
			loan.put("due", due.toString()).put("renewals", loan.getInt("renewals") + 1);
			return xml("<ItemsOutActionResult><PAPIErrorCode>0</PAPIErrorCode><ErrorMessage/><ItemRenewResult><DueDateRows><DueDateRow>"
					+ "<ItemRecordID>" + itemId + "</ItemRecordID><DueDate>" + due + "T23:59:59</DueDate></DueDateRow></DueDateRows>"
					+ "</ItemRenewResult></ItemsOutActionResult>");
		}
		return StandInServer.Response.notFound();
	}

	private StandInServer.Response holds(JSONObject patron) throws JSONException {
		JSONArray holds = patron.getJSONArray("holds");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < holds.length(); i++) {
			JSONObject hold = holds.getJSONObject(i);
			rows.put(new JSONObject().put("HoldRequestID", hold.getString("id")).put("StatusDescription", hold.getString("status"))
					.put("Title", bib(hold.getString("bib")).getString("title")).put("PickupBranchName", branchName(hold.getString("pickup")))
					.put("PickupByDate", hold.getString("pickupBy").isEmpty() ? "" : papiDate(hold.getString("pickupBy")))
					.put("QueuePosition", hold.getString("queue")));
		}
		return json(new JSONObject().put("PAPIErrorCode", rows.length()).put("PatronHoldRequestsGetRows", rows));
	}

	private StandInServer.Response cancel(JSONObject patron, String holdId) throws JSONException {
		JSONArray holds = patron.getJSONArray("holds");
		for (int i = 0; i < holds.length(); i++) {
			if (holds.getJSONObject(i).getString("id").equals(holdId)) {
				holds.getJSONObject(i).put("status", "Cancelled");
				return json(new JSONObject().put("PAPIErrorCode", 0));
			}
		}
		return StandInServer.Response.notFound();
	}

	private StandInServer.Response fees(JSONObject patron) throws JSONException {
		JSONArray fees = patron.getJSONArray("fees");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < fees.length(); i++) {
			JSONObject fee = fees.getJSONObject(i);
			rows.put(new JSONObject().put("TransactionDate", papiDate(fee.getString("date"))).put("BranchName", branchName(fee.getString("branch")))
					.put("FeeDescription", fee.getString("description")).put("TransactionAmount", fee.getString("amount"))
					.put("OutstandingAmount", fee.getString("outstanding")));
		}
		return json(new JSONObject().put("PAPIErrorCode", rows.length()).put("PatronAccountGetRows", rows));
	}

	/** Page -1 answers only the number of rows, in PAPIErrorCode; other pages give their rows, oldest first. */
	private StandInServer.Response readingHistory(JSONObject patron, int perPage, int page) throws JSONException {
		JSONArray history = patron.getJSONArray("history");
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * perPage; page > 0 && i < history.length() && i < page * perPage; i++) {
			JSONObject read = history.getJSONObject(i);
			JSONObject bib = bib(read.getString("bib"));
			rows.put(new JSONObject().put("BibID", bib.getString("id")).put("FormatDescription", FORMATS.get(bib.getString("type")))
					.put("Title", bib.getString("title")).put("Author", bib.getString("author"))
					.put("CheckOutDate", papiDate(read.getString("out"))).put("LoaningBranchName", branchName(read.getString("branch"))));
		}
		return json(new JSONObject().put("PAPIErrorCode", page < 0 ? history.length() : rows.length()).put("PatronReadingHistoryGetRows", rows));
	}

	/** Places a hold, or asks first where the patron already has the title out or on hold. */
	private StandInServer.Response placeHold(String body) throws JSONException {
		JSONObject patron = patron("id", element(body, "PatronID"));
		JSONObject bib = bib(element(body, "BibID"));
		if (patron == null || bib == null) {
			return holdResult(1, 0, patron == null ? "Patron record not found." : "This title is not in the catalog.", "");
		}
		String question = null;
		int statusValue = 0;
		for (JSONObject hold : list(patron.getJSONArray("holds"))) {
			if (hold.getString("bib").equals(bib.getString("id")) && !hold.getString("status").equals("Cancelled")) {
				question = "You already have a hold on this title. Do you want to place another one?";
				statusValue = 5;
			}
		}
		for (JSONObject loan : list(patron.getJSONArray("itemsOut"))) {
			if (bibOfCopy(loan.getString("item")).getString("id").equals(bib.getString("id"))) {
				question = "You have this title checked out. Do you want to place a hold anyway?";
				statusValue = 4;
			}
		}
		String pickup = element(body, "PickupOrgID");
		if (question == null) {
			return placed(patron, bib, pickup);
		}
		String guid = UUID.randomUUID().toString();
		JSONObject pending = new JSONObject().put("patron", patron.getString("id")).put("bib", bib.getString("id")).put("pickup", pickup)
				.put("txn", Integer.toString(guid.hashCode() & 0xffff)).put("group", Integer.toString(guid.hashCode() >>> 16))
				.put("state", statusValue - 2);
		pendingHolds.put(guid, pending);
		return holdResult(3, statusValue, question, "<RequestGUID>" + guid + "</RequestGUID><TxnGroupQualifier>" + pending.getString("group")
				+ "</TxnGroupQualifier><TxnQualifier>" + pending.getString("txn") + "</TxnQualifier>");
	}

	private StandInServer.Response replyToHold(String guid, String body) throws JSONException {
		JSONObject pending = pendingHolds.remove(guid);
		if (pending == null || !pending.getString("group").equals(element(body, "TxnGroupQualifier"))
				|| !pending.getString("txn").equals(element(body, "TxnQualifier"))
				|| !Integer.toString(pending.getInt("state")).equals(element(body, "State"))) {
			return holdResult(1, 0, "This hold request is no longer pending.", "");
		}
		if (!"1".equals(element(body, "Answer"))) {
			return holdResult(1, 0, "The hold was not placed.", "");
		}
		return placed(patron("id", pending.getString("patron")), bib(pending.getString("bib")), pending.getString("pickup"));
	}

	private StandInServer.Response placed(JSONObject patron, JSONObject bib, String pickup) throws JSONException {
		if (pickup == null || pickup.isEmpty() || pickup.equals("0")) {
			pickup = patron.getString("branch");
		}
		int queue = 1, lastId = 0;
		for (JSONObject other : list(data.getJSONArray("patrons"))) {
			for (JSONObject hold : list(other.getJSONArray("holds"))) {
				lastId = Math.max(lastId, Integer.parseInt(hold.getString("id")));
				queue += hold.getString("bib").equals(bib.getString("id")) && !hold.getString("status").equals("Cancelled") ? 1 : 0;
			}
		}
		patron.getJSONArray("holds").put(new JSONObject().put("id", Integer.toString(lastId + 1)).put("bib", bib.getString("id"))
				.put("status", "Pending").put("pickup", pickup).put("pickupBy", "").put("queue", Integer.toString(queue)));
		return holdResult(2, 1, "Hold placed on " + bib.getString("title") + " for pickup at " + branchName(pickup)
				+ ". You are number " + queue + " in line.", "");
	}

	private static StandInServer.Response holdResult(int type, int value, String message, String extra) {
		return xml("<HoldRequestResult><PAPIErrorCode>0</PAPIErrorCode><StatusType>" + type + "</StatusType><StatusValue>" + value
				+ "</StatusValue><Message>" + StandInServer.escape(message) + "</Message>" + extra + "</HoldRequestResult>");
	}

	JSONObject bib(String id) throws JSONException {
		return find(data.getJSONArray("bibs"), "id", id);
	}

	private JSONObject bibOfCopy(String barcode) throws JSONException {
		for (JSONObject bib : list(data.getJSONArray("bibs"))) {
			if (copy(bib, barcode) != null) {
				return bib;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject bib, String barcode) throws JSONException {
		return find(bib.getJSONArray("copies"), "barcode", barcode);
	}

	private JSONObject loan(String barcode) throws JSONException {
		for (JSONObject patron : list(data.getJSONArray("patrons"))) {
			JSONObject loan = find(patron.getJSONArray("itemsOut"), "item", barcode);
			if (loan != null) {
				return loan;
			}
		}
		return null;
	}

	private JSONObject patron(String field, String value) throws JSONException {
		return find(data.getJSONArray("patrons"), field, value);
	}

	private String branchName(String id) throws JSONException {
		JSONObject branch = find(data.getJSONArray("branches"), "id", id);
		return branch == null ? "" : branch.getString("name");
	}

	/** The first object of the array whose field holds the value, or null. */
	private static JSONObject find(JSONArray array, String field, String value) throws JSONException {
		for (JSONObject object : list(array)) {
			if (object.getString(field).equals(value)) {
				return object;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> objects = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			objects.add(array.getJSONObject(i));
		}
		return objects;
	}

	/** The text before the first space, colon or parenthesis, as the app keys ISBNs. */
	static String key(String isbn) {
		return isbn == null ? "" : isbn.trim().split("[ :(]", 2)[0];
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Dates in PAPI's JSON form, at noon of the day. */
	private static String papiDate(String isoDay) {
		return "/Date(" + LocalDate.parse(isoDay).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli() + "-0600)/";
	}

	private static StandInServer.Response json(JSONObject body) {
		return StandInServer.Response.json(body.toString());
	}

	private static StandInServer.Response xml(String body) {
		return new StandInServer.Response(200, "text/xml; charset=utf-8", body);
	}
}
