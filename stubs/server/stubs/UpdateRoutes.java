/*
 * Stands in for the host of the app's update configuration that UpdateDAO reads through Retrofit
 * (string resource update_url = http://127.0.0.1:8089/app-config/): serves the files of
 * data/app/app-config (jpAA2K.json: the published version code, whether it is forced, and the
 * message per language).
 */
package stubs;

import java.nio.file.NoSuchFileException;

public class UpdateRoutes implements StubServer.Routes {

    public static final String PREFIX = "/app-config/";

    @Override
    public void register(final StubServer server) {
        server.route(PREFIX, r -> {
            String name = r.rest(PREFIX);
            if (!name.matches("[A-Za-z0-9_.-]+\\.json")) {
                r.notFound();
                return;
            }
            try {
                AppData.send(r, AppData.json(server, "app-config/" + name));
            } catch (NoSuchFileException e) {
                r.notFound();
            }
        });
    }
}
