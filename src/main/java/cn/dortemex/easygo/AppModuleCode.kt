/*
 * Maps the group code strings found in ModuleGroupModel.code to the BaseDynamicModule subclasses
 * that render them. The map is a single read-only value on the companion object, so callers need
 * no instance. BaseDynamicConfigurationFragment.populateAdapter checks prefixes before it looks
 * here: codes starting with "group_common" or "group_empty" go straight to CommonOperationsGroup
 * and EmptyGroup. On that path, the two matching entries here are reached through those prefix
 * checks rather than through this lookup.
 */
package cn.dortemex.easygo

import cn.dortemex.easygo.dynamicmodule.BaseDynamicModule
import cn.dortemex.easygo.dynamicmodule.CommonOperationsGroup
import cn.dortemex.easygo.dynamicmodule.DataAnalysisGroup
import cn.dortemex.easygo.dynamicmodule.EmptyGroup
import cn.dortemex.easygo.dynamicmodule.GeneralOrderManagementGroup
import cn.dortemex.easygo.dynamicmodule.GroupBusinessManagementImpl
import cn.dortemex.easygo.dynamicmodule.GroupDailyEarningsImpl
import cn.dortemex.easygo.dynamicmodule.GroupMonthBusinessImpl
import cn.dortemex.easygo.dynamicmodule.GroupShopBusinessDiagnosisImpl
import cn.dortemex.easygo.dynamicmodule.NoticeGroup
import cn.dortemex.easygo.dynamicmodule.PerformanceGroup
import cn.dortemex.easygo.dynamicmodule.QueryOrderManagementGroup
import cn.dortemex.easygo.dynamicmodule.RankingListGroup
import cn.dortemex.easygo.dynamicmodule.ScheduleModule
import cn.dortemex.easygo.dynamicmodule.ShopBusinessOperationGroup
import cn.dortemex.easygo.dynamicmodule.ShopTransportationMonitoringGroup
import cn.dortemex.easygo.dynamicmodule.TargetGroup
import cn.dortemex.easygo.dynamicmodule.TaskCenterGroup
import cn.dortemex.easygo.dynamicmodule.TodoDailyModule

/**
 * Holds no instance state; its only member is the companion object, so GROUP_MAP is read through
 * the class name.
 */
class AppModuleCode {

    /**
     * Lookup is by exact string, and a code missing from the map yields null, in which case the
     * caller adds no view for that group. Each listed class is instantiated by reflection with no
     * arguments.
     */
    companion object {
        // group code -> module class
        val GROUP_MAP: Map<String, Class<out BaseDynamicModule>> = mapOf(
            "group_notice" to NoticeGroup::class.java,
            "group_to_do_daily" to TodoDailyModule::class.java,
            "group_task_list" to ScheduleModule::class.java,
            "group_shop_transportation_monitoring" to ShopTransportationMonitoringGroup::class.java,
            "group_shop_business_diagnosis" to GroupShopBusinessDiagnosisImpl::class.java,
            "group_general_order_management" to GeneralOrderManagementGroup::class.java,
            "group_query_order_management" to QueryOrderManagementGroup::class.java,
            "group_performance" to PerformanceGroup::class.java,
            "group_ranking_list" to RankingListGroup::class.java,
            "group_business_management" to GroupBusinessManagementImpl::class.java,
            "group_target" to TargetGroup::class.java,
            "group_data_analysis" to DataAnalysisGroup::class.java,
            "group_common_operations" to CommonOperationsGroup::class.java,
            "group_empty" to EmptyGroup::class.java,
            "group_shop_business_operation" to ShopBusinessOperationGroup::class.java,
            "group_task_center" to TaskCenterGroup::class.java,
            "group_month_business" to GroupMonthBusinessImpl::class.java,
            "group_daily_total_earnings" to GroupDailyEarningsImpl::class.java
        )
    }
}
