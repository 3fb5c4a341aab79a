package cn.zenbedex.android.core.tuhu.device2;

import java.util.HashMap;
import java.util.Map;

/**
 * Priority of each entry, for IntValueDescComparator.
 */
final class PriorityTable {
    static final Map<Object, Integer> priorities = new HashMap<>();
}
