// Stand-in for NSX Manager, which can't be had here: a small HTTPS server on localhost that answers
// GET /api/2.0/nwfabric/<path> with the JSON file <data folder>/<path>.json, behind Basic
// authentication. Its certificate comes from javax.net.ssl.keyStore
// (stubs/nsx-manager/localhost.p12).
package nsxmanager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.net.ssl.SSLContext;

public class NsxManagerStandIn {

   private static final String ROOT_PATH = "/api/2.0/nwfabric/";

   /**
    * Arguments: port username password data-folder.
    */
   public static void main(String[] args) throws Exception {
      HttpsServer server =
            start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
      System.out.println("NSX Manager stand-in on https://localhost:"
            + server.getAddress().getPort() + ROOT_PATH);
   }

   /**
    * Starts the server on the port (0 picks a free one) and returns it.
    */
   public static HttpsServer start(int port, String username, String password, Path dataFolder)
         throws IOException, GeneralSecurityException {
      HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
      server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
      String expectedAuthorization = "Basic " + Base64.getEncoder()
            .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
      server.createContext(ROOT_PATH, exchange -> {
         try (exchange) {
            if (!expectedAuthorization.equals(
                  exchange.getRequestHeaders().getFirst("Authorization"))) {
               exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"NSX\"");
               exchange.sendResponseHeaders(401, -1);
               return;
            }
            String resourcePath = exchange.getRequestURI().getPath().substring(ROOT_PATH.length());
            Path file = dataFolder.resolve(resourcePath + ".json");
            if (!Files.isRegularFile(file)) {
               exchange.sendResponseHeaders(404, -1);
               return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
         }
      });
      server.start();
      return server;
   }
}
