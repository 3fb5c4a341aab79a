package cn.dortemex.easygo.dynamicmodule

/**
 * 查询单管理: the management counts of the group's query-order entries (get_mnangement_detail by code), laid out
 * as GroupBusinessManagementImpl lays out its group.
 */
class QueryOrderManagementGroup : GroupBusinessManagementImpl()
