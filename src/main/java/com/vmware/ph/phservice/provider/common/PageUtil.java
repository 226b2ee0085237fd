package com.vmware.ph.phservice.provider.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages lists of query result items. This class is thread-safe.
 */
public class PageUtil {

   /**
    * Skips offset items, then keeps at most limit of the rest. An offset past the end gives no
    * items, and a negative limit keeps all the rest.
    */
   public static <T> List<T> pageItems(List<T> items, int offset, int limit) {
      if (offset >= items.size()) {
         return new ArrayList<>();
      }

      int toIndex = items.size();
      if (limit >= 0 && limit < items.size() - offset) {
         toIndex = offset + limit;
      }

      return new ArrayList<>(items.subList(offset, toIndex));
   }
}
