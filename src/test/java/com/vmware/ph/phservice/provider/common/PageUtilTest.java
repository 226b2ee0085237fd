/*
 * Checks PageUtil.pageItems on four items: a limit past the end, a negative limit that keeps the
 * rest, and an offset equal to the size, which gives nothing.
 */
package com.vmware.ph.phservice.provider.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class PageUtilTest {

   @Test
   public void pageItemsSkipsOffsetAndKeepsAtMostLimit() {
      List<Integer> items = List.of(1, 2, 3, 4);

      assertEquals(List.of(3, 4), PageUtil.pageItems(items, 2, 10));
      assertEquals(List.of(2, 3, 4), PageUtil.pageItems(items, 1, -1));
      assertEquals(List.of(), PageUtil.pageItems(items, 4, 1));
   }
}
