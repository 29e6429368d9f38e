package com.mireto.browser.download;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.broadcast.XDownloadReceiver;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.http.ServerTests;
import com.mireto.browser.upgrade.model.CheckUpgradeModel;
import com.mireto.browser.upgrade.widget.UpgradeSelfDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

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
        // the download folder is fixed when the app first loads; keep external storage where it was then
        ShadowEnvironment.setExternalStorageDirectory(new File(XDownloadConstants.PRIZEBROWSER_FILENAME).getParentFile().toPath());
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

    @Test
    public void downloadScreenShowsProgressPausesResumesFromBytesAndDeletes() throws Exception {
        byte[] full = data("notes.txt");
        int half = full.length / 2;
        String url = "http://files.example/download/notes.txt";
        // a download the last run left half done
        DownloadTask old = OkDownload.getInstance().request(url, OkGo.get(url)).fileName("notes.txt").extra1("doc");
        new File(old.progress.folder).mkdirs();
        Files.write(new File(old.progress.filePath).toPath(), Arrays.copyOf(full, half));
        old.progress.currentSize = half;
        old.progress.totalSize = full.length;
        old.progress.fraction = half / (float) full.length;
        old.progress.status = Progress.PAUSE;
        old.save();
        OkDownload.getInstance().removeTask(url);
        CountDownLatch release = new CountDownLatch(1);
        server.addRoute(r -> r.path.equals("/hold/hold.txt") && hold(release)
                ? new StubServer.Response(200, "text/plain", full) : null);

        DownloadActivity activity = openDownloads();
        RecyclerView running = list(activity, 0);
        assertEquals(1, running.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.download_status_paused), rowText(running, 0, R.id.download_item_status));
        assertEquals("50.00%", rowText(running, 0, R.id.download_item_percent));

        running.getChildAt(0).findViewById(R.id.download_item_action_img).performClick();
        await(() -> OkDownload.getInstance().getTask(url).progress.status == Progress.FINISH);
        List<StubServer.Request> asked = server.received("/download/notes.txt");
        assertEquals("bytes=" + half + "-", asked.get(asked.size() - 1).header("Range"));
        assertArrayEquals(full, Files.readAllBytes(new File(old.progress.filePath).toPath()));
        await(() -> list(activity, 1).getAdapter().getItemCount() == 1 && running.getAdapter().getItemCount() == 0);

        String holdUrl = "http://files.example/hold/hold.txt";
        AIDLUtils.onStartServiceDownload(app, holdUrl, "doc", "hold.txt");
        deliverStartedService();
        await(() -> !server.received("/hold/hold.txt").isEmpty() && running.getChildCount() == 1);
        running.getChildAt(0).findViewById(R.id.download_item_action_img).performClick();
        release.countDown();
        await(() -> true);
        assertEquals(Progress.PAUSE, OkDownload.getInstance().getTask(holdUrl).progress.status);
        assertEquals(activity.getString(R.string.download_status_paused), rowText(running, 0, R.id.download_item_status));

        ((DownloadViewPager) activity.findViewById(R.id.downlaoder_viewpager)).setCurrentItem(1);
        activity.findViewById(R.id.downloader_edit_tv).performClick();
        await(() -> true);
        RecyclerView finished = list(activity, 1);
        ((CheckBox) finished.getChildAt(0).findViewById(R.id.download_item_checkbox)).setChecked(true);
        assertTrue(activity.findViewById(R.id.downloader_delete_tv).isEnabled());
        activity.findViewById(R.id.downloader_delete_tv).performClick();
        await(() -> finished.getAdapter().getItemCount() == 0);
        assertFalse(new File(old.progress.filePath).exists());
        assertEquals(1, DownloadManager.getInstance().getAll().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloader_edit_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.downloader_delete_tv).getVisibility());
    }

    @Test
    public void finishedFilesOpenWithTheirViewerAndApkWithInstaller() throws Exception {
        download("notes.txt", "doc");
        download("com.mireto.browser-1.4.0.apk", "apk");
        RecyclerView finished = list(openDownloads(), 1);
        assertEquals("com.mireto.browser-1.4.0.apk", rowText(finished, 0, R.id.download_item_name));

        finished.getChildAt(1).findViewById(R.id.download_item_action_btn).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.mireto.browser.fileProvider", view.getData().getAuthority());

        finished.getChildAt(0).findViewById(R.id.download_item_action_btn).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void upgradeCheckLeadsToDialogDownloadAndInstallOffer() {
        ServerTests.loadConfig();
        AtomicReference<AppInfo> found = new AtomicReference<>();
        new CheckUpgradeModel(app, new CheckUpgradeModel.OnUpgradeCheckListener() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onSuccess(AppInfo info, int id) {
                found.set(info);
            }
        }).sendUpgradeRequest();
        await(() -> found.get() != null);
        assertEquals("4", found.get().getPackage_version());

        // as the settings screen shows the service's answer
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<UpgradeSelfDialog> shown = new AtomicReference<>();
        XDownloadReceiver receiver = new XDownloadReceiver();
        receiver.registXDownloadCallback((info, inexist, action) -> {
            UpgradeSelfDialog dialog = new UpgradeSelfDialog(activity, R.style.upgrade_dialog, info, inexist);
            dialog.show();
            shown.set(dialog);
        });
        app.registerReceiver(receiver, new IntentFilter(XDownloadService.XDOWNLOAD_BROADCAST_ACTION_FROMSET));

        AIDLUtils.doUpgradeInfo(app, found.get(), XDownloadService.START_UPGRADE_INFO_FROMSET);
        deliverStartedService();
        await(() -> shown.get() != null);
        assertEquals(View.GONE, shown.get().findViewById(R.id.upgrade_download_finish).getVisibility());
        shown.get().findViewById(R.id.upgrade_sure_Btn).performClick();
        deliverStartedService();
        File apk = new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
        await(() -> OkDownload.getInstance().getTask(found.get().getDownload_url()) != null
                && OkDownload.getInstance().getTask(found.get().getDownload_url()).progress.status == Progress.FINISH);
        assertTrue(apk.exists());

        shown.set(null);
        AIDLUtils.doUpgradeInfo(app, found.get(), XDownloadService.START_UPGRADE_INFO_FROMSET);
        deliverStartedService();
        await(() -> shown.get() != null);
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.upgrade_download_finish).getVisibility());
        shown.get().findViewById(R.id.upgrade_sure_Btn).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        app.unregisterReceiver(receiver);
    }

    @Test
    public void savePathDialogNamesTheFolderNewDownloadsGoTo() {
        DownloadActivity activity = openDownloads();
        activity.findViewById(R.id.downloader_save_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String folder = shadowOf(dialog).getMessage().toString();

        String url = "http://files.example/download/notes.txt";
        AIDLUtils.onStartServiceDownload(app, url, "doc", "notes.txt");
        deliverStartedService();
        await(() -> OkDownload.getInstance().getTask(url).progress.status == Progress.FINISH);
        assertEquals(new File(folder, "notes.txt").getAbsolutePath(), OkDownload.getInstance().getTask(url).progress.filePath);
        assertTrue(new File(folder, "notes.txt").exists());
    }

    @Test
    public void silentUpgradeDownloadsAgainAnApkThatFailsItsMd5() {
        String url = "http://files.example/download/com.mireto.browser-1.4.0.apk";
        AppInfo info = new AppInfo("浏览器", "com.mireto.browser", "http://files.example/icon.png", "1.4.0", "4", "",
                url, "00000000000000000000000000000000", 623, 1, "", "");
        AIDLUtils.doUpgradeInfoSilent(app, info);
        deliverStartedService();
        await(() -> OkDownload.getInstance().getTask(url).progress.status == Progress.FINISH);
        int asked = server.received("/download/com.mireto.browser-1.4.0.apk").size();

        AIDLUtils.doUpgradeInfoSilent(app, info);
        deliverStartedService();
        await(() -> server.received("/download/com.mireto.browser-1.4.0.apk").size() == asked + 1
                && OkDownload.getInstance().getTask(url).progress.status == Progress.FINISH);
    }

    @Test
    public void screenOffChecksSilentlyForAnUpgradeOnceTheConfigIsIn() {
        int asked = server.received("/api/package/upgrade/get").size();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> true);
        assertEquals(asked, server.received("/api/package/upgrade/get").size());

        ServerTests.loadConfig();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent silent = shadowOf(app).getNextStartedService();
        assertEquals(XDownloadService.START_UPGRADE_SILENT, silent.getIntExtra(XDownloadService.XDOWNLOAD_TYPE, 0));
        assertEquals("4", ((AppInfo) silent.getSerializableExtra(XDownloadService.XDOWNLOAD_UPGRADE_INFO)).getPackage_version());
    }

    @Test
    public void apkFinishingAfterTheScreenClosedIsStillOfferedForInstall() throws Exception {
        byte[] full = data("notes.txt");
        CountDownLatch release = new CountDownLatch(1);
        server.addRoute(r -> r.path.equals("/hold/app.apk") && hold(release)
                ? new StubServer.Response(200, "application/octet-stream", full) : null);
        String url = "http://files.example/hold/app.apk";
        AIDLUtils.onStartServiceDownload(app, url, "apk", "app.apk");
        deliverStartedService();
        await(() -> !server.received("/hold/app.apk").isEmpty());
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        await(() -> list(controller.get(), 0).getChildCount() == 1);
        controller.pause().stop().destroy();
        release.countDown();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The network of a download that does not answer until released. */
    private static boolean hold(CountDownLatch release) {
        try {
            return release.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    private void download(String name, String type) {
        String url = "http://files.example/download/" + name;
        OkDownload.getInstance().request(url, OkGo.get(url)).fileName(name).extra1(type).save().start();
        await(() -> OkDownload.getInstance().getTask(url).progress.status == Progress.FINISH);
    }

    /** Runs the service commands started so far, waiting for one that carries a command type. */
    private void deliverStartedService() {
        boolean typed = false;
        while (!typed) {
            await(() -> shadowOf(app).peekNextStartedService() != null);
            Intent intent = shadowOf(app).getNextStartedService();
            typed = intent.hasExtra(XDownloadService.XDOWNLOAD_TYPE);
            service.onStartCommand(intent, 0, 1);
        }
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
