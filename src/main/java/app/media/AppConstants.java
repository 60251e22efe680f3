/*
 * Holds app-wide static values used across the player: the folder where cut videos are saved,
 * several activity request codes, two intent extra keys and a cut flag.
 */
package app.media;

import android.os.Environment;

public class AppConstants {
    /**
     * Built once, when the class loads, by appending /DCIM/VideoPlayerCut to the external storage
     * root.
     */
    public static final String cutDirectory = Environment.getExternalStorageDirectory() + "/DCIM/VideoPlayerCut";
    public static int requestCodeFirst = 10003;
    public static int requestCodeSecond = 10006;
    public static int requestCodeThird = 10008;
    public static String hideMediaKey = "intent_key_hide_media";
    public static String hideMediasKey = "intent_key_hide_medias";
    public static int requestCodeFourth = 10010;
    public static int requestCodeFifth = 10009;
    public static int requestCodeSixth = 10011;
    public static boolean cutFlagEnabled = false;
}
