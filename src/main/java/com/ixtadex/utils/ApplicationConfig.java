package com.ixtadex.utils;

import android.os.Environment;

/**
 * Where the Thai sound pack comes from and where it is kept.
 */
public class ApplicationConfig {

    /** The folder the downloaded sound archive is stored in. */
    public static String PATH_FILE_SOUND = Environment.getExternalStorageDirectory()
            + "/Android/data/com.ixtadex.classifier/sound";

    /** The folder the archive is extracted into; it holds th_sound/. */
    public static String PATH_FILE_SOUND_ZIP = PATH_FILE_SOUND + "/unzip";

    public static String DOWNLOAD_SOUND_URL = "http://download.example/soundapp.zip";
}
