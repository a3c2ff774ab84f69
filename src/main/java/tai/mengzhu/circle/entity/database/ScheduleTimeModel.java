/*
 * One time row of a week, linked by scheduleModel_id, holding its display text.
 */
package tai.mengzhu.circle.entity.database;

import org.litepal.crud.LitePalSupport;

public class ScheduleTimeModel extends LitePalSupport {
    public long id;
    public long scheduleModel_id;
    public String time;
}
