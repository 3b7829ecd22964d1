/*
 * Drives the in-app update end to end, reading the offered release from the apiCode 10003
 * response. It starts MainActivity and accepts the update prompt. It then waits for the download
 * to end in an install intent for the saved APK. Finally it checks that file and the download
 * dialog's final progress.
 */
package com.brinenex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinenex.config.SysConstant;
import com.brinenex.widget.dialog.UpdateAppDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    @Test
    public void newerReleaseIsDownloadedAndInstalled() throws Exception {
        JSONObject offered = api("apiCode", "10003").getJSONObject("data");
        String apkUrl = offered.getString("apk");
        MainActivity main = start(MainActivity.class);
        // The update prompt appears asynchronously, so the test polls for it instead of checking
        // right after start.
        waitFor(() -> dialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) dialog();
        assertEquals(offered.getString("description"),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() instanceof UpdateAppDialog);
        Dialog download = dialog();

        // The test waits for the install intent rather than for the download itself; the progress
        // checks below confirm the download had reached 100% by then.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The APK is expected under APP_PATH_ROOT, named after the URL's last segment; e.g. a URL
        // ending /v2/app.apk gives APP_PATH_ROOT + app.apk.
        File apk = new File(SysConstant.APP_PATH_ROOT + apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(apk.length() > 6144);
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.mprogressBar)).getProgress());
        assertEquals("下载进度  100%", ((TextView) download.findViewById(R.id.textview_down_jin)).getText().toString());
    }
}
