package com.vmware.ph.phservice.provider.nsx;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.vmware.cis.data.api.Query;
import com.vmware.cis.data.api.QuerySchema;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.phservice.provider.common.PageUtil;
import com.vmware.ph.phservice.provider.nsx.client.NsxClient;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Retrieves specific NSX data from the NSX Manager REST API and translates it to CIS Data API
 * classes so that its data can be embedded within the Data API for vSphere. This class is
 * thread-safe.
 */
public class NsxDataProviderImpl implements DataProvider {

   /**
    * Both fields are set only in the constructor and never reassigned, so concurrent queries share
    * them read-only.
    */
   private NsxClient _nsxClient;
   private QuerySchema _querySchema;

   public NsxDataProviderImpl(NsxClient nsxClient) {
      _nsxClient = nsxClient;
      // The schema is built once here, and every getSchema call returns this same instance.
      _querySchema = NsxDataProviderSchemaConverter.convertSchema();
   }

   @Override
   public QuerySchema getSchema() {
      return _querySchema;
   }

   @Override
   public ResultSet executeQuery(Query query) {

      // We assume that the queries are already validated against the schema that this data
      // provider advertised
      // Therefore we just perform a simple conversion

      // The simplest case - all queries involving NSX will be only on one of the models
      Collection<String> queryResourceModelTypes = query.getResourceModels();
      // Only the first resource model is used. An empty collection makes next() throw
      // NoSuchElementException.
      String queryResourceModelType = queryResourceModelTypes.iterator().next();

      List<String> queryPropertyNames = query.getProperties();

      int queryOffset = query.getOffset();
      int queryLimit = query.getLimit();

      // Execute the NSX query
      String nsxApiPath =
            convertQueryPropertiesToApiPath(queryResourceModelType, queryPropertyNames);

      // It is possible that the query is on the NSX model, but all of its properties are
      // non-existent - in that case just do not do a query against the NSX API
      JsonNode nsxResourceItems = null;
      // A null path means no requested property maps to NSX, so no request is sent and the result
      // is empty.
      if (nsxApiPath != null) {
         nsxResourceItems = _nsxClient.getResources(nsxApiPath);
      }

      // Convert the query result into the CIS Data API result
      List<List<Object>> queryResultItems =
            convertNsxResultItemsToQueryResultItems(nsxApiPath, nsxResourceItems,
                  queryResourceModelType, queryPropertyNames);

      // Page the result
      queryResultItems = PageUtil.pageItems(queryResultItems, queryOffset, queryLimit);

      // Transform the CIS Data API result into a ResultSet
      ResultSet.Builder queryResultSetBuilder =
            ResultSet.Builder
                  .properties(queryPropertyNames);

      for (List<Object> queryResultItem : queryResultItems) {
         // The first requested property's value becomes the item key. The whole row, key included,
         // is stored as the item's values.
         Object key = queryResultItem.get(0);
         queryResultSetBuilder.item(key, queryResultItem);
      }

      return queryResultSetBuilder.build();
   }

   /**
    * Returns one path for the whole model as soon as any property starts with "@" or
    * "<model>/status". Otherwise it returns null. For example, ClusterComputeResource gives
    * "status/alleligible/ClusterComputeResource".
    */
   private static String convertQueryPropertiesToApiPath(String queryResourceModelType,
         List<String> queryPropertyNames) {
      String apiPath = null;
      for (String queryPropertyName : queryPropertyNames) {
         if (queryPropertyName.startsWith("@") ||
               queryPropertyName.startsWith(queryResourceModelType + "/status")) {
            apiPath = "status/alleligible/" + queryResourceModelType;
            break;
         }
      }

      return apiPath;
   }

   /**
    * Maps "@..." to "/resource" and "<model>/status<rest>" to "<rest>". For example,
    * "ClusterComputeResource/status/featureStatuses" becomes "/featureStatuses", and a bare
    * "ClusterComputeResource/status" becomes "". Any other property yields null.
    */
   private static String convertQueryPropertyToJsonPointer(String queryPropertyName,
         String queryResourceModelType) {
      String jsonPointer = null;

      if (queryPropertyName.startsWith("@")) {
         jsonPointer = "/resource";
      } else if (queryPropertyName.startsWith(queryResourceModelType + "/status")) {
         jsonPointer =
               queryPropertyName.substring((queryResourceModelType + "/status").length());
      }

      return jsonPointer;
   }

   private List<List<Object>> convertNsxResultItemsToQueryResultItems(String nsxApiPath,
         JsonNode nsxResourceItems, String queryResourceModelType, List<String> queryPropertyNames) {

      if (nsxApiPath == null || nsxResourceItems == null) {
         return new ArrayList<>();
      }

      JsonNode nsxResourceItemsArrayNode = null;
      // Only the first child of the response root is read. It must be an array of items, otherwise
      // the result is empty.
      if (nsxResourceItems.elements().hasNext()) {
         nsxResourceItemsArrayNode = nsxResourceItems.elements().next();
      }

      if (nsxResourceItemsArrayNode instanceof ArrayNode == false) {
         return new ArrayList<>();
      }

      List<List<Object>> queryResultItems = new ArrayList<>();

      Iterator<JsonNode> nsxResourceItemNodesIterator = nsxResourceItemsArrayNode.elements();
      while (nsxResourceItemNodesIterator.hasNext()) {
         JsonNode nsxResourceItemNode = nsxResourceItemNodesIterator.next();
         List<Object> queryResultItem =
               convertNsxResourceItemToQueryResultItem(nsxResourceItemNode, queryResourceModelType,
                     queryPropertyNames);

         queryResultItems.add(queryResultItem);
      }

      return queryResultItems;
   }

   /**
    * Produces one value per requested property, in request order. This matches the column order
    * passed to ResultSet.Builder.properties.
    */
   private static List<Object> convertNsxResourceItemToQueryResultItem(
         JsonNode nsxResourceItemNode, String queryResourceModelType,
         List<String> queryPropertyNames) {
      List<Object> queryResourcePropertyValues = new ArrayList<>();
      for (String queryPropertyName : queryPropertyNames) {
         String nsxPropertyValueJsonPointer =
               convertQueryPropertyToJsonPointer(queryPropertyName, queryResourceModelType);
         JsonNode nsxPropertyValueNode = null;
         // An empty pointer selects the whole item node, which is how the bare "status" property
         // is served.
         if (nsxPropertyValueJsonPointer.equals("")) {
            nsxPropertyValueNode = nsxResourceItemNode;
         } else {
            nsxPropertyValueNode = nsxResourceItemNode.at(nsxPropertyValueJsonPointer);
         }

         // "@" properties are turned into a reference. All other properties are added as raw
         // JsonNode values.
         if (queryPropertyName.startsWith("@")) {
            ManagedObjectReference moRef =
                  convertNsxPropertyValueNodeToMoRef(nsxPropertyValueNode, queryResourceModelType);
            queryResourcePropertyValues.add(moRef);
         } else {
            queryResourcePropertyValues.add(nsxPropertyValueNode);
         }
      }

      return queryResourcePropertyValues;
   }

   /**
    * Builds the reference from objectTypeName, objectId and nodeId under the "/resource" node.
    * queryResourceModelType is not used.
    */
   private static ManagedObjectReference convertNsxPropertyValueNodeToMoRef(
         JsonNode moRefJsonNode, String queryResourceModelType) {
      String type = moRefJsonNode.at("/objectTypeName").asText();
      String value = moRefJsonNode.at("/objectId").asText();
      String serverGuid = moRefJsonNode.at("/nodeId").asText();

      return new ManagedObjectReference(type, value, serverGuid);
   }
}
