// Stand-in for the app's server: answers the ApiService calls from a store loaded from a JSON file
// (arguments: the file, the port). Sign-in is not rebuilt: the token passes unchecked.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private final JsonObject store;
    private final HttpServer server;

    public StubServer(int port, String json) throws IOException {
        store = JsonParser.parseString(json).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[1]), Files.readString(Path.of(args[0])));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = path.equals("/outbox") ? outbox(form) : path.equals("/sms/send") ? sendSms(form)
                : path.equals("/messages") ? messages(form) : sync(form);
        byte[] body = answer.toString().getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject messages(Map<String, String> form) {
        List<JsonObject> found = select("messages", m -> text(m, "user").equals(form.get("user_id"))
                && text(m, "session").equals(form.get("session_id")) && text(m, "folder").equals(form.get("folder")));
        found.sort(Comparator.comparingLong((JsonObject m) -> m.get("messageId").getAsLong()).reversed());
        return page(found, Integer.parseInt(form.get("page")) * 10);
    }

    private JsonObject outbox(Map<String, String> form) {
        List<JsonObject> found = select("outbox", o -> text(o, "user").equals(form.get("user_id"))
                && (text(o, "name") + " " + text(o, "phone") + " " + text(o, "body")).toLowerCase()
                        .contains(form.get("search").toLowerCase())
                && within(text(o, "date").substring(0, 10), form.get("date_from"), form.get("date_to"))
                && within(text(o, "date").substring(11), form.get("time_from"), form.get("time_to"))
                && (o.get("sms").getAsBoolean() || !form.get("sms_only").equals("true")));
        found.sort(Comparator.comparing((JsonObject o) -> text(o, "date")).reversed());
        JsonObject answer = page(found, Integer.parseInt(form.get("page")));
        answer.addProperty("error", false);
        return answer;
    }

    private JsonObject sendSms(Map<String, String> form) {
        List<String> numbers = list(form.get("numbers"));
        String body = form.getOrDefault("body", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("error", numbers.isEmpty() || body.isEmpty());
        for (String number : body.isEmpty() ? List.<String>of() : numbers) {
            JsonObject entry = new JsonObject();
            entry.addProperty("user", form.get("user_id"));
            entry.addProperty("name", form.get("name"));
            entry.addProperty("phone", number);
            entry.addProperty("body", body);
            entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            entry.addProperty("sms", form.get("is_sms").equals("true"));
            store.getAsJsonArray("outbox").add(entry);
            answer.addProperty("message", "SMS sent to " + numbers.size() + " number(s)");
        }
        return answer;
    }

    private JsonObject sync(Map<String, String> form) {
        List<String> ids = list(form.get("ids"));
        select("messages", m -> ids.contains(text(m, "messageId"))).forEach(m -> m.addProperty("read", true));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private List<JsonObject> select(String key, Predicate<JsonObject> filter) {
        return store.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject).filter(filter)
                .collect(Collectors.toList());
    }

    private static JsonObject page(List<JsonObject> found, int from) {
        JsonArray messages = new JsonArray();
        found.stream().skip(Math.max(from, 0)).limit(10).forEach(messages::add);
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static boolean within(String value, String from, String to) {
        return (from.isEmpty() || value.compareTo(from) >= 0) && (to.isEmpty() || value.compareTo(to) <= 0);
    }

    private static List<String> list(String text) {
        List<String> values = new ArrayList<>(Arrays.asList(text.replaceAll("[\\[\\] ]", "").split(",")));
        values.remove("");
        return values;
    }
}
