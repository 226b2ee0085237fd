/*
 * Starts the NsxManagerStandIn HTTPS server once for the class, on a free port, serving files from
 * stubs/nsx-manager/data, and stops it after all tests. The fields are static because @BeforeAll
 * and @AfterAll methods must be static by default. One test goes the whole way from endpoint
 * through connection and provider to query rows. The other calls NsxRestClientImpl directly, both
 * with the right password and with a wrong one.
 */
package com.vmware.ph.phservice.provider.nsx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.cis.data.api.Query;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.phservice.provider.nsx.client.rest.NsxRestClientImpl;
import com.vmware.ph.phservice.provider.nsx.client.rest.impl.DefaultRestTemplateFactoryImpl;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.nio.file.Paths;
import java.util.List;

import nsxmanager.NsxManagerStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Runs against the NSX Manager stand-in, whose certificate the build's trust store holds.
 */
public class NsxStandInTest {

   /**
    * The server maps this path to <data folder>/status/alleligible/ClusterComputeResource.json.
    */
   private static final String CLUSTERS = "status/alleligible/ClusterComputeResource";

   private static HttpsServer _server;
   private static int _port;

   @BeforeAll
   public static void startStandIn() throws Exception {
      // Port 0 lets the system pick a free port, which is read back on the next line.
      _server = NsxManagerStandIn.start(0, "admin", "secret", Paths.get("stubs/nsx-manager/data"));
      _port = _server.getAddress().getPort();
   }

   @AfterAll
   public static void stopStandIn() {
      _server.stop(0);
   }

   @Test
   public void connectionProviderQueriesBothClusters() throws Exception {
      NsxEndpoint endpoint = new NsxEndpoint("localhost", _port, "admin", "secret");
      NsxDataProvidersConnectionImpl connection = new NsxDataProvidersConnectionImpl(endpoint);
      List<DataProvider> providers = connection.getDataProviders();
      // The connection hands out exactly one provider.
      assertEquals(1, providers.size());

      ResultSet resultSet = providers.get(0).executeQuery(new Query(
            List.of("ClusterComputeResource"),
            List.of("@modelKey", "ClusterComputeResource/status/featureStatuses"), 0, 10));
      // The connection is closed right after the query; the assertions after it only read the
      // ResultSet already returned.
      connection.close();

      assertEquals(2, resultSet.getItems().size());
      for (ResultSet.Item item : resultSet.getItems()) {
         ManagedObjectReference moRef = (ManagedObjectReference) item.getKey();
         assertEquals("ClusterComputeResource", moRef.getType());
         assertEquals("node-1", moRef.getServerGuid());
         // Value 1 is the featureStatuses array, and its first entry's featureId is checked.
         assertEquals("hostPrep",
               ((JsonNode) item.getPropertyValues().get(1)).at("/0/featureId").asText());
      }
      // Rows follow the order of the data file, whose second cluster is domain-c9.
      assertEquals("domain-c9",
            ((ManagedObjectReference) resultSet.getItems().get(1).getKey()).getValue());
   }

   @Test
   public void restClientReadsResourceAndPassesOnUnauthorized() {
      // This reads the raw resource with no provider in between; its first clusterFeatureStatuses
      // entry has objectId domain-c7.
      JsonNode resource = new NsxRestClientImpl("localhost", _port, "admin", "secret",
            new DefaultRestTemplateFactoryImpl()).getResources(CLUSTERS);
      assertEquals("domain-c7",
            resource.at("/clusterFeatureStatuses/0/resource/objectId").asText());

      NsxRestClientImpl wrongPassword = new NsxRestClientImpl("localhost", _port, "admin", "wrong",
            new DefaultRestTemplateFactoryImpl());
      // When the Authorization header does not match, the server answers 401. The client does not
      // catch this, so Spring's Unauthorized exception reaches the caller.
      assertThrows(HttpClientErrorException.Unauthorized.class,
            () -> wrongPassword.getResources(CLUSTERS));
   }
}
