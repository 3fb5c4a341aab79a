/*
 * Sorts keys of PriorityTable.priorities in descending order of their mapped integers, for any
 * sorting call that takes a Comparator.
 */
package cn.zenbedex.android.core.tuhu.device2;

import java.util.Comparator;

/**
 * Orders entries by their mapped priority, highest first.
 */
final class IntValueDescComparator implements Comparator<Object> {
   IntValueDescComparator() {
   }

   @Override
   public int compare(Object first, Object second) {
      // Both arguments need entries in PriorityTable.priorities; a smaller first value returns 1,
      // which places larger values first.
      return PriorityTable.priorities.get(first).intValue() < PriorityTable.priorities.get(second).intValue() ? 1 : (PriorityTable.priorities.get(first) == PriorityTable.priorities.get(second) ? 0 : -1);
   }
}
