/*
 * Robolectric tests of the week screen. Before each test, a week with twelve time rows from 8:00
 * and a 7-by-12 grid of cells is saved, and the activity is started with it as the "scheduleModel"
 * extra. tap clicks text in dialogs or in a given view, and edit runs an editor that the screen
 * started for a result and hands its result back.
 */
package tai.mengzhu.circle.activty

import android.app.*
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tai.mengzhu.circle.R
import tai.mengzhu.circle.entity.database.*
import java.time.*

@RunWith(RobolectricTestRunner::class)
class ScheduleModifyActivityTest {
    // The Monday of the current Monday-to-Sunday week; on a Sunday it falls six days earlier.
    private val monday = LocalDate.now().with(DayOfWeek.MONDAY)
    private lateinit var activity: ScheduleModifyActivity

    // Runs the main-looper tasks due within the next 300 ms of fake clock, so posted work and
    // dialogs settle.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun start(extra: java.io.Serializable) {
        activity = Robolectric.buildActivity(ScheduleModifyActivity::class.java, Intent().putExtra("scheduleModel", extra)).setup().get()
        // For a ScheduleModel extra, this polls up to 1000 times, sleeping 5 ms and idling between
        // checks, until the details RecyclerView has an adapter; any other extra stops the loop at
        // once.
        for (i in 0..999) {
            if (extra !is ScheduleModel || find<RecyclerView>(R.id.recycler_schedule_details).adapter != null) break
            Thread.sleep(5)
            idle()
        }
        idle()
    }

    /** Cell 9 (x 2, y 1) holds 数学. */
    @Before
    fun open() {
        val course = CourseModel().apply { courseTitle = "数学"; save() }
        val week = ScheduleModel().apply { weekTime = "$monday"; save() }
        // Time rows read 8:00 to 19:00, so row 2 is 10:00; takeIf leaves courseModel_id null in
        // every cell but index 9.
        for (y in 0..11) {
            ScheduleTimeModel().apply { scheduleModel_id = week.id; time = "${8 + y}:00"; save() }
            for (x in 0..6) ScheduleDetailsModel().apply {
                scheduleModel_id = week.id; positionX = x; positionY = y; courseModel_id = course.id.takeIf { y * 7 + x == 9 }; save()
            }
        }
        start(week)
    }

    private fun <T : View> find(id: Int): T = activity.findViewById(id)

    private fun cell(position: Int, id: Int = R.id.recycler_schedule_details) =
        find<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView as TextView

    // Clicks the last view showing the text, under root or else in the latest dialog; with no
    // match last() throws, so tapping also asserts the text is shown.
    private fun tap(text: String, root: View? = null) {
        idle()
        val views = ArrayList<View>()
        (root ?: ShadowDialog.getLatestDialog().window!!.decorView).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        views.last().performClick()
        idle()
    }

    private fun edit(text: String) {
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        (editor.findViewById<LinearLayout>(R.id.ll_content).getChildAt(1) as EditText).setText(text)
        tap("保存", editor.window.decorView)
        // Delivers the editor's result code, with no data, back to the screen as the answer to
        // that intent.
        shadowOf(activity).receiveResult(started, shadowOf(editor).resultCode, null)
        idle()
    }

    @Test
    fun opensTheWeek() {
        assertEquals("$monday", find<QMUITopBarLayout>(R.id.topBar).titleView!!.text)
        assertEquals("${monday.monthValue}月", find<TextView>(R.id.tv_month).text)
        for (day in 0..6) with(find<ViewGroup>(R.id.ll_week).getChildAt(day) as ViewGroup) {
            assertEquals("${monday.plusDays(day + 0L).dayOfMonth}", (getChildAt(0) as TextView).text)
            // dayOfWeek.value counts Monday as 1, so a column has a background exactly when it is
            // today.
            assertEquals(day + 1 == LocalDate.now().dayOfWeek.value, background != null)
        }
        assertEquals("10:00", cell(2, R.id.recycler_schedule_time).text)
        assertEquals("数学", cell(9).text)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun wrongExtraOrBackCloses() {
        find<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(activity.isFinishing)
        // A String extra is not a ScheduleModel, so start skips waiting and an error dialog is
        // expected.
        start("")
        tap("课程表详情有误！")
        tap("确定")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun columnsScrollTogether() {
        val details = find<View>(R.id.nsl_schedule_details)
        val time = find<View>(R.id.nsl_schedule_time)
        details.scrollY = 100
        assertEquals(100, time.scrollY)
        // Touches down at y 297, then moves at 198 and 99 on the time column before its scroll is
        // set.
        for (y in 3 downTo 1) time.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (y == 3) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 9f, y * 99f, 0))
        time.scrollY = 150
        assertEquals(150, details.scrollY)
        find<View>(R.id.hsv_details).scrollX = 40
        assertEquals(40, find<View>(R.id.ll_week).scrollX)
    }

    @Test
    fun editTimes() {
        cell(1, R.id.recycler_schedule_time).performClick()
        edit("7:30")
        assertEquals("7:30", cell(0, R.id.recycler_schedule_time).text)
    }

    @Test
    fun detailsThenDelete() {
        for (answer in listOf("取消", "确认")) {
            assertEquals("数学", cell(9).text)
            cell(9).performClick()
            idle()
            val dialog = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
            // Cell 9 is column 2, so the day is Monday plus two, and row 1 gives 9:00.
            assertEquals("数学 ${monday.plusDays(2).dayOfMonth}日 9:00", "${dialog.title} ${dialog.message}")
            tap("删除")
            // 取消 on the first pass keeps the course; the second pass confirms the delete.
            tap(answer)
        }
        assertEquals("", cell(9).text)
        // Deleting must remove the course row and clear the link in every cell.
        assertEquals(0, LitePal.where("id > 0").find(CourseModel::class.java).size)
        assertEquals(0, LitePal.where("courseModel_id > 0").find(ScheduleDetailsModel::class.java).size)
    }

    @Test
    fun addThenChangeCourse() {
        cell(4).performClick()
        edit("英语")
        assertEquals("英语", cell(4).text)
        cell(4).performClick()
        tap("修改")
        edit("物理")
        assertEquals("物理", cell(4).text)
        // 数学 plus one added course, so renaming updated the added row rather than inserting a
        // third.
        assertEquals(2, LitePal.where("id > 0").find(CourseModel::class.java).size)
    }
}
