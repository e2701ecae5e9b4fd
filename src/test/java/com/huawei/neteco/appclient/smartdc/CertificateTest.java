/*
 * Tests the certificate import screen, ChangeCertActivity, with files written to the Download
 * folder under StoragePathUtils.getStoragePath(). Which certificate MyApplication's communicator
 * trusts is judged by whether sendRequest("1003", null) returns a result. The folder is emptied
 * before each test, so importOnly finds exactly the file the test wrote. importOnly asserts a
 * single listed entry, picks it, confirms the dialog and returns the toast shown.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.huawei.neteco.appclient.smartdc.ui.activity.share.ChangeCertActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.StoragePathUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Import a server certificate from storage: the chosen file replaces the app's certificate and the
 * next request trusts only that one.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Before
    public void emptyStorage() {
        // inStorage("") is the Download folder itself; inStorage has created it, so listFiles gets
        // a directory to read.
        File[] files = inStorage("").listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    private File inStorage(String name) {
        // Storage must report as mounted before its path is looked up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(StoragePathUtils.getStoragePath(), "Download");
        dir.mkdirs();
        return new File(dir, name);
    }

    private void copy(InputStream in, File to) throws Exception {
        // try-with-resources closes the stream after the copy, and REPLACE_EXISTING lets a name be
        // written again.
        try (InputStream stream = in) {
            Files.copy(stream, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Opens the import screen, picks the only file listed, confirms, and returns the toast. */
    private String importOnly() {
        ChangeCertActivity screen = Robolectric.buildActivity(ChangeCertActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.cert_item_list);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return lastToast();
    }

    @Test
    public void importedCertificateIsTheOneTheNextRequestTrusts() throws Exception {
        Server.start();
        // With the app's own certificate, the request gets an answer. After other.cer is imported,
        // it returns null.
        assertNotNull(MyApplication.getCommunicator().sendRequest("1003", null));
        File other = inStorage("other.cer");
        copy(getClass().getResourceAsStream("/other.cer"), other);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cert_change_success), importOnly());
        assertNull(MyApplication.getCommunicator().sendRequest("1003", null));

        // other.cer is removed so the listing holds only server.cer, copied from the assets.
        // Importing it brings the answer back.
        other.delete();
        copy(RuntimeEnvironment.getApplication().getAssets().open("server.cer"), inStorage("server.cer"));
        importOnly();
        assertNotNull(MyApplication.getCommunicator().sendRequest("1003", null));
    }

    @Test
    public void aFileOverOneMegabyteIsRefusedAndNoneFoundIsSaid() throws Exception {
        ChangeCertActivity empty = Robolectric.buildActivity(ChangeCertActivity.class).setup().get();
        View none = empty.findViewById(R.id.cert_none_text);
        // Storage is empty at this point, so the screen shows cert_none_text.
        await(() -> none.getVisibility() == View.VISIBLE);

        // 1024 * 1024 + 1 bytes is one byte over a megabyte, and the import is refused with
        // cert_over_max_size.
        Files.write(inStorage("big.cer").toPath(), new byte[1024 * 1024 + 1]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cert_over_max_size), importOnly());
    }
}
