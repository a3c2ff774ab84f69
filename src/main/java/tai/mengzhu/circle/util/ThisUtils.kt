/*
 * Builds a week header from weekTime: first the month as "N月", then seven maps for consecutive
 * days giving the day of month and isToday "1" or "0".
 */
package tai.mengzhu.circle.util

import tai.mengzhu.circle.entity.database.ScheduleModel
import java.time.LocalDate

object ThisUtils {
    fun getWeekData(scheduleModel: ScheduleModel): List<Map<String, String>> {
        val firstDay = LocalDate.parse(scheduleModel.weekTime)
        return listOf(mapOf("month" to "${firstDay.monthValue}月")) + (0L..6L).map(firstDay::plusDays).map {
            mapOf("day" to "${it.dayOfMonth}", "isToday" to if (it == LocalDate.now()) "1" else "0")
        }
    }
}
