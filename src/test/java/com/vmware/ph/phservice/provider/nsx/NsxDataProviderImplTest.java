/*
 * Tests NsxDataProviderImpl by giving it a lambda instead of a REST client. The lambda records
 * each requested path and returns one fixed parsed JSON tree. The tests check the advertised
 * schema, that a query makes a single request and turns each element of statuses into a row,
 * paging by offset and limit, and the cases that give no rows. _requestedPaths is an instance
 * field, and JUnit Jupiter creates a new instance per test by default, so each test sees only its
 * own requests.
 */
package com.vmware.ph.phservice.provider.nsx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.cis.data.api.Query;
import com.vmware.cis.data.api.QuerySchema;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class NsxDataProviderImplTest {

   /**
    * Written with single quotes so it fits in a Java string; provider swaps them for double quotes
    * before parsing. The two statuses are c1/n1 with GREEN and c2/n2 with RED.
    */
   private static final String CLUSTERS =
         "{'statuses': ["
               + "{'resource': {'objectTypeName': 'ClusterComputeResource', 'objectId': 'c1', "
               + "'nodeId': 'n1'}, 'featureStatuses': [{'status': 'GREEN'}]},"
               + "{'resource': {'objectTypeName': 'ClusterComputeResource', 'objectId': 'c2', "
               + "'nodeId': 'n2'}, 'featureStatuses': [{'status': 'RED'}]}]}";

   private final List<String> _requestedPaths = new ArrayList<>();

   private NsxDataProviderImpl provider(String json) throws Exception {
      JsonNode response = new ObjectMapper().readTree(json.replace('\'', '"'));
      // Whatever path is asked for, the same tree is returned.
      return new NsxDataProviderImpl(path -> {
         _requestedPaths.add(path);
         return response;
      });
   }

   /**
    * A limit of -1 asks for all rows, as PageUtil treats any negative limit.
    */
   private static Query query(int offset, int limit, String... properties) {
      return new Query(List.of("ClusterComputeResource"), List.of(properties), offset, limit);
   }

   @Test
   public void schemaAdvertisesClusterStatusPropertiesOnce() throws Exception {
      NsxDataProviderImpl provider = provider(CLUSTERS);
      QuerySchema schema = provider.getSchema();

      QuerySchema.ModelInfo model = schema.getModels().get("ClusterComputeResource");
      assertEquals(Set.of("status", "status/resource", "status/featureStatuses"),
            model.getProperties().keySet());
      for (QuerySchema.PropertyInfo property : model.getProperties().values()) {
         assertFalse(property.isFilterable());
      }
      // assertSame checks that repeated calls return the very same schema object.
      assertSame(schema, provider.getSchema());
   }

   @Test
   public void queryTurnsEachItemIntoARowOfRequestedProperties() throws Exception {
      ResultSet resultSet = provider(CLUSTERS).executeQuery(query(0, -1, "@modelKey",
            "ClusterComputeResource/status/featureStatuses", "ClusterComputeResource/status"));

      // One query leads to exactly one request, for this path.
      assertEquals(List.of("status/alleligible/ClusterComputeResource"), _requestedPaths);
      assertEquals(2, resultSet.getItems().size());
      // Index 1 is the second status, c2. Values follow the requested properties: @modelKey as a
      // reference built from objectTypeName, objectId and nodeId, then the featureStatuses array,
      // then the whole status object.
      ResultSet.Item item = resultSet.getItems().get(1);
      List<Object> values = item.getPropertyValues();
      ManagedObjectReference moRef = (ManagedObjectReference) values.get(0);
      assertEquals("ClusterComputeResource", moRef.getType());
      assertEquals("c2", moRef.getValue());
      assertEquals("n2", moRef.getServerGuid());
      // The row key is the same object as the @modelKey value.
      assertSame(moRef, item.getKey());
      assertEquals("RED", ((JsonNode) values.get(1)).at("/0/status").asText());
      assertEquals("c2", ((JsonNode) values.get(2)).at("/resource/objectId").asText());
   }

   @Test
   public void queryPagesRowsByOffsetAndLimit() throws Exception {
      // Offset 1 with limit 1 over two rows keeps only the second, c2.
      ResultSet resultSet = provider(CLUSTERS).executeQuery(query(1, 1, "@modelKey"));

      assertEquals(1, resultSet.getItems().size());
      ManagedObjectReference key = (ManagedObjectReference) resultSet.getItems().get(0).getKey();
      assertEquals("c2", key.getValue());
   }

   @Test
   public void queryGivesNoRowsWithoutNsxPropertiesOrItemsArray() throws Exception {
      // "name" is not a ClusterComputeResource/ property, so the provider returns no rows and
      // never calls the lambda.
      assertTrue(provider(CLUSTERS).executeQuery(query(0, -1, "name")).getItems().isEmpty());
      assertTrue(_requestedPaths.isEmpty());

      // Here statuses is an object, not an array, so there is nothing to turn into rows.
      assertTrue(provider("{'statuses': {'resource': {}}}")
            .executeQuery(query(0, -1, "@modelKey")).getItems().isEmpty());
   }
}
