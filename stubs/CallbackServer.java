/*
 * Stand-in for the callback service's HTTP API, the server that WebService calls, which can't be
 * had here. It answers the same requests with the same JSON ("cmic_error" 0 = done), worked out
 * from the accounts and country prefixes in stubs/accounts.txt; tokens and changes live in memory.
 * Placing real calls and sending email are not rebuilt: both are printed.
 *
 * Run it with `java stubs/CallbackServer.java` from the project root. It listens where the api.url
 * setting points (http://127.0.0.1:8642/api/v2/ unless -Dapi.url=... says otherwise).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CallbackServer {
	public static final String DEFAULT_URL = "http://127.0.0.1:8642/api/v2/";

	static class Account {
		String email;
		String password;
		boolean subscribed;
		Map<String, String> numbers = new LinkedHashMap<String, String>();
	}

	private final List<Account> accounts = new ArrayList<Account>();
	// Country name to its prefix, in the file's order.
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private HttpServer server;

	/**
	 * Reads stubs/accounts.txt and starts listening at the api.url setting.
	 */
	public static CallbackServer start() throws IOException {
		CallbackServer stub = new CallbackServer();
		for (String line : Files.readAllLines(Paths.get("stubs", "accounts.txt"))) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("account")) {
				Account account = new Account();
				account.email = words[1];
				account.password = words[2];
				account.subscribed = words[3].equals("on");
				for (int i = 4; i < words.length; i++) {
					String[] pair = words[i].split("=", 2);
					account.numbers.put(pair[0], pair[1]);
				}
				stub.accounts.add(account);
			} else if (words[0].equals("prefix")) {
				stub.prefixes.put(line.trim().split("\\s+", 3)[2], words[1]);
			}
		}
		URI uri = URI.create(System.getProperty("api.url", DEFAULT_URL));
		stub.server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		stub.server.createContext(uri.getPath(), exchange -> stub.handle(exchange, uri.getPath()));
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Callback service stand-in listening at "
				+ System.getProperty("api.url", DEFAULT_URL));
	}

	private void handle(HttpExchange exchange, String base) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(base.length());
		// Like a web server's access log, which is why a password must not be in the URL.
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		Map<String, String> params = new HashMap<String, String>();
		// Parameters come in the query, or as a form in a POST's body.
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String query : new String[] { exchange.getRequestURI().getRawQuery(), form }) {
			if (query == null || query.isEmpty())
				continue;
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		Map<String, Object> answer = answer(method, params);
		byte[] body = (answer == null ? "unknown request" : toJson(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String method, Map<String, String> params) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		String email = params.getOrDefault("email", "").trim();
		if (method.equals("get_auth_token")) {
			String password = params.getOrDefault("password", "");
			if (email.isEmpty() || password.isEmpty())
				return code(answer, 2);
			for (Account account : accounts) {
				if (account.email.equals(email) && account.password.equals(password)) {
					String token = UUID.randomUUID().toString();
					tokens.put(token, account);
					answer.put("cmic_error", 0);
					answer.put("auth_token", token);
					return answer;
				}
			}
			return code(answer, 1);
		}
		if (method.equals("forgot_password")) {
			if (email.isEmpty())
				return code(answer, 2);
			for (Account account : accounts) {
				if (account.email.equals(email)) {
					account.password = UUID.randomUUID().toString().substring(0, 8);
					System.out.println("Email to " + email + ": your new password is " + account.password);
					return code(answer, 0);
				}
			}
			return code(answer, 1);
		}

		Account account = tokens.get(params.getOrDefault("auth_token", ""));
		String destination = params.getOrDefault("destination", "");
		switch (method) {
		case "get_dids_and_destinations":
		case "get_country_names_and_prefixes":
		case "set_destination":
		case "initiate_callback":
			if (account == null)
				return code(answer, 1);
			break;
		default:
			return null;
		}
		if (method.equals("get_dids_and_destinations")) {
			answer.put("cmic_error", 0);
			answer.put("dids_and_destinations", account.numbers);
		} else if (method.equals("get_country_names_and_prefixes")) {
			Map<String, String> countries = new LinkedHashMap<String, String>(prefixes);
			countries.put("Voicemail", "Voicemail");
			answer.put("cmic_error", 0);
			answer.put("country_prefixes", countries);
		} else if (method.equals("set_destination")) {
			String did = params.getOrDefault("did", "");
			if (!account.numbers.containsKey(did))
				return code(answer, 10);
			if (destination.isEmpty() || prefixes.containsValue(destination))
				return code(answer, 11);
			account.numbers.put(did, destination);
			System.out.println(did + " now forwards to " + destination);
			code(answer, 0);
		} else {
			String source = params.getOrDefault("source", "");
			if (!account.subscribed)
				return code(answer, 4);
			if (destination.isEmpty())
				return code(answer, 11);
			if (!source.matches("\\d+") || !account.numbers.containsValue(source))
				return code(answer, 51);
			System.out.println("Calling " + source + " back, connecting it to " + destination);
			code(answer, 0);
		}
		return answer;
	}

	private static Map<String, Object> code(Map<String, Object> answer, int code) {
		answer.put("cmic_error", code);
		return answer;
	}

	@SuppressWarnings("unchecked")
	private static String toJson(Object value) {
		if (value instanceof Integer)
			return value.toString();
		if (value instanceof String)
			return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
			if (json.length() > 1)
				json.append(",");
			json.append(toJson(entry.getKey())).append(":").append(toJson(entry.getValue()));
		}
		return json.append("}").toString();
	}
}
