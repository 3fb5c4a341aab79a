package cn.dortemex.easygo.dynamicmodule

/**
 * 工单管理: the management counts of the group's order entries (get_mnangement_detail by code), laid out as
 * GroupBusinessManagementImpl lays out its group.
 */
class GeneralOrderManagementGroup : GroupBusinessManagementImpl()
