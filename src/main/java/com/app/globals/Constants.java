package com.app.globals;

/**
 * Fixed values shared by the screens.
 */
public class Constants {

    // Font files under src/main/assets
    public static final String NORMAL_FONT = "fonts/font_regular.ttf";
    public static final String BOLD_FONT = "fonts/font_bold.ttf";

    // Folder on external storage where the PDF reports are written
    public static final String MediaFolderName = "DailyAttendance";

    // Indexed by Calendar.MONTH
    public static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
}
