/*
 * Stands in for the web pages the app's WebViews open and the images its data links to:
 * - the web chat (string resource chat_url = http://127.0.0.1:8089/webchat/app/ping): a page per
 *   session, kept in the sgwccid cookie (or the sgwccid parameter the app appends to resume one),
 *   with the airport, the messages sent in the session and a form that sends one (send);
 * - the card payment pages that the cards of tarjetas point at (/pago/tarjeta, /pago/exito,
 *   /pago/falla). This is a billing stand-in: a payment is refused (the page sends the WebView to
 *   the failure URL) unless test code sets PAGADO; then it is recorded for the ticket and the page
 *   goes to the success URL;
 * - the 360° tour page (string resource tour_url = http://127.0.0.1:8089/web/tour360);
 * - images under /app-img/: a small PNG of one colour derived from the name.
 */
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WebPageRoutes implements StubServer.Routes {

    public static final String CHAT = "/webchat/app/";
    public static final String PAGO = "/pago/";
    public static final String TOUR = "/web/";
    public static final String IMG = "/app-img/";

    /** Whether the card payment page accepts payments. Only tests set it; it starts refusing. */
    public static volatile boolean PAGADO = false;

    /** Chat messages per session id. */
    public static final Map<String, List<String>> CHATS = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route(CHAT, this::chat);
        server.route(PAGO, this::pago);
        server.route(TOUR, r -> {
            if (!r.rest(TOUR).equals("tour360")) {
                r.notFound();
                return;
            }
            html(r, "Recorrido 360°", "<p>Recorrido virtual por la terminal.</p>");
        });
        server.route(IMG, this::image);
    }

    private void chat(StubServer.Request r) throws IOException {
        String session = AppData.param(r, "sgwccid");
        String cookie = r.header("Cookie");
        if (session.isEmpty() && cookie != null && cookie.contains("sgwccid=")) {
            session = cookie.substring(cookie.indexOf("sgwccid=") + 8).split(";")[0].trim();
        }
        if (session.isEmpty() || !CHATS.containsKey(session)) {
            session = UUID.randomUUID().toString().replace("-", "");
            CHATS.put(session, new ArrayList<String>());
        }
        List<String> messages = CHATS.get(session);
        String lang = AppData.param(r, "lang");
        if (r.rest(CHAT).equals("send")) {
            String text = AppData.param(r, "texto");
            if (!text.isEmpty()) {
                messages.add(text);
            }
            r.exchange.getResponseHeaders().set("Location", StubServer.URL + CHAT + "ping?sgwccid=" + session + "&lang=" + lang);
            r.send(303, "text/plain", "");
            return;
        }
        if (!r.rest(CHAT).equals("ping")) {
            r.notFound();
            return;
        }
        String hello = lang.equals("en") ? "Hello! How can we help you?"
                : lang.equals("pt") ? "Olá! Como podemos ajudar?" : "¡Hola! ¿En qué podemos ayudarte?";
        StringBuilder body = new StringBuilder("<p>" + escape(AppData.param(r, "case_airport")) + "</p><p>" + hello + "</p><ul>");
        synchronized (messages) {
            for (String message : messages) {
                body.append("<li>").append(escape(message)).append("</li>");
            }
        }
        body.append("</ul><form action=\"send\" method=\"post\"><input type=\"hidden\" name=\"sgwccid\" value=\"")
                .append(session).append("\"><input type=\"hidden\" name=\"lang\" value=\"").append(escape(lang))
                .append("\"><input name=\"texto\"><button>Enviar</button></form>");
        r.exchange.getResponseHeaders().add("Set-Cookie", "sgwccid=" + session + "; Path=/");
        html(r, "Chat", body.toString());
    }

    /** tarjeta?marca&NROOPERACION&MONTOE&MONTOD&CATEG → exito or falla; exito and falla are pages. */
    private void pago(StubServer.Request r) throws IOException {
        String page = r.rest(PAGO);
        String operation = AppData.param(r, "NROOPERACION");
        if (page.equals("tarjeta")) {
            String target = "falla";
            if (PAGADO && !operation.isEmpty()) {
                double amount;
                try {
                    amount = Double.parseDouble(AppData.param(r, "MONTOE"))
                            + Double.parseDouble("0." + AppData.param(r, "MONTOD").replaceAll("\\D", ""));
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount >= 0) {
                    ParkingRoutes.pagar(operation, amount);
                    target = "exito";
                }
            }
            r.exchange.getResponseHeaders().set("Location", StubServer.URL + PAGO + target + "?NROOPERACION=" + operation);
            r.send(302, "text/plain", "");
        } else if (page.equals("exito")) {
            html(r, "Pago aprobado", "<p>Operación " + escape(operation) + " aprobada.</p>");
        } else if (page.equals("falla")) {
            html(r, "Pago rechazado", "<p>Operación " + escape(operation) + " rechazada.</p>");
        } else {
            r.notFound();
        }
    }

    private void image(StubServer.Request r) throws IOException {
        String name = r.rest(IMG);
        if (!name.matches("[A-Za-z0-9_.-]+\\.(png|jpg)")) {
            r.notFound();
            return;
        }
        r.send(200, name.endsWith(".png") ? "image/png" : "image/jpeg", image(name, name.endsWith(".png") ? "png" : "jpg"));
    }

    /** A 32x32 image of one colour derived from the name. */
    static byte[] image(String name, String format) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static void html(StubServer.Request r, String title, String body) throws IOException {
        r.send(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
