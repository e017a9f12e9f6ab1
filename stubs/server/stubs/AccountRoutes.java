/*
 * Stands in for the accounts API that UserDAO calls through Retrofit (string resource accounts_url =
 * http://127.0.0.1:8089/accounts/api/): Accounts (user by token, login by email and password or by
 * Facebook id, sign-up, profile edit), login/facebook, forgot and Locations. Accounts start from
 * data/app/accounts.json and live in memory; each login or sign-up hands out a new token. Errors are
 * HTTP 500 with the {Message, ExceptionMessage, ExceptionType, StackTrace} body that ErrorLogin reads.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes implements StubServer.Routes {

    public static final String PREFIX = "/accounts/api/";
    /** The message the app looks for to offer a sign-up after a Facebook login. */
    public static final String INVALIDOS = "Usuario y/o Contraseña Invalidos";

    /** Accounts by email (lower case); tokens to emails. */
    public static final Map<String, JsonObject> USUARIOS = new ConcurrentHashMap<>();
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route(PREFIX, this::handle);
    }

    private synchronized void handle(StubServer.Request r) throws IOException {
        if (USUARIOS.isEmpty()) {
            for (JsonElement e : AppData.object(server, "accounts.json").getAsJsonArray("usuarios")) {
                JsonObject user = e.getAsJsonObject().deepCopy();
                USUARIOS.put(user.get("email").getAsString().toLowerCase(), user);
            }
        }
        String path = r.rest(PREFIX);
        if (path.equals("Accounts") && r.method.equals("GET")) {
            if (r.query.containsKey("tokenkey")) {
                answer(r, byToken(AppData.param(r, "tokenkey")), "Token inválido", false);
            } else {
                login(r);
            }
        } else if (path.equals("Accounts") && r.method.equals("POST")) {
            if (r.query.containsKey("token")) {
                edit(r);
            } else {
                signup(r);
            }
        } else if (path.equals("login/facebook") && r.method.equals("POST")) {
            String id = AppData.param(r, "facebookID");
            answer(r, id.isEmpty() || AppData.param(r, "facebookToken").isEmpty() ? null : byFacebook(id), INVALIDOS, true);
        } else if (path.equals("forgot") && r.method.equals("POST")) {
            JsonObject user = USUARIOS.get(AppData.param(r, "email").toLowerCase());
            if (user == null) {
                error(r, "El email no se encuentra registrado");
            } else {
                JsonObject title = new JsonObject();
                title.addProperty("title", "Te enviamos un correo a " + user.get("email").getAsString()
                        + " para restablecer tu contraseña");
                AppData.send(r, title);
            }
        } else if (path.equals("Locations") && r.method.equals("GET")) {
            locations(r);
        } else {
            r.notFound();
        }
    }

    /** email + password, or facebookUserID alone. */
    private void login(StubServer.Request r) throws IOException {
        String facebook = AppData.param(r, "facebookUserID");
        JsonObject user;
        if (!facebook.isEmpty()) {
            user = byFacebook(facebook);
        } else {
            user = USUARIOS.get(AppData.param(r, "email").toLowerCase());
            if (user != null && !user.get("password").getAsString().equals(r.query.get("password"))) {
                user = null;
            }
        }
        answer(r, user, INVALIDOS, true);
    }

    /** email, password, facebookID (may be empty). */
    private void signup(StubServer.Request r) throws IOException {
        String email = AppData.param(r, "email");
        String password = r.query.get("password");
        if (!email.contains("@") || password == null || password.length() < 6) {
            error(r, "Email inválido o contraseña de menos de 6 caracteres");
            return;
        }
        if (USUARIOS.containsKey(email.toLowerCase())) {
            error(r, "El email ya se encuentra registrado");
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        for (String key : new String[]{"firstName", "lastName", "DNI", "CP", "countryID", "stateID"}) {
            user.addProperty(key, "");
        }
        user.addProperty("facebookID", AppData.param(r, "facebookID"));
        USUARIOS.put(email.toLowerCase(), user);
        answer(r, user, "", true);
    }

    /** token, email, password (empty keeps it), firstName, lastName, DNI, stateID, countryID (empty keeps them), CP. */
    private void edit(StubServer.Request r) throws IOException {
        JsonObject user = byToken(AppData.param(r, "token"));
        if (user == null) {
            error(r, "Token inválido");
            return;
        }
        String email = AppData.param(r, "email");
        String oldEmail = user.get("email").getAsString().toLowerCase();
        if (!email.isEmpty() && !email.equalsIgnoreCase(oldEmail)) {
            if (USUARIOS.containsKey(email.toLowerCase())) {
                error(r, "El email ya se encuentra registrado");
                return;
            }
            USUARIOS.remove(oldEmail);
            user.addProperty("email", email);
            USUARIOS.put(email.toLowerCase(), user);
            for (Map.Entry<String, String> token : TOKENS.entrySet()) {
                if (token.getValue().equals(oldEmail)) {
                    token.setValue(email.toLowerCase());
                }
            }
        }
        String password = r.query.get("password");
        if (password != null && !password.isEmpty()) {
            user.addProperty("password", password);
        }
        for (String key : new String[]{"firstName", "lastName", "DNI", "CP", "countryID", "stateID"}) {
            // an empty country or state keeps it (the password change sends both empty)
            if (r.query.get(key) != null && !(r.query.get(key).isEmpty() && key.endsWith("ID"))) {
                user.addProperty(key, r.query.get(key));
            }
        }
        answer(r, user, "", false);
    }

    /** token: the countries; token + CountryCode: that country's states. */
    private void locations(StubServer.Request r) throws IOException {
        if (byToken(AppData.param(r, "token")) == null) {
            error(r, "Token inválido");
            return;
        }
        String code = AppData.param(r, "CountryCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.object(server, "accounts.json").getAsJsonArray("paises")) {
            JsonObject country = e.getAsJsonObject();
            if (code.isEmpty()) {
                out.add(country(country));
            } else if (code.equalsIgnoreCase(country.get("id").getAsString())) {
                out = country.getAsJsonArray("provincias");
            }
        }
        AppData.send(r, out);
    }

    private JsonObject byToken(String token) {
        String email = TOKENS.get(token);
        return email == null ? null : USUARIOS.get(email);
    }

    private JsonObject byFacebook(String id) {
        for (JsonObject user : USUARIOS.values()) {
            if (id.equals(AppData.string(user, "facebookID"))) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app reads it, with a new token when asked; else the error. */
    private void answer(StubServer.Request r, JsonObject user, String message, boolean newToken) throws IOException {
        if (user == null) {
            error(r, message);
            return;
        }
        String token = r.query.containsKey("tokenkey") ? r.query.get("tokenkey") : r.query.get("token");
        if (newToken || token == null) {
            token = UUID.randomUUID().toString();
            TOKENS.put(token, user.get("email").getAsString().toLowerCase());
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        for (String key : new String[]{"email", "firstName", "lastName", "DNI", "CP"}) {
            out.addProperty(key, AppData.string(user, key));
        }
        for (JsonElement e : AppData.object(server, "accounts.json").getAsJsonArray("paises")) {
            JsonObject country = e.getAsJsonObject();
            if (country.get("id").getAsString().equals(AppData.string(user, "countryID"))) {
                out.add("country", country(country));
                for (JsonElement state : country.getAsJsonArray("provincias")) {
                    if (state.getAsJsonObject().get("id").getAsString().equals(AppData.string(user, "stateID"))) {
                        out.add("state", state);
                    }
                }
            }
        }
        AppData.send(r, out);
    }

    private static JsonObject country(JsonObject country) {
        JsonObject out = AppData.without(country, "provincias");
        out.addProperty("code", country.get("id").getAsString());
        return out;
    }

    private static void error(StubServer.Request r, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("Message", "An error has occurred.");
        body.addProperty("ExceptionMessage", message);
        body.addProperty("ExceptionType", "System.Exception");
        body.addProperty("StackTrace", "");
        AppData.send(r, 500, body);
    }
}
