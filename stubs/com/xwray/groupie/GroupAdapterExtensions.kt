// Stand-in for Groupie (com.xwray.groupie, not served): `adapter += group` adds a group.
package com.xwray.groupie

operator fun GroupAdapter<*>.plusAssign(group: Group) = add(group)
