// Stand-in for the query API's Query, which no registry serves: written from its callers here.
package com.vmware.cis.data.api;

import java.util.Collection;
import java.util.List;

/**
 * A query on resource models: which properties to return, and the page of results to return.
 */
public class Query {

   private final Collection<String> _resourceModels;
   private final List<String> _properties;
   private final int _offset;
   private final int _limit;

   public Query(Collection<String> resourceModels, List<String> properties, int offset,
         int limit) {
      _resourceModels = resourceModels;
      _properties = properties;
      _offset = offset;
      _limit = limit;
   }

   public Collection<String> getResourceModels() {
      return _resourceModels;
   }

   public List<String> getProperties() {
      return _properties;
   }

   public int getOffset() {
      return _offset;
   }

   public int getLimit() {
      return _limit;
   }
}
