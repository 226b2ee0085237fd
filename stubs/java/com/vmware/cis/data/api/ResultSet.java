// Stand-in for the query API's ResultSet, which no registry serves: written from its callers here.
package com.vmware.cis.data.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a query: the requested properties, and one item per result row, each with a key
 * and one value per property.
 */
public class ResultSet {

   private final List<String> _properties;
   private final List<Item> _items;

   private ResultSet(List<String> properties, List<Item> items) {
      _properties = properties;
      _items = items;
   }

   public List<String> getProperties() {
      return _properties;
   }

   public List<Item> getItems() {
      return _items;
   }

   public static class Item {

      private final Object _key;
      private final List<Object> _propertyValues;

      private Item(Object key, List<Object> propertyValues) {
         _key = key;
         _propertyValues = propertyValues;
      }

      public Object getKey() {
         return _key;
      }

      public List<Object> getPropertyValues() {
         return _propertyValues;
      }
   }

   public static class Builder {

      private final List<String> _properties;
      private final List<Item> _items = new ArrayList<>();

      private Builder(List<String> properties) {
         _properties = properties;
      }

      public static Builder properties(List<String> properties) {
         return new Builder(properties);
      }

      public Builder item(Object key, List<Object> propertyValues) {
         _items.add(new Item(key, propertyValues));
         return this;
      }

      public ResultSet build() {
         return new ResultSet(_properties, new ArrayList<>(_items));
      }
   }
}
