package com.mireto.browser.download;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.fragment.DownloadTaskListFragment;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.web.callback.DownloadFileListener;
import com.mireto.download.OkGo;
import com.mireto.download.db.DownloadManager;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.OkDownload;
import com.mireto.download.okserver.download.DownloadTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private Application app;
    private StubServer server;
    private XDownloadService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().removeAllStickyEvents();
        service = Robolectric.buildService(XDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XDownloadService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.remove(true);
        }
        await(() -> true);
    }

    @Test
    public void pageDownloadIsQueuedInServiceAndShowsInFinishedTab() throws Exception {
        String url = "http://files.example/download/notes.txt";
        new DownloadFileListener(app).onDownloadStart(url, "UA", "", "text/plain", 0);
        deliverStartedService();
        File saved = new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME, "notes.txt");
        await(() -> OkDownload.getInstance().getTask(url) != null
                && OkDownload.getInstance().getTask(url).progress.status == Progress.FINISH);
        assertArrayEquals(data("notes.txt"), Files.readAllBytes(saved.toPath()));
        assertEquals(1, DownloadManager.getInstance().getFinished().size());

        DownloadActivity activity = openDownloads();
        assertEquals("notes.txt", rowText(list(activity, 1), 0, R.id.download_item_name));
        assertEquals(0, list(activity, 0).getAdapter().getItemCount());
    }

    private void deliverStartedService() {
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    private DownloadActivity openDownloads() {
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        await(() -> true);
        return controller.get();
    }

    private static RecyclerView list(DownloadActivity activity, int page) {
        DownloadViewPager pager = activity.findViewById(R.id.downlaoder_viewpager);
        DownloadTaskListFragment fragment = (DownloadTaskListFragment)
                ((com.mireto.browser.download.adapter.DownloadPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment.getRecyclerView();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static byte[] data(String name) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            return in.readAllBytes();
        }
    }
}
