// Stand-in for the query API's QuerySchema, which no registry serves: written from its callers
// here.
package com.vmware.cis.data.api;

import java.util.Map;

/**
 * The models a data provider can be queried on, each with its properties.
 */
public class QuerySchema {

   private final Map<String, ModelInfo> _models;

   private QuerySchema(Map<String, ModelInfo> models) {
      _models = models;
   }

   public static QuerySchema forModels(Map<String, ModelInfo> models) {
      return new QuerySchema(models);
   }

   public Map<String, ModelInfo> getModels() {
      return _models;
   }

   public static class ModelInfo {

      private final Map<String, PropertyInfo> _properties;

      public ModelInfo(Map<String, PropertyInfo> properties) {
         _properties = properties;
      }

      public Map<String, PropertyInfo> getProperties() {
         return _properties;
      }
   }

   public static class PropertyInfo {

      private final boolean _filterable;

      private PropertyInfo(boolean filterable) {
         _filterable = filterable;
      }

      public static PropertyInfo forNonFilterableProperty() {
         return new PropertyInfo(false);
      }

      public boolean isFilterable() {
         return _filterable;
      }
   }
}
