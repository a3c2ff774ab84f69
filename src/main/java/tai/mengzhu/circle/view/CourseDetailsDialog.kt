/*
 * Shows a course's title with the message "<day>日 <time>", taken from the day map's "day" entry
 * and the time row. Its 修改 and 删除 buttons call the listener's onModify and onDelete. The listener
 * is lateinit, so setOnCourseActionListener must be called before either button is pressed.
 */
package tai.mengzhu.circle.view

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import tai.mengzhu.circle.entity.database.CourseModel
import tai.mengzhu.circle.entity.database.ScheduleTimeModel

class CourseDetailsDialog(
    private val courseModel: CourseModel,
    private val dayMap: Map<String, String>,
    private val timeModel: ScheduleTimeModel
) : DialogFragment() {
    private lateinit var listener: OnCourseActionListener

    interface OnCourseActionListener {
        fun onDelete()
        fun onModify()
    }

    fun setOnCourseActionListener(listener: OnCourseActionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setTitle(courseModel.courseTitle)
        .setMessage("${dayMap["day"]}日 ${timeModel.time}")
        .setPositiveButton("修改") { _, _ -> listener.onModify() }
        .setNegativeButton("删除") { _, _ -> listener.onDelete() }
        .create()
}
