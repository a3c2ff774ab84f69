/*
 * A course row stored through LitePal: its id and title.
 */
package tai.mengzhu.circle.entity.database;

import org.litepal.crud.LitePalSupport;

public class CourseModel extends LitePalSupport {
    public long id;
    public String courseTitle;
}
