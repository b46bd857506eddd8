/*
 * Tests the live wallpaper flow. An image is picked from the result screen, its path is saved
 * under the "wallpaper" preference, and the system live-wallpaper chooser is launched.
 * WallpaperService then draws that image and checks whether MonitoringService is running.
 * ShadowHints keeps WallpaperManager's size hints in static fields, so whatever size the service
 * suggests can be read back. draw() gives the engine a proxy SurfaceHolder whose lockCanvas paints
 * into a plain Bitmap, and tests poll its pixels with Host.await because the wallpaper loads and
 * draws on its own thread. NATIVE graphics mode gives bitmaps real pixels that can be compared.
 */
package com.zenvafen.elves.service;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvafen.elves.PhoneMedia;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.SettingResultActivityTest;
import com.zenvafen.elves.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;

import host.Host;

import static com.zenvafen.elves.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperServiceTest.ShadowHints.class)
public class WallpaperServiceTest {

    private Context mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Host.server();
        // Pictures are saved under external storage, so it must report as mounted for the image
        // code paths to run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    //系统壁纸服务：记下应用建议的壁纸大小
    @Implements(WallpaperManager.class)
    public static class ShadowHints extends ShadowWallpaperManager {
        /**
         * Static, so a value suggested through one WallpaperManager instance is seen by any other;
         * before any suggestion both read 0.
         */
        private static int sWidth, sHeight;

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
            sWidth = width;
            sHeight = height;
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            return sWidth;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return sHeight;
        }
    }

    private static File picture(String name, Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the exact colours survive and can later be
            // compared pixel for pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    //系统给动态壁纸的画面：画到 screen 上（壁纸在自己的线程里载入并画出）
    private static Engine draw(WallpaperService service, Bitmap screen) {
        // Only lockCanvas does real work, returning a canvas over screen; other methods that
        // return boolean get false and the rest get null, which covers void calls such as
        // unlockCanvasAndPost.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? new Canvas(screen)
                                : method.getReturnType() == boolean.class ? false : null);
        Engine engine = service.onCreateEngine();
        // Per the comment above, loading and drawing then run on the wallpaper's own thread, so
        // callers must poll screen rather than check it at once.
        engine.onSurfaceCreated(holder);
        return engine;
    }

    private static Bitmap screen() {
        // The bitmap uses the service's own screen constants, so the crop and scale match what it
        // computes for the real surface.
        return Bitmap.createBitmap(WallpaperService.SCREEN_WIDTH, WallpaperService.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void setALiveWallpaper() throws IOException {
        PhoneMedia.install();
        // Registering one image in the media store makes the picker list exactly one row, which
        // the later await relies on.
        File image = PhoneMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, "cover.png", 0,
                Files.readAllBytes(new File("stubs/server/files/cover.png").toPath()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        // Reuses another test's steps to reach the result screen right after a charge sound is
        // set.
        Activity result = SettingResultActivityTest.afterSettingAChargeSound();
        // That flow leaves a hint dialog open, and it is cancelled before the wallpaper button is
        // tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHint_cancel));
        tap(result.findViewById(R.id.tvActSettingResult_wallpaper));
        assertEquals("请选择壁纸", ShadowToast.getTextOfLatestToast());
        Activity picker = Host.follow(result);
        // The picker has no view ids to look up, so the list is reached by position: the second
        // child of the first view under the content root.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(Host.await(() -> list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Choosing the row saves the image's file path under the "wallpaper" preference.
        assertEquals(image.getPath(), new PreferencesUtil(mApp).getStringValue("wallpaper"));
        // The result screen then asks the system to change the live wallpaper to this app's
        // WallpaperService.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(mApp, WallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        //用户确认后系统启动壁纸服务
        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        // Starting the service stands for the system doing so once the user confirms in the
        // chooser.
        Bitmap screen = screen();
        draw(controller.get(), screen);
        // The centre pixel must become the colour at the centre of cover.png, which shows the
        // chosen image was loaded and drawn.
        assertTrue(Host.await(() -> Color.rgb(0x4a, 0x90, 0xe2) == screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2)));
        //监听服务没有运行：提示并重新启用
        assertTrue(Host.await(() -> "服务未启动".equals(ShadowToast.getTextOfLatestToast())));
        // Destroying the controller stops the service so it does not run on into the next test.
        controller.destroy();
    }

    @Test
    public void wideImageIsCroppedToTheCentre() throws IOException {
        // A 300 by 100 image is painted red, and then its middle third is painted blue.
        Bitmap bands = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        new Canvas(bands).drawColor(Color.RED);
        Canvas canvas = new Canvas(bands);
        // The clip limits the second drawColor to x from 100 to 200, the blue square in the
        // middle.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        // The path is written straight into the preference, skipping the picker.
        new PreferencesUtil(mApp).putStringValue("wallpaper", picture("bands.png", bands).getPath());
        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        Bitmap screen = screen();
        draw(controller.get(), screen);
        // Both the left and right edge pixels of the screen must be blue, so the red side bands
        // were cut away rather than squeezed into view.
        assertTrue(Host.await(() -> Color.BLUE == screen.getPixel(0, screen.getHeight() / 2)
                && Color.BLUE == screen.getPixel(screen.getWidth() - 1, screen.getHeight() / 2)));
        controller.destroy();
    }

    @Test
    public void runningListenerNeedsNoRestart() {
        // The monitoring service is reported as running, so the wallpaper's check should find it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(mApp, MonitoringService.class);
        ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));
        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        Host.idle(300);
        // While it is listed, no "service not started" toast may appear.
        assertNull(ShadowToast.getTextOfLatestToast());
        //监听服务停止后，下一次（5秒内）检查时提示
        shadowOf(am).setServices(Collections.emptyList());
        assertTrue(Host.await(() -> "服务未启动".equals(ShadowToast.getTextOfLatestToast())));
        controller.destroy();
    }
}
