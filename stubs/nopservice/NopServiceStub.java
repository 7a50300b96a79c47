/*
 * Stand-in for the NopService web service the app talks to (the real server can't be had): a
 * small working SOAP 1.1 server on a loopback port. Each operation reads the one JSON parameter
 * the app sends and answers JSON text computed from the seed files beside this class (tables
 * kept in memory, inserts included). It also serves files under /files/ (the chapter downloads).
 * Operations are registered by the area classes listed in start().
 */
package nopservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads every top-level array of each seed resource that exists into the tables map, then binds an
 * HttpServer to a free loopback port with four worker threads. start() registers the area classes'
 * handlers before it starts the server, so no request meets an empty operations map. A request
 * under /files/ is answered from the files map, or with 404 if the name isn't there. Any other
 * request is parsed as SOAP: the first element in Body names the operation, and the text of that
 * element's first child is the JSON parameter. The reply is escaped into a NameResponse/NameResult
 * envelope in the caller's namespace, and an unknown name or any exception becomes a SOAP fault
 * with status 500.
 */
public final class NopServiceStub {
    /** The system property that points the app (ZZHttpHelper) at the service. */
    public static final String URL_PROPERTY = "zz.service.url";
    static final String[] SEEDS = { "users.json", "main.json", "courses.json", "shares.json", "account.json" };

    /** One service operation: the JSON parameter (an empty object when none is sent) in, the reply text out. */
    public interface Operation {
        String call(JsonObject param) throws Exception;
    }

    private static NopServiceStub running;

    private final HttpServer server;
    private final Map<String, Operation> operations = new HashMap<String, Operation>();
    private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private NopServiceStub() throws IOException {
        for (String seed : SEEDS) {
            InputStream in = NopServiceStub.class.getResourceAsStream(seed);
            if (in == null) {
                continue;
            }
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                tables.put(table.getKey(), table.getValue().getAsJsonArray());
            }
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    /** Starts the service once per JVM and points the app at it; later calls return the same one. */
    public static synchronized NopServiceStub start() throws IOException {
        if (running == null) {
            NopServiceStub stub = new NopServiceStub();
            UserOperations.register(stub);
            MainOperations.register(stub);
            CourseOperations.register(stub);
            ChapterOperations.register(stub);
            ShareOperations.register(stub);
            AccountOperations.register(stub);
            stub.server.start();
            running = stub;
            System.setProperty(URL_PROPERTY, stub.url());
        }
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/NopService.svc";
    }

    public String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    public void register(String name, Operation operation) {
        operations.put(name, operation);
    }

    public void file(String name, byte[] content) {
        files.put(name, content);
    }

    /** A seed table by name (an empty one is made on first use); callers lock on it to change it. */
    public synchronized JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            table = new JsonArray();
            tables.put(name, table);
        }
        return table;
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public JsonArray where(String table, String field, String value) {
        JsonArray found = new JsonArray();
        JsonArray rows = table(table);
        synchronized (rows) {
            for (JsonElement row : rows) {
                JsonElement v = row.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** Page number (from 1) of the rows, size rows a page. */
    public static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            slice.add(rows.get(i));
        }
        return slice;
    }

    /** The next free integer id in a table's id field. */
    public int nextId(String table, String field) {
        int max = 0;
        JsonArray rows = table(table);
        synchronized (rows) {
            for (JsonElement row : rows) {
                max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
            }
        }
        return max + 1;
    }

    public static String error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("Error", text);
        return error.toString();
    }

    public static String success() {
        JsonObject ok = new JsonObject();
        ok.addProperty("Result", "success");
        return ok.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] content = files.get(path.substring("/files/".length()));
                send(exchange, content == null ? 404 : 200, "application/octet-stream",
                        content == null ? new byte[0] : content);
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(exchange.getRequestBody())));
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body);
            String name = call.getLocalName();
            Element param = firstElement(call);
            String text = param == null ? null : param.getTextContent();
            Operation operation = operations.get(name);
            if (operation == null) {
                fault(exchange, "a:ActionNotSupported", "No operation " + name);
                return;
            }
            JsonObject json = text == null || text.isEmpty() ? new JsonObject()
                    : JsonParser.parseString(text).getAsJsonObject();
            String result = operation.call(json);
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\""
                    + "http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + name + "Response xmlns=\""
                    + call.getNamespaceURI() + "\"><" + name + "Result>" + escape(result) + "</" + name
                    + "Result></" + name + "Response></s:Body></s:Envelope>";
            send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
        } catch (Exception e) {
            fault(exchange, "s:Server", String.valueOf(e));
        }
    }

    private void fault(HttpExchange exchange, String code, String text) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\""
                + "http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault><faultcode>" + escape(code)
                + "</faultcode><faultstring>" + escape(text) + "</faultstring></s:Fault></s:Body></s:Envelope>";
        send(exchange, 500, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
