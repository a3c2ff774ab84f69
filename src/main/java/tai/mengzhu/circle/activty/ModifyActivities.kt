/*
 * Editing screens opened for a result: addEditText appends an EditText holding the given text to
 * ll_content and returns it, and onSave adds a 保存 top-bar button that runs the save block, then
 * sets RESULT_OK and finishes. Each subclass reads a model from its intent in initViews, adds one
 * field per value and writes the edited text back to the database on save.
 */
package tai.mengzhu.circle.activty

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import tai.mengzhu.circle.R
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.entity.database.CourseModel
import tai.mengzhu.circle.entity.database.ScheduleDetailsModel
import tai.mengzhu.circle.entity.database.ScheduleModel

abstract class ModifyActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_modify

    fun addEditText(text: String?) = EditText(this).apply { setText(text) }.also(findViewById<LinearLayout>(R.id.ll_content)::addView)

    fun onSave(save: () -> Unit) =
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("保存", View.generateViewId()).setOnClickListener {
            save()
            setResult(RESULT_OK)
            finish()
        }
}

class ScheduleTimeModifyActivity : ModifyActivity() {
    override fun initViews() {
        val timeViews = (intent.getSerializableExtra("ScheduleModel") as ScheduleModel).timeModels.associateWith { addEditText(it.time) }
        onSave {
            for ((timeModel, timeView) in timeViews) {
                timeModel.time = "${timeView.text}"
                timeModel.save()
            }
        }
    }
}

class CourseModifyActivity : ModifyActivity() {
    override fun initViews() {
        val detailsModel = intent.getSerializableExtra("ScheduleDetailsModel") as ScheduleDetailsModel
        // With no linked course a new CourseModel is made; saving it assigns its id, which the
        // cell then stores as courseModel_id.
        val courseModel = detailsModel.courseModel ?: CourseModel()
        val titleView = addEditText(courseModel.courseTitle)
        onSave {
            courseModel.courseTitle = "${titleView.text}"
            courseModel.save()
            detailsModel.courseModel_id = courseModel.id
            detailsModel.save()
        }
    }
}
