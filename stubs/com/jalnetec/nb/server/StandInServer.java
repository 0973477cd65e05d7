/*
 * Stand-in for the app's server (AppBuildConfig.TSL_SERVER), which can't be had: an HTTP server on
 * loopback with its own state, serving the SDK's requests, the admin fileset and the billing part.
 * Its billing part answers unpaid: a feature is subscribed only by a caller's own subscribe().
 */
package com.jalnetec.nb.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final long STORE_TIMESTAMP = 1000;

    private final HttpServer http;
    private final List<String[]> messages = new ArrayList<String[]>();
    private final Map<String, Set<String>> confirmed = new HashMap<String, Set<String>>();
    private final List<String> queuedShares = new ArrayList<String>();
    private final Map<String, Map<String, Long>> syncRecords = new HashMap<String, Map<String, Long>>();
    private final Map<String, Long> syncGenerations = new HashMap<String, Long>();
    private final Map<String, List<String>> bundles = new LinkedHashMap<String, List<String>>();
    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

    public StandInServer() throws IOException {
        for (String line : resource("messages.txt").split("\n")) {
            if (line.length() > 0) {
                messages.add(line.split("\t", 3));
            }
        }
        bundles.put("NAV_PREMIUM", Arrays.asList("NAVITRF", "NAV3D"));
        bundles.put("NAV_BASIC", Arrays.asList("NAVBASIC"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        route("/servermessage", this::serverMessages);
        route("/servermessage/status", this::confirm);
        route("/share", this::share);
        route("/sync", this::sync);
        route("/syncstatus", this::syncStatus);
        route("/billing", this::billing);
        route("/fileset/", this::fileset);
        http.start();
    }

    /** host:port, as the nim.server setting takes it. */
    public String getAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Subscribes a client to a feature: the only way a feature becomes paid. */
    public synchronized void subscribe(String clientId, String featureId) {
        subscriptions.computeIfAbsent(clientId, k -> new HashSet<String>()).add(featureId);
    }

    /** The shares queued for sending, "number: text" each. */
    public synchronized List<String> getQueuedShares() {
        return new ArrayList<String>(queuedShares);
    }

    private interface Service {
        String answer(String clientId, String body) throws IOException;
    }

    private void route(String path, final Service service) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer;
                int code = 200;
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String text;
                    synchronized (StandInServer.this) {
                        text = service.answer(exchange.getRequestHeaders().getFirst("Client-Id"),
                                exchange.getRequestURI().getPath() + "\n" + body);
                    }
                    answer = text.getBytes(StandardCharsets.UTF_8);
                } catch (IOException | RuntimeException e) {
                    code = 404;
                    answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(code, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
    }

    /** The body of a request, without the path line that route() puts first. */
    private static String body(String request) {
        return request.substring(request.indexOf('\n') + 1);
    }

    private String serverMessages(String clientId, String request) {
        String language = body(request).trim();
        Set<String> done = confirmed.getOrDefault(clientId, new HashSet<String>());
        StringBuilder answer = new StringBuilder();
        for (String[] message : messages) {
            if (message[1].equals(language) && !done.contains(message[0])) {
                answer.append(message[0]).append('\t').append(message[2]).append('\n');
            }
        }
        return answer.toString();
    }

    private String confirm(String clientId, String request) {
        String id = body(request).trim();
        confirmed.computeIfAbsent(clientId, k -> new HashSet<String>()).add(id);
        return id;
    }

    private String share(String clientId, String request) {
        String body = body(request);
        int end = body.indexOf('\n');
        String text = body.substring(end + 1);
        StringBuilder sent = new StringBuilder();
        for (String number : body.substring(0, end).split(",")) {
            String digits = number.replaceAll("[^0-9]", "");
            boolean valid = digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
            if (valid && number.matches("[0-9 ()+.-]+")) {
                queuedShares.add(number + ": " + text);
                sent.append(number).append('\n');
            }
        }
        return sent.toString();
    }

    /** Sync records and generations are kept per client and data type. */
    private static String syncKey(String clientId, String type) {
        return clientId + "\t" + type;
    }

    /** Adds the client's new records at the next generation; answers the ones it lacks. */
    private String sync(String clientId, String request) {
        String[] lines = body(request).split("\n");
        String key = syncKey(clientId, lines[0]);
        long since = Long.parseLong(lines[1].trim());
        List<String> sent = Arrays.asList(lines).subList(2, lines.length);
        Map<String, Long> records = syncRecords.computeIfAbsent(key, k -> new LinkedHashMap<String, Long>());
        long generation = syncGenerations.getOrDefault(key, 0L);
        if (!records.keySet().containsAll(sent)) {
            generation++;
            for (String record : sent) {
                records.putIfAbsent(record, generation);
            }
            syncGenerations.put(key, generation);
        }
        StringBuilder answer = new StringBuilder().append(generation).append('\n');
        for (Map.Entry<String, Long> record : records.entrySet()) {
            if (record.getValue() > since && !sent.contains(record.getKey())) {
                answer.append(record.getKey()).append('\n');
            }
        }
        return answer.toString();
    }

    private String syncStatus(String clientId, String request) {
        return String.valueOf(syncGenerations.getOrDefault(syncKey(clientId, body(request).trim()), 0L));
    }

    /** The bundles on offer where the client's copy is older, and the client's subscriptions. */
    private String billing(String clientId, String request) {
        long clientTimestamp = Long.parseLong(body(request).trim());
        StringBuilder answer = new StringBuilder("timestamp=").append(STORE_TIMESTAMP).append('\n');
        if (clientTimestamp < STORE_TIMESTAMP) {
            for (Map.Entry<String, List<String>> bundle : bundles.entrySet()) {
                answer.append("bundle=").append(bundle.getKey()).append(':')
                        .append(String.join(",", bundle.getValue())).append('\n');
            }
        }
        Set<String> features = subscriptions.getOrDefault(clientId, new HashSet<String>());
        return answer.append("subscribed=").append(String.join(",", features)).append('\n').toString();
    }

    private String fileset(String clientId, String request) throws IOException {
        String path = request.substring(0, request.indexOf('\n'));
        return resource(path.substring(path.lastIndexOf('/') + 1) + ".xml");
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no such file " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
