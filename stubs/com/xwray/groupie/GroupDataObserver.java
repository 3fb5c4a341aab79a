// Stand-in for Groupie (com.xwray.groupie, not served): hears that a group's content changed.
package com.xwray.groupie;

public interface GroupDataObserver {
    void onChanged(Group group);
}
