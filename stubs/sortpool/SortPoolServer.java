// Stand-in for the sortpool server, on this machine, JDK only. It sorts from its own state: the
// orders in orders.txt (orderGuid, seal code, item codes), a fixed set of pools, and the items
// scanned into each pool. Run from the project's root: java stubs/sortpool/SortPoolServer.java [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers form-encoded POSTs on two paths from shared in-memory state, with each request handled
 * under one lock. A sort request finds an order by seal code (type 0) or by orderGuid plus an item
 * code in that order (type 1). A sort request for a multi-item order reuses the order's pool or
 * claims the first free one of three. Type 1 records the item and reports whether every item of
 * the order has now been scanned. Recycle frees a pool only once all of its order's items are
 * scanned.
 */
public class SortPoolServer {

    static class Order {
        long guid;
        String sealCode;
        List<String> items;
    }

    static final Map<Long, Order> orders = new HashMap<>();
    /** Pool name to the order that holds it; null when the pool is free. */
    static final Map<String, Order> pools = new LinkedHashMap<>();
    /** Pool name to the item codes scanned into it after washing. */
    static final Map<String, Set<String>> scanned = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/sortpool/orders.txt"))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 3 || parts[0].startsWith("#")) {
                continue;
            }
            Order order = new Order();
            order.guid = Long.parseLong(parts[0]);
            order.sealCode = parts[1];
            order.items = Arrays.asList(parts[2].split(","));
            orders.put(order.guid, order);
        }
        for (String name : new String[]{"P1", "P2", "P3"}) {
            pools.put(name, null);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sortpool/sort", exchange -> handle(exchange, false));
        server.createContext("/sortpool/recycle", exchange -> handle(exchange, true));
        server.start();
        System.out.println("sortpool stand-in listening on http://127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange exchange, boolean recycle) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int code = 200;
        String reply;
        if (recycle) {
            String name = form.get("name");
            if (name == null || !pools.containsKey(name)) {
                code = 400;
                reply = error(1, "未知的筐号", "no pool named " + name);
            } else {
                Order order = pools.get(name);
                boolean full = order != null && scanned.get(name).containsAll(order.items);
                if (full) {
                    pools.put(name, null);
                    scanned.remove(name);
                }
                reply = "{\"status\":1,\"result\":{\"isSuccess\":" + full + "}}";
            }
        } else {
            reply = sort(form);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String sort(Map<String, String> form) {
        String type = form.get("type");
        String itemCode = form.get("itemCode");
        Order order = null;
        if ("0".equals(type) && form.get("expressFrom") != null) {
            for (Order each : orders.values()) {
                if (each.sealCode.equals(form.get("expressFrom"))) {
                    order = each;
                }
            }
        } else if ("1".equals(type) && form.get("orderGuid") != null && itemCode != null) {
            try {
                order = orders.get(Long.parseLong(form.get("orderGuid")));
            } catch (NumberFormatException e) {
                return error(3, "订单号无效", "orderGuid is not a number");
            }
            if (order != null && !order.items.contains(itemCode)) {
                order = null;
            }
        } else {
            return error(2, "请求参数错误", "type 0 needs expressFrom, type 1 needs orderGuid and itemCode");
        }
        if (order == null) {
            return result(null, itemCode, "\"isInvalidScan\":true");
        }
        if (order.items.size() == 1) {
            return result(order, itemCode, "\"isSingle\":true");
        }
        String pool = null;
        for (Map.Entry<String, Order> entry : pools.entrySet()) {
            if (entry.getValue() == order) {
                pool = entry.getKey();
            }
        }
        for (Map.Entry<String, Order> entry : pools.entrySet()) {
            if (pool == null && entry.getValue() == null) {
                pool = entry.getKey();
                entry.setValue(order);
                scanned.put(pool, new HashSet<>());
            }
        }
        if (pool == null) {
            return result(order, itemCode, "\"allPoolsFull\":true");
        }
        boolean full = false;
        if ("1".equals(type)) {
            scanned.get(pool).add(itemCode);
            full = scanned.get(pool).containsAll(order.items);
        }
        return result(order, itemCode, "\"name\":\"" + pool + "\",\"isPoolFull\":" + full);
    }

    static String result(Order order, String itemCode, String flags) {
        return "{\"status\":1,\"result\":{" + flags
                + (order == null ? "" : ",\"orderGuid\":" + order.guid + ",\"expressFrom\":\"" + order.sealCode
                + "\",\"goodsCount\":" + order.items.size())
                + (itemCode == null ? "" : ",\"itemCode\":" + quote(itemCode))
                + "}}";
    }

    static String error(long errorCode, String message, String description) {
        return "{\"status\":0,\"errorCode\":" + errorCode + ",\"errorMessage\":\"" + message
                + "\",\"description\":" + quote(description) + "}";
    }

    /** A JSON string of text, with its backslashes and quotes escaped. */
    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
