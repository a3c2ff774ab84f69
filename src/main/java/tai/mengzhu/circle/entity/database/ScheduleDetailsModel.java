/*
 * A week grid cell at column positionX and row positionY, tied to its week by scheduleModel_id and
 * optionally to a course by courseModel_id.
 */
package tai.mengzhu.circle.entity.database;

import android.util.Log;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.List;

public class ScheduleDetailsModel extends LitePalSupport {
    public long id;
    public long scheduleModel_id;
    public Long courseModel_id;
    public int positionX;
    public int positionY;
    public CourseModel courseModel;

    public CourseModel findCourseModel() {
        // The subquery reads the link from the saved row, and both fields are then reset from the
        // result, null when there is none.
        List<CourseModel> courses = LitePal.where("id = (SELECT courseModel_id FROM ScheduleDetailsModel WHERE id = ?)",
                String.valueOf(id)).find(CourseModel.class);
        courseModel = courses.isEmpty() ? null : courses.get(0);
        courseModel_id = courseModel == null ? null : courseModel.id;
        return courseModel;
    }

    public void print() {
        Log.d("ScheduleDetailsModel", positionX + "," + positionY + ": " + courseModel_id);
    }
}
