/*
 * Copies a bundled raw-resource SQLite database to external storage on first use and opens it from
 * there.
 */
package app.bazi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.raldator.getname.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DictionaryDbHelper {
    /**
     * This is the external storage root when storage is mounted, and a fixed fallback path
     * otherwise.
     */
    public static final String externalDir = Environment.getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath()
            : "/mnt/sdcard";
    public static final String dictionaryDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/dictionary";

    public static SQLiteDatabase openDictionary(Context context){
        try{
            int api = Build.VERSION.SDK_INT;
            // Above API 28 the file sits in the storage root; otherwise it goes in the dictionary
            // folder.
            String dest = (api > 28 ? externalDir : dictionaryDir) + "/" + "dictionary_X.db";
            File dir = new File(api > 28 ? externalDir : dictionaryDir);
            if (!dir.exists()) {
                // mkdir creates only the last level of the path.
                dir.mkdir();
            }

            if (!(new File(dest)).exists()) {
                // The copy is written beside the file and renamed once whole, so a copy that fails
                // partway is made again on the next call. Both streams close either way.
                File part = new File(dest + ".part");
                try (InputStream is = context.getResources().openRawResource(R.raw.test);
                     FileOutputStream fos = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                }
                part.renameTo(new File(dest));
            }

            // Opens the database read-write, creating the file if it is absent.
            return SQLiteDatabase.openOrCreateDatabase(dest, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
