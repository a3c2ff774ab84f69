/*
 * Shows one weekly timetable, taken from a ScheduleModel passed in the launching intent, and lets
 * the user view, edit or delete the course in each cell. initViews checks the extra and runs
 * findModels on a background thread. It then builds the week header, the time column, the
 * seven-column grid and the scroll syncing back on the UI thread. The three lateinit fields are
 * set only on that successful path, so every later handler depends on it having run. Edits happen
 * in other activities started through activityResultRegistry, and on RESULT_OK the affected data
 * is reloaded and the adapters are refreshed. Deleting a course unlinks and removes its database
 * row through LitePal.
 */
package tai.mengzhu.circle.activty

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import org.jetbrains.anko.sdk27.coroutines.onScrollChange
import org.jetbrains.anko.sdk27.coroutines.onTouch
import org.litepal.LitePal

import tai.mengzhu.circle.R
import tai.mengzhu.circle.adapter.ScheduleDetailsAdapter
import tai.mengzhu.circle.adapter.ScheduleDetailsTimeAdapter
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.entity.database.CourseModel
import tai.mengzhu.circle.entity.database.ScheduleDetailsModel
import tai.mengzhu.circle.entity.database.ScheduleModel
import tai.mengzhu.circle.util.ThisUtils
import tai.mengzhu.circle.view.CourseDetailsDialog

class ScheduleModifyActivity : BaseActivity(), ScheduleDetailsAdapter.OnDetailsItemListener {
    private lateinit var scheduleModel: ScheduleModel
    private lateinit var weekData: List<Map<String, String>>
    private lateinit var detailsAdapter: ScheduleDetailsAdapter

    /**
     * Shared button listener that only closes its dialog. The cancel button of the delete
     * confirmation uses it.
     */
    private object DismissDialogListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The layout id comes from the com.weekschedule.card R class, while the view ids below come
     * from tai.mengzhu.circle.R.
     */
    override fun getLayoutId(): Int = com.weekschedule.card.R.layout.activity_schedule_modify


    override fun initViews() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("课程表详情")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })


        val model = intent.getSerializableExtra("scheduleModel")
        // A missing extra, or one of another type, shows an error dialog and finishes on confirm.
        // None of the lateinit fields are assigned in that case.
        if (model == null || model !is ScheduleModel) {
            QMUIDialog.MessageDialogBuilder(this).apply {
                setMessage("课程表详情有误！")
                addAction("确定", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        finish()
                    }

                })
            }.show()
        } else {
            scheduleModel = model
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(scheduleModel.weekTime)



            // findModels runs off the main thread, and all view setup is posted back with
            // runOnUiThread because views may only be touched there. The loading overlay is hidden
            // 200 ms after setup, through postDelayed on the top bar.
            showLoading("")
            Thread {
                scheduleModel.findModels()
                runOnUiThread {
                    // Order matters: initWeek fills weekData, which onDetailsItemClick reads, and
                    // initDetailsRecycler creates detailsAdapter, which the time column's result
                    // callback uses.
                    initWeek()
                    initTimeRecycler()
                    initDetailsRecycler()
                    initScroll()
                    findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
                        hideLoading()
                    }, 200)

                }
            }.start()


        }


    }

    /**
     * Keeps the time column and the grid vertically aligned. The flag records which pane was last
     * touched, and only that pane's scroll is copied to the other. Setting scrollY on the follower
     * fires its listener, but the flag stops that from being copied back. The flag starts true, so
     * the grid leads until the time column is touched.
     */
    private fun initScroll() {
        // 标志位：防止互相触发造成“抖动循环”
        var isDetailsTouched = true

        findViewById<NestedScrollView>(R.id.nsl_schedule_details).onTouch { _, _ ->
            isDetailsTouched = true
        }
        findViewById<NestedScrollView>(R.id.nsl_schedule_details).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, x, y, oldx, oldy ->
                // 左右联动
                if (isDetailsTouched) {
                    findViewById<NestedScrollView>(R.id.nsl_schedule_time).scrollY = y
                }


            })

        findViewById<NestedScrollView>(R.id.nsl_schedule_time).onTouch { _, _ ->
            isDetailsTouched = false
        }
        findViewById<NestedScrollView>(R.id.nsl_schedule_time).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, x, y, oldx, oldy ->

                // 左右联动
                if (!isDetailsTouched) {
                    findViewById<NestedScrollView>(R.id.nsl_schedule_details).scrollY = y
                }


            })


    }

    private fun initDetailsRecycler() {
        // Seven columns, one for each of the seven day headers filled in by initWeek.
        findViewById<RecyclerView>(R.id.recycler_schedule_details).layoutManager = GridLayoutManager(this, 7)


        detailsAdapter = ScheduleDetailsAdapter(scheduleModel.detailsModels)
        // Cell taps and edit requests come back to this activity through onDetailsItemClick and
        // onDetailsItemEdit.
        detailsAdapter.setOnDetailsItemListener(this)
        findViewById<RecyclerView>(R.id.recycler_schedule_details).adapter = detailsAdapter


    }

    private fun initTimeRecycler() {

        val adapter = ScheduleDetailsTimeAdapter(scheduleModel.timeModels)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val intent = Intent(this@ScheduleModifyActivity, ScheduleTimeModifyActivity::class.java)
                // The whole schedule is passed to the time editor. On RESULT_OK the models are
                // reloaded, and both the time list and the grid list are replaced from the
                // reloaded model.
                intent.putExtra("ScheduleModel", scheduleModel)
                activityResultRegistry.register(
                    "time", ActivityResultContracts.StartActivityForResult(),
                    object : ActivityResultCallback<ActivityResult> {
                        override fun onActivityResult(result: ActivityResult) {
                            if (result.resultCode == RESULT_OK) {
                                scheduleModel.findModels()
                                adapter.setList(scheduleModel.timeModels)
                                detailsAdapter.setList(scheduleModel.detailsModels)

                            }
                        }

                    }).launch(intent)


            }

        })

        // 左侧时间列
        findViewById<RecyclerView>(R.id.recycler_schedule_time).apply {
            layoutManager = LinearLayoutManager(this@ScheduleModifyActivity)
            this.adapter = adapter
        }


    }

    private fun initWeek() {

        // Horizontal scrolling of the grid is mirrored onto the week header row by copying
        // scrollX.
        findViewById<HorizontalScrollView>(R.id.hsv_details).onScrollChange { _, scrollX, _, _, _ ->
            findViewById<LinearLayout>(R.id.ll_week).scrollX = scrollX
        }
        // Entry 0 of weekData supplies the month, and entries 1 onward are days placed into header
        // slot index - 1. For example, with eight entries all seven headers are filled. The loop
        // expects at most eight entries, since each view array holds seven.
        weekData = ThisUtils.getWeekData(scheduleModel)
        findViewById<TextView>(R.id.tv_month).text = weekData[0]["month"]
        var dayViews = arrayOf(
            findViewById<LinearLayout>(R.id.ll_week1),
            findViewById<LinearLayout>(R.id.ll_week2),
            findViewById<LinearLayout>(R.id.ll_week3),
            findViewById<LinearLayout>(R.id.ll_week4),
            findViewById<LinearLayout>(R.id.ll_week5),
            findViewById<LinearLayout>(R.id.ll_week6),
            findViewById<LinearLayout>(R.id.ll_week7)

        )
        var weekViews = arrayOf(
            findViewById<TextView>(R.id.tv_week1),
            findViewById<TextView>(R.id.tv_week2),
            findViewById<TextView>(R.id.tv_week3),
            findViewById<TextView>(R.id.tv_week4),
            findViewById<TextView>(R.id.tv_week5),
            findViewById<TextView>(R.id.tv_week6),
            findViewById<TextView>(R.id.tv_week7)
        )
        for (index in 1 until weekData.size) {
            weekViews[index - 1].text = weekData[index]["day"]
            // The string "1" is on the left of the comparison, so a missing isToday key simply
            // does not match. The matching day column gets the today background.
            if ("1" == weekData[index]["isToday"]) {
                dayViews[index - 1].setBackgroundResource(com.weekschedule.card.R.drawable.bg_schedule_details_today)
            }

        }

    }

    /**
     * Opens the course details dialog for a cell. The day entry is weekData[positionX + 1] because
     * index 0 is the month entry, so positionX 0 maps to weekData[1], the first day. The time row
     * is timeModels[positionY].
     */
    override fun onDetailsItemClick(position: Int, detailsModel: ScheduleDetailsModel) {
        detailsModel.print()
        val dialog = CourseDetailsDialog(
            detailsModel.courseModel,
            weekData[detailsModel.positionX + 1], scheduleModel.timeModels[detailsModel.positionY]
        )
        dialog.setOnCourseActionListener(object : CourseDetailsDialog.OnCourseActionListener {
            override fun onDelete() {
                showDeleteDialog(position, detailsModel)

            }

            override fun onModify() {

                openCourseModify(position, detailsModel)

            }

        })
        dialog.show(supportFragmentManager, "dialog_course_details")

    }

    override fun onDetailsItemEdit(position: Int, detailsModel: ScheduleDetailsModel) {
        openCourseModify(position, detailsModel)
    }

    /**
     * Sends only the tapped cell's model to the course editor. On RESULT_OK, findCourseModel
     * reloads that cell's course and only that adapter position is redrawn.
     */
    private fun openCourseModify(position: Int, detailsModel: ScheduleDetailsModel) {
        val intent = Intent(this@ScheduleModifyActivity, CourseModifyActivity::class.java)
        intent.putExtra("ScheduleDetailsModel", detailsModel)
        activityResultRegistry.register(
            "course", ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    if (result.resultCode == RESULT_OK) {
                        detailsModel.findCourseModel()
                        detailsAdapter.notifyItemChanged(position)

                    }
                }

            }).launch(intent)

    }

    /**
     * Asks for confirmation, with the course title as the dialog title, before deleting anything.
     */
    private fun showDeleteDialog(position: Int, detailsModel: ScheduleDetailsModel) {
        QMUIDialog.MessageDialogBuilder(this).apply {
            setTitle(detailsModel.courseModel.courseTitle)
            setMessage("确认删除此课程？")
            addAction("取消", DismissDialogListener)
            addAction(
                "确认",
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()

                        // 解除关联
                        val values = ContentValues()
                        // Writing null to the courseModel_id column of this details row unlinks it
                        // from the course. The unlink happens before the CourseModel row itself is
                        // deleted.
                        values.put("courseModel_id", null as Long?)

                        // 更新
                        LitePal.update(
                            ScheduleDetailsModel::class.java,
                            values,
                            detailsModel.id
                        )
                        // Removes the course row by its id, then clears the in-memory reference so
                        // the cell object matches the database before its position is redrawn.
                        LitePal.delete(CourseModel::class.java, detailsModel.courseModel.id)
                        detailsModel.courseModel = null

                        detailsAdapter.notifyItemChanged(position)


                    }

                })
        }.show()
    }
}
