/*
 * Two list adapters over the item_schedule layout, whose root view is used as a TextView. One
 * shows each grid cell's course title, left blank when the cell has no loaded course, and the
 * other shows each time row's text. setOnDetailsItemListener routes a click on an empty cell to
 * onDetailsItemEdit and a click on a filled cell to onDetailsItemClick.
 */
package tai.mengzhu.circle.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import tai.mengzhu.circle.R
import tai.mengzhu.circle.entity.database.ScheduleDetailsModel
import tai.mengzhu.circle.entity.database.ScheduleTimeModel

class ScheduleDetailsAdapter(data: MutableList<ScheduleDetailsModel>) :
    BaseQuickAdapter<ScheduleDetailsModel, BaseViewHolder>(R.layout.item_schedule, data) {

    interface OnDetailsItemListener {
        fun onDetailsItemClick(position: Int, detailsModel: ScheduleDetailsModel)
        fun onDetailsItemEdit(position: Int, detailsModel: ScheduleDetailsModel)
    }

    fun setOnDetailsItemListener(listener: OnDetailsItemListener) = setOnItemClickListener { _, _, position ->
        val detailsModel = getItem(position)
        // Emptiness is judged by the loaded courseModel, not by courseModel_id, so cells must have
        // been through findCourseModel first.
        if (detailsModel.courseModel == null) listener.onDetailsItemEdit(position, detailsModel)
        else listener.onDetailsItemClick(position, detailsModel)
    }

    override fun convert(holder: BaseViewHolder, item: ScheduleDetailsModel) {
        (holder.itemView as TextView).text = item.courseModel?.courseTitle
    }
}

class ScheduleDetailsTimeAdapter(data: MutableList<ScheduleTimeModel>) :
    BaseQuickAdapter<ScheduleTimeModel, BaseViewHolder>(R.layout.item_schedule, data) {

    override fun convert(holder: BaseViewHolder, item: ScheduleTimeModel) {
        (holder.itemView as TextView).text = item.time
    }
}
