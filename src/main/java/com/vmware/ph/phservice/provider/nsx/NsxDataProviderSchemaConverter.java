/*
 * Builds the query schema advertised for NSX data: each managed-object type in a fixed table
 * becomes a model, and each property listed for it is registered as non-filterable.
 */
package com.vmware.ph.phservice.provider.nsx;

import com.vmware.cis.data.api.QuerySchema;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts NSX Client models to a CIS {@link QuerySchema}. This class is thread-safe.
 */
public class NsxDataProviderSchemaConverter {

   /**
    * Maps each model type name to its property names. It is filled only by the static block below
    * and read by convertSchema, so new models or properties are added here.
    */
   private static final Map<String, String[]> MO_TYPE_NAME_TO_PROPERTY_NAMES = new HashMap<>();

   static {
      MO_TYPE_NAME_TO_PROPERTY_NAMES.put("ClusterComputeResource",
            new String[] {
                  "status",
                  "status/resource",
                  "status/featureStatuses"
            });
   }

   /**
    * Builds fresh maps on each call. With the single table entry, the result holds one model with
    * three properties.
    */
   public static QuerySchema convertSchema() {
      Map<String, QuerySchema.ModelInfo> models = new HashMap<>();

      for (String moTypeName : MO_TYPE_NAME_TO_PROPERTY_NAMES.keySet()) {
         String[] propertyNames = MO_TYPE_NAME_TO_PROPERTY_NAMES.get(moTypeName);

         Map<String, QuerySchema.PropertyInfo> modelInfoProperties =
               new HashMap<>(propertyNames.length);
         for (String propertyName : propertyNames) {
            modelInfoProperties.put(propertyName,
                  QuerySchema.PropertyInfo.forNonFilterableProperty());
         }

         QuerySchema.ModelInfo queryModelInfo = new QuerySchema.ModelInfo(modelInfoProperties);

         models.put(moTypeName, queryModelInfo);
      }

      return QuerySchema.forModels(models);
   }
}
