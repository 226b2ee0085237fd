/*
 * Reads the endpoint and the query from command-line arguments, then opens a connection through
 * NsxDataProvidersConnectionImpl. For each provider the connection hands out, it prints every
 * model's property names and then runs the same ClusterComputeResource query, printing each row's
 * key and values. The connection is closed in a finally block, so it is released even when a
 * schema or query call throws.
 */
package com.vmware.ph.phservice.provider.nsx.example;

import com.vmware.cis.data.api.Query;
import com.vmware.cis.data.api.QuerySchema;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.phservice.provider.nsx.NsxDataProvidersConnectionImpl;
import com.vmware.ph.phservice.provider.nsx.NsxEndpoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part: connects to an NSX endpoint, prints each data provider's schema, runs one
 * query on ClusterComputeResource and prints its rows.
 */
public class NsxQueryExample {

   /**
    * Arguments: host port username password offset limit property...
    */
   public static void main(String[] args) throws Exception {
      NsxEndpoint endpoint =
            new NsxEndpoint(args[0], Integer.parseInt(args[1]), args[2], args[3]);
      List<String> properties = Arrays.asList(args).subList(6, args.length);
      // The constructor takes its arguments in the order model list, properties, offset, limit, so
      // args[4] is the offset and args[5] the limit.
      Query query = new Query(Collections.singletonList("ClusterComputeResource"), properties,
            Integer.parseInt(args[4]), Integer.parseInt(args[5]));

      NsxDataProvidersConnectionImpl connection = new NsxDataProvidersConnectionImpl(endpoint);
      try {
         for (DataProvider provider : connection.getDataProviders()) {
            for (Map.Entry<String, QuerySchema.ModelInfo> model : provider.getSchema()
                  .getModels().entrySet()) {
               System.out.println("Model " + model.getKey() + ": "
                     + model.getValue().getProperties().keySet());
            }

            ResultSet resultSet = provider.executeQuery(query);
            System.out.println("Rows of " + resultSet.getProperties() + ":");
            for (ResultSet.Item item : resultSet.getItems()) {
               // Values come in the same order as the query's properties.
               System.out.println(item.getKey() + " -> " + item.getPropertyValues());
            }
         }
      } finally {
         connection.close();
      }
   }
}
