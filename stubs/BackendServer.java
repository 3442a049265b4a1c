/*
 * A stand-in for the vendor's backup backend, which can't be had here: its director and its
 * gateway in one small HTTP server on loopback, serving one account loaded from a properties file
 * and kept in memory. JDK only; start it with
 *     java stubs/BackendServer.java PORT stubs/backend.properties
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Serves backend calls over HTTP on the loopback address, from one account read from a properties
 * file and held in memory, where each "device." entry is split at commas into a machine name and a
 * byte count. start must run before any request, since it sets the gateway URL that /backendinfo
 * hands out as this server's own address. The one synchronized handler routes on method and path:
 * /backendinfo checks only the account key, and every other call needs a matching key and username
 * or gets 403. Alert toggles and device deletions change the in-memory state, and quota totals the
 * remaining devices.
 */
public class BackendServer
{
    private static final int OK = 200;
    private static final int REFUSED = 403;

    private final Properties account = new Properties();
    /** Each device's identifier with its machine name and bytes used. */
    private final Map<String, String[]> devices = new TreeMap<>();
    private boolean backupAlerts;
    private String gatewayUrl;

    public static void main(String[] args) throws IOException
    {
        new BackendServer(args[1]).start(Integer.parseInt(args[0]));
    }

    public BackendServer(String accountFile) throws IOException
    {
        try (Reader reader = new FileReader(accountFile, StandardCharsets.UTF_8))
        {
            account.load(reader);
        }
        backupAlerts = Boolean.parseBoolean(account.getProperty("backupAlerts"));
        for (String name : account.stringPropertyNames())
        {
            if (name.startsWith("device."))
            {
                devices.put(name.substring("device.".length()), account.getProperty(name).split(","));
            }
        }
    }

    public void start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        gatewayUrl = "http://" + server.getAddress().getHostString() + ":" + port;
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Backend stand-in listening at " + gatewayUrl);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (call.equals("GET /backendinfo"))
        {
            String key = query.get("accountKey");
            boolean known = account.getProperty("accountKey").equals(key) || "generatetrial".equals(key);
            answer(exchange, known ? OK : REFUSED, "<backendInfo><gatewayUrl>" + gatewayUrl + "</gatewayUrl>"
                    + "<serverFilesystemBrowserHost>" + account.getProperty("fileBrowserHost")
                    + "</serverFilesystemBrowserHost><serverFilesystemBrowserPort>"
                    + account.getProperty("fileBrowserPort") + "</serverFilesystemBrowserPort></backendInfo>");
        }
        else if (!account.getProperty("accountKey").equals(query.get("accountKey"))
                || !account.getProperty("username").equals(query.get("username")))
        {
            answer(exchange, REFUSED, "wrong account key or username");
        }
        else if (call.equals("GET /backupalerts"))
        {
            answer(exchange, OK, String.valueOf(backupAlerts));
        }
        else if (call.equals("POST /backupalerts") && query.containsKey("enabled"))
        {
            backupAlerts = Boolean.parseBoolean(query.get("enabled"));
            answer(exchange, OK, String.valueOf(backupAlerts));
        }
        else if (call.equals("POST /devices/delete"))
        {
            boolean deleted = devices.containsKey(query.get("machineId")) && devices.remove(query.get("deviceId")) != null;
            answer(exchange, deleted ? OK : REFUSED, deleted ? "deleted" : "not deleted");
        }
        else if (call.equals("GET /quota"))
        {
            answer(exchange, OK, quota());
        }
        else
        {
            answer(exchange, 404, "no such call");
        }
    }

    private String quota()
    {
        long used = 0;
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String[]> device : devices.entrySet())
        {
            used += Long.parseLong(device.getValue()[1]);
            xml.append("<device><identifier>").append(escape(device.getKey())).append("</identifier><machineName>")
                    .append(escape(device.getValue()[0])).append("</machineName><usedSpace>")
                    .append(device.getValue()[1]).append("</usedSpace></device>");
        }
        return "<quotaInfo><usedQuota>" + used + "</usedQuota><quotaLimit>" + account.getProperty("quotaLimit")
                + "</quotaLimit>" + xml + "</quotaInfo>";
    }

    private static Map<String, String> query(String rawQuery)
    {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
        {
            for (String pair : rawQuery.split("&"))
            {
                String[] nameAndValue = pair.split("=", 2);
                query.put(nameAndValue[0], nameAndValue.length > 1
                        ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "application/xml" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
