/*
 * A week whose weekTime is the ISO date of its first day. Both lists are null until findModels
 * runs, which loads the time rows by id, the cells by row then column, and each cell's course.
 */
package tai.mengzhu.circle.entity.database;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.List;

public class ScheduleModel extends LitePalSupport {
    public long id;
    public String weekTime;
    public List<ScheduleTimeModel> timeModels;
    public List<ScheduleDetailsModel> detailsModels;

    public void findModels() {
        String id = String.valueOf(this.id);
        timeModels = LitePal.where("scheduleModel_id = ?", id).order("id").find(ScheduleTimeModel.class);
        detailsModels = LitePal.where("scheduleModel_id = ?", id).order("positionY, positionX").find(ScheduleDetailsModel.class);
        for (ScheduleDetailsModel detailsModel : detailsModels) detailsModel.findCourseModel();
    }
}
