/*
 * Stand-in server for the outside services the app calls, which can't be had here: the vineyard
 * service (DWI_VineYard_Api), the event calendar (DWI_EventCalendar_Api) and the news feed
 * (NewsActivity.url). It answers SOAP 1.1 and RSS from the data files in stubs/data, filtering
 * them for real. The app's URLs stay as written: start() points the JVM's http.proxyHost and
 * http.proxyPort at this server, which tells the services apart by the path of the absolute URL.
 * It joins the test class path only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class StubServer {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	private static final List<String> VINEYARD_SUMMARY =
			Arrays.asList("rowguid", "vcName", "vcPLZ", "vcOrt", "Anbaugebiet", "vcUri");
	private static final List<String> EVENT_OVERVIEW = Arrays.asList("VeranstaltungID", "TerminID",
			"VeranstaltungsartID", "VeranstaltungsartBez", "VeranstaltungName", "PLZ", "OrtName",
			"GebietID", "Gebiet", "Datum_von", "Datum_bis");

	private final HttpServer http;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final byte[] news;
	private final Set<String> failing = ConcurrentHashMap.newKeySet();

	private StubServer() throws Exception {
		for (String file : new String[] {"vineyards.xml", "events.xml"}) {
			Element data = builder().parse(resource(file)).getDocumentElement();
			for (Node row = data.getFirstChild(); row != null; row = row.getNextSibling()) {
				if (row instanceof Element) {
					tables.computeIfAbsent(row.getNodeName(), k -> new ArrayList<>()).add(fields(row));
				}
			}
		}
		news = resource("news.xml").readAllBytes();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
	}

	/**
	 * Starts the server on a free loopback port and sends the JVM's plain HTTP through it.
	 */
	public static StubServer start() throws Exception {
		StubServer server = new StubServer();
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * The next request of the given SOAP operation, or "news" for the feed, answers with a server
	 * error.
	 */
	public void fail(String operation) {
		failing.add(operation);
	}

	private static InputStream resource(String name) {
		return StubServer.class.getResourceAsStream("/stubdata/" + name);
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	private static Map<String, String> fields(Node row) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (Node field = row.getFirstChild(); field != null; field = field.getNextSibling()) {
			if (field instanceof Element) {
				fields.put(field.getLocalName(), field.getTextContent());
			}
		}
		return fields;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] answer;
		try {
			if (path.endsWith("/broker.jsp")) {
				if (failing.remove("news")) {
					throw new IllegalStateException("news feed unavailable");
				}
				answer = news;
			} else {
				answer = soap(path, exchange.getRequestBody());
			}
		} catch (Exception e) {
			status = 500;
			answer = fault(String.valueOf(e.getMessage()));
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private byte[] soap(String path, InputStream body) throws Exception {
		Element envelope = builder().parse(body).getDocumentElement();
		Element request = firstElement((Element) envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
		String operation = request.getLocalName();
		if (failing.remove(operation)) {
			throw new IllegalStateException("Server was unable to process request: " + operation);
		}
		Map<String, List<String>> params = new HashMap<>();
		for (Node param = request.getFirstChild(); param != null; param = param.getNextSibling()) {
			if (param instanceof Element) {
				List<String> values = new ArrayList<>();
				Element list = firstElement((Element) param);
				for (Node item = list; item != null; item = item.getNextSibling()) {
					if (item instanceof Element) {
						values.add(item.getTextContent());
					}
				}
				if (list == null) {
					values.add(param.getTextContent());
				}
				params.put(param.getLocalName(), values);
			}
		}
		List<Map<String, String>> rows;
		List<String> columns = null;
		String table = "DocumentElement";
		if (path.endsWith("/DWI_VineYard.asmx")) {
			switch (operation) {
				case "getAllGrowingAreas":
					rows = tables.get("GrowingArea");
					break;
				case "getAllOffers":
					rows = tables.get("Offer");
					break;
				case "getWineTaste":
					rows = tables.get("WineTaste");
					table = "Weinprobe";
					break;
				case "getWineTasteCost":
					rows = tables.get("WineTasteCost");
					table = "Weinprobe";
					break;
				case "Get_x0020_Vineyards":
					rows = select("Vineyard", vineyardFilter(params));
					columns = VINEYARD_SUMMARY;
					break;
				case "getVineyardDetail":
					rows = select("Vineyard", v -> v.get("rowguid").equals(param(params, "guid")));
					break;
				default:
					throw new IllegalArgumentException("Unknown operation: " + operation);
			}
		} else if (path.endsWith("/EventCalendar.asmx")) {
			switch (operation) {
				case "getRegion":
					rows = tables.get("Region");
					break;
				case "getKindOfEvent":
					rows = tables.get("KindOfEvent");
					break;
				case "getOverview":
					rows = select("Event", eventFilter(params));
					rows.sort(Comparator.comparing(e -> LocalDate.parse(e.get("Datum_von"), DATE)));
					columns = EVENT_OVERVIEW;
					break;
				case "getDetail":
					rows = select("Event", e -> e.get("VeranstaltungID").equals(param(params, "eventId"))
							&& e.get("TerminID").equals(param(params, "terminId")));
					break;
				default:
					throw new IllegalArgumentException("Unknown operation: " + operation);
			}
		} else {
			throw new IllegalArgumentException("No service at " + path);
		}
		return answer(request.getNamespaceURI(), operation, table, rows, columns);
	}

	private static String param(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? "" : values.get(0).trim();
	}

	private List<Map<String, String>> select(String table, Predicate<Map<String, String>> filter) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : tables.get(table)) {
			if (filter.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static boolean contains(String value, String part) {
		return value != null && value.toLowerCase().contains(part.toLowerCase());
	}

	/**
	 * Empty text parameters match all; a zip bound that is no number fails the request.
	 */
	private static Predicate<Map<String, String>> vineyardFilter(Map<String, List<String>> params) {
		String name = param(params, "strWeingut");
		String city = param(params, "strOrt");
		String zipFrom = param(params, "strPlzVon");
		String zipTo = param(params, "strPlzBis");
		int from = zipFrom.isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(zipFrom);
		int to = zipTo.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(zipTo);
		String area = param(params, "strAnbaugebiet");
		List<String> offers = params.getOrDefault("strAngebot", new ArrayList<>());
		boolean foreign = "true".equals(param(params, "strFremdsprache"));
		return v -> contains(v.get("vcName"), name) && contains(v.get("vcOrt"), city)
				&& Integer.parseInt(v.get("vcPLZ")) >= from && Integer.parseInt(v.get("vcPLZ")) <= to
				&& (area.isEmpty() || area.equals(v.get("idWeinbaugebiet")))
				&& Arrays.asList(v.getOrDefault("vcAngebote", "").split(" ")).containsAll(offers)
				&& (!foreign || "true".equals(v.get("bFremdsprache")));
	}

	/**
	 * Events of the given kind and region whose place or zip contains the given place and that
	 * have not ended before the given day.
	 */
	private static Predicate<Map<String, String>> eventFilter(Map<String, List<String>> params) {
		String kind = param(params, "kindOfEvent");
		String region = param(params, "region");
		String place = param(params, "place");
		LocalDate day = LocalDate.of(Integer.parseInt(param(params, "year")),
				Integer.parseInt(param(params, "month")), Integer.parseInt(param(params, "day")));
		return e -> (kind.isEmpty() || kind.equals(e.get("VeranstaltungsartID")))
				&& (region.isEmpty() || region.equals(e.get("GebietID")))
				&& (contains(e.get("OrtName"), place) || contains(e.get("PLZ"), place))
				&& !LocalDate.parse(e.getOrDefault("Datum_bis", e.get("Datum_von")), DATE).isBefore(day);
	}

	private static byte[] answer(String namespace, String operation, String table,
			List<Map<String, String>> rows, List<String> columns) throws Exception {
		Document doc = builder().newDocument();
		Element body = append(append(doc, SOAP_ENV, "soap:Envelope"), SOAP_ENV, "soap:Body");
		Element result = append(append(body, namespace, operation + "Response"), namespace, operation + "Result");
		Element list = append(result, namespace, table);
		for (Map<String, String> row : rows) {
			Element element = append(list, namespace, "Table");
			for (Map.Entry<String, String> field : row.entrySet()) {
				if (columns == null || columns.contains(field.getKey())) {
					append(element, namespace, field.getKey()).setTextContent(field.getValue());
				}
			}
		}
		return write(doc);
	}

	private static byte[] fault(String message) {
		try {
			Document doc = builder().newDocument();
			Element fault = append(append(append(doc, SOAP_ENV, "soap:Envelope"), SOAP_ENV, "soap:Body"),
					SOAP_ENV, "soap:Fault");
			append(fault, null, "faultcode").setTextContent("soap:Server");
			append(fault, null, "faultstring").setTextContent(message);
			return write(doc);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element append(Node parent, String namespace, String name) {
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element element = doc.createElementNS(namespace, name);
		parent.appendChild(element);
		return element;
	}

	private static Element firstElement(Element parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				return (Element) children.item(i);
			}
		}
		return null;
	}

	private static byte[] write(Document doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}
}
