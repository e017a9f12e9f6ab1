/*
 * Stands in for the parking and VIP paths of the app's API (serverURL = http://127.0.0.1:8089/api/):
 * transporte (parking lots and rates), Parking (availability, categories, VIP and Amex login, ticket
 * validation, amount to pay), parking (the rate of a ticket) and tarjetas (cards and their payment
 * pages, served by WebPageRoutes). Tickets, validations and payments are kept here.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParkingRoutes implements StubServer.Routes {

    /** Validated tickets: ticket → {asistencia, minutos, descuento}. */
    public static final Map<String, JsonObject> VALIDACIONES = new ConcurrentHashMap<>();
    /** Amounts paid per ticket (the payment page records them). */
    public static final Map<String, Double> PAGOS = new ConcurrentHashMap<>();

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("/api/transporte", this::transporte);
        server.route("/api/Parking", this::parkingUpper);
        server.route("/api/parking", r -> AppData.send(r, monto(AppData.param(r, "ticket"), AppData.param(r, "category"))));
        server.route("/api/tarjetas", this::tarjetas);
    }

    /** transporte?iata&lang: the airport's parking with its rates; with an Amex assistance, its login. */
    private void transporte(StubServer.Request r) throws IOException {
        if (!AppData.param(r, "Asistencia_AMEX_Nro").isEmpty()) {
            login(r, "amex", AppData.param(r, "Asistencia_AMEX_Nro"), AppData.param(r, "Codigo_AMEX_seguridad"));
            return;
        }
        String iata = AppData.param(r, "iata").toUpperCase();
        JsonObject lots = AppData.object(server, "parking.json").getAsJsonObject("estacionamientos");
        JsonArray out = new JsonArray();
        if (lots.has(iata)) {
            JsonObject lot = lots.getAsJsonObject(iata);
            JsonArray tarifas = new JsonArray();
            int n = 0;
            for (JsonElement e : lot.getAsJsonArray("tarifas")) {
                JsonArray row = e.getAsJsonArray();
                JsonObject tariff = new JsonObject();
                tariff.addProperty("aeropuerto", iata);
                tariff.add("estacionamiento", row.get(0));
                tariff.add("vehiculo", row.get(1));
                tariff.add("valorUnaHora", row.get(2));
                tariff.add("valorEstadia", row.get(3));
                tariff.addProperty("id", iata + "-" + (++n));
                tariff.addProperty("titulo", false);
                tarifas.add(tariff);
            }
            JsonObject parking = new JsonObject();
            parking.addProperty("aeropuerto", iata);
            parking.add("estacionamiento", lot.get("descripcion"));
            parking.addProperty("id", iata);
            parking.add("tarifas", tarifas);
            out.add(parking);
        }
        AppData.send(r, out);
    }

    /** POST Parking: the parameters tell which service is asked for. */
    private void parkingUpper(StubServer.Request r) throws IOException {
        if (!AppData.param(r, "Asistencia_Nro").isEmpty() && !AppData.param(r, "Codigo_seguridad").isEmpty()) {
            login(r, "vip", AppData.param(r, "Asistencia_Nro"), AppData.param(r, "Codigo_seguridad"));
        } else if (!AppData.param(r, "Asistencia_AMEX_Nro").isEmpty()) {
            login(r, "amex", AppData.param(r, "Asistencia_AMEX_Nro"), AppData.param(r, "Codigo_AMEX_seguridad"));
        } else if (!AppData.param(r, "Id_Nro_reserva").isEmpty()) {
            AppData.send(r, validar("vip", AppData.param(r, "Id_Nro_reserva"), AppData.param(r, "Nro_cupon")));
        } else if (!AppData.param(r, "codigo_reserva").isEmpty()) {
            AppData.send(r, validar("amex", AppData.param(r, "codigo_reserva"), AppData.param(r, "codigo_cupon")));
        } else if (!AppData.param(r, "ticket").isEmpty()) {
            AppData.send(r, monto(AppData.param(r, "ticket"), AppData.param(r, "category")));
        } else if (!AppData.param(r, "IATAcode").isEmpty()) {
            boolean available = false;
            for (JsonElement e : AppData.object(server, "parking.json").getAsJsonArray("disponible")) {
                available |= e.getAsString().equalsIgnoreCase(AppData.param(r, "IATAcode"));
            }
            r.send(200, "application/json; charset=utf-8", String.valueOf(available));
        } else {
            JsonArray out = new JsonArray();
            for (JsonElement e : AppData.object(server, "parking.json").getAsJsonArray("categorias")) {
                JsonObject category = AppData.without(e.getAsJsonObject(), "hora");
                category.add("PropertyChanged", JsonNull.INSTANCE);
                out.add(category);
            }
            AppData.send(r, out);
        }
    }

    /** The assistance (VIP or Amex) with that number, or null. */
    private JsonObject assistance(String kind, String number) throws IOException {
        for (JsonElement e : AppData.object(server, "vip.json").getAsJsonArray(kind)) {
            if (number.equals(e.getAsJsonObject().get("asistencia").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean expired(JsonObject assistance) {
        return AppData.today("23:59", assistance.get("hasta").getAsInt()).getTimeInMillis() < System.currentTimeMillis();
    }

    /**
     * VIP / Amex login: NroError 0 with the assistance's vehicles (VIP) or reservations (Amex);
     * 1 for an unknown number or wrong code; 2 for an assistance past its validity.
     */
    private void login(StubServer.Request r, String kind, String number, String code) throws IOException {
        JsonObject assistance = assistance(kind, number);
        JsonObject answer = new JsonObject();
        JsonArray entries = new JsonArray();
        if (assistance == null || !code.equals(assistance.get("codigo").getAsString())) {
            answer.addProperty("NroError", 1);
            answer.addProperty("DescError", "Número de asistencia o código de seguridad inválido");
        } else if (expired(assistance)) {
            answer.addProperty("NroError", 2);
            answer.addProperty("DescError", "La asistencia se encuentra vencida");
        } else {
            answer.addProperty("NroError", 0);
            answer.addProperty("DescError", "");
            String desde = AppData.format("dd/MM/yyyy", AppData.today("00:00", assistance.get("desde").getAsInt()).getTime());
            String hasta = AppData.format("dd/MM/yyyy", AppData.today("00:00", assistance.get("hasta").getAsInt()).getTime());
            for (JsonElement e : assistance.getAsJsonArray("vip".equals(kind) ? "vehiculos" : "reservas")) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("asistencia_NroField", number);
                entry.addProperty("aeropuertoField", "EZE");
                entry.addProperty("vip".equals(kind) ? "fecha_DesdeField" : "fecha_desdeField", desde);
                entry.addProperty("fecha_HastaField", hasta);
                entries.add(entry);
            }
        }
        answer.add("vip".equals(kind) ? "RespuestaIngresoVip" : "RespuestaIngresoAmex", entries);
        AppData.send(r, answer);
    }

    /**
     * Validates a ticket with a VIP vehicle (iD_NroField) or an Amex reservation (codigo_ReservaField):
     * the allowance (minutes, discount) comes from the assistance. 259 unknown ticket, 804 unknown or
     * expired assistance, 801 ticket already validated by another assistance (the app's texts of them).
     */
    private JsonObject validar(String kind, String reserva, String ticket) throws IOException {
        JsonObject entry = null;
        String number = null;
        for (JsonElement e : AppData.object(server, "vip.json").getAsJsonArray(kind)) {
            JsonObject assistance = e.getAsJsonObject();
            for (JsonElement v : assistance.getAsJsonArray("vip".equals(kind) ? "vehiculos" : "reservas")) {
                String id = v.getAsJsonObject().get("vip".equals(kind) ? "iD_NroField" : "codigo_ReservaField").getAsString();
                if (id.equals(reserva) && !expired(assistance)) {
                    entry = v.getAsJsonObject();
                    number = assistance.get("asistencia").getAsString();
                }
            }
        }
        if (ticket(ticket) == null) {
            return error("259", "Ticket inexistente");
        }
        if (entry == null) {
            return error("804", "Asistencia inexistente o vencida");
        }
        JsonObject previous = VALIDACIONES.get(ticket);
        if (previous != null && !reserva.equals(previous.get("reserva").getAsString())) {
            return error("801", "El ticket ya fue validado con otra asistencia");
        }
        JsonObject validation = new JsonObject();
        validation.addProperty("asistencia", number);
        validation.addProperty("reserva", reserva);
        validation.addProperty("minutos", entry.get("vip".equals(kind) ? "cantidad_de_minutosField" : "cant_de_minutosField").getAsInt());
        validation.addProperty("descuento", "vip".equals(kind) ? entry.get("iD_de_descuentoField").getAsInt() : 0);
        VALIDACIONES.put(ticket, validation);
        return monto(ticket, "1");
    }

    private JsonObject ticket(String number) throws IOException {
        for (JsonElement e : AppData.object(server, "parking.json").getAsJsonArray("tickets")) {
            if (e.getAsJsonObject().get("ticket").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The amount of a ticket in a category: every started hour at the category's rate (total), the
     * hours beyond a validation's allowance less what was paid (remaining; nothing with discount 1).
     * minutes is the allowance, creation the time the car came in, plateImage the photo of the plate.
     */
    JsonObject monto(String number, String categoryId) throws IOException {
        JsonObject ticket = ticket(number);
        if (ticket == null) {
            return error("259", "Ticket inexistente");
        }
        JsonObject category = null;
        for (JsonElement e : AppData.object(server, "parking.json").getAsJsonArray("categorias")) {
            if (e.getAsJsonObject().get("idField").getAsString().equals(categoryId)
                    && e.getAsJsonObject().get("selectableField").getAsBoolean()) {
                category = e.getAsJsonObject();
            }
        }
        if (category == null) {
            return error("807", "Categoría inválida");
        }
        Date entry = AppData.minutesFromNow(ticket.get("entrada").getAsLong());
        long stay = (System.currentTimeMillis() - entry.getTime()) / 60000L;
        JsonObject validation = VALIDACIONES.get(number);
        int allowance = validation == null ? 0 : validation.get("minutos").getAsInt();
        int discount = validation == null ? 0 : validation.get("descuento").getAsInt();
        long billable = discount == 1 ? 0 : Math.max(0, stay - allowance);
        double rate = category.get("hora").getAsDouble();
        double payed = PAGOS.containsKey(number) ? PAGOS.get(number) : 0;
        JsonObject amount = new JsonObject();
        amount.addProperty("total", rate * Math.max(1, (stay + 59) / 60));
        amount.addProperty("remaining", Math.max(0, rate * ((billable + 59) / 60) - payed));
        amount.addProperty("payed", payed);
        amount.addProperty("category", categoryId);
        amount.addProperty("discount", String.valueOf(discount));
        amount.addProperty("minutes", String.valueOf(allowance));
        amount.add("CodError", JsonNull.INSTANCE);
        amount.add("Error", JsonNull.INSTANCE);
        amount.addProperty("creation", AppData.format("yyyy-MM-dd'T'HH:mm:ssZ", entry));
        if (ticket.has("patente")) {
            amount.addProperty("plateImage", Base64.getEncoder().encodeToString(
                    WebPageRoutes.image(ticket.get("patente").getAsString(), "png")));
        }
        return amount;
    }

    private static JsonObject error(String code, String text) {
        JsonObject amount = new JsonObject();
        amount.addProperty("total", 0);
        amount.addProperty("remaining", 0);
        amount.addProperty("payed", 0);
        amount.addProperty("category", "");
        amount.addProperty("discount", "0");
        amount.addProperty("minutes", "0");
        amount.addProperty("CodError", code);
        amount.addProperty("Error", text);
        amount.add("creation", JsonNull.INSTANCE);
        return amount;
    }

    /** tarjetas: the cards, each with its payment page and the pages it ends on. */
    private void tarjetas(StubServer.Request r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.object(server, "parking.json").getAsJsonArray("tarjetas")) {
            JsonObject card = AppData.without(e.getAsJsonObject(), "marca");
            card.addProperty("SD_Url_Pago", StubServer.URL + WebPageRoutes.PAGO + "tarjeta?marca=" + e.getAsJsonObject().get("marca").getAsString());
            card.addProperty("SD_Url_Exito", StubServer.URL + WebPageRoutes.PAGO + "exito");
            card.addProperty("SD_Url_Falla", StubServer.URL + WebPageRoutes.PAGO + "falla");
            out.add(card);
        }
        AppData.send(r, out);
    }

    /** Records a payment for a ticket (called by the payment page when it accepts one). */
    static void pagar(String ticket, double amount) {
        synchronized (PAGOS) {
            PAGOS.put(ticket, (PAGOS.containsKey(ticket) ? PAGOS.get(ticket) : 0) + amount);
        }
    }
}
