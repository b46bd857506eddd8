/*
 * Provides a live wallpaper that draws the image named by the "wallpaper" preference, which may be
 * a web address or a local file. The image is scaled to cover the target size and cropped to its
 * center. Each engine redraws on a new thread whenever its surface is created, changed or becomes
 * visible, reloading the image each time. While the service lives, a timer checks every 5 seconds
 * whether MonitoringService is running. If it is not, the timer shows a toast on the main thread
 * and calls NotificationUtil.toggleNotificationService.
 */
package com.zenvafen.elves.service;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvafen.elves.util.NotificationUtil;
import com.zenvafen.elves.util.PreferencesUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WallpaperService extends android.service.wallpaper.WallpaperService {
    /**
     * Set in onCreate: width from the resource metrics, height from the real display metrics,
     * which include the system bars.
     */
    public static int SCREEN_WIDTH;//屏幕宽度
    public static int SCREEN_HEIGHT;//屏幕高度

    private static String TAG = "PETS_Wall";

    /**
     * Created in onCreate and cancelled in onDestroy; it runs the service check on its own thread.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    public void onCreate() {
        initScreenSize(getApplicationContext());
        super.onCreate();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the toast is posted to the main looper. While the
                // service stays down, the toast and the toggle repeat every 5 seconds.
                if (!isServiceWork(WallpaperService.this, "com.zenvafen.elves.service.MonitoringService")) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(WallpaperService.this, "\u670d\u52a1\u672a\u542f\u52a8", Toast.LENGTH_SHORT).show());
                    NotificationUtil.toggleNotificationService(WallpaperService.this);
                }
            }
        };
        // The first run has no delay; later runs follow every 5000 ms.
        timer.schedule(task, 0, 5000);
    }

    /**
     * Opens the system live-wallpaper preview preset to this component, rather than starting the
     * service directly.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, WallpaperService.class));
        context.startActivity(intent);
    }


    /**
     * Matches serviceName against the full class name of each running service; an empty list or no
     * match gives false. On newer Android releases getRunningServices lists only the caller's own
     * services, which still covers a service of this app.
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String className = myList.get(i).service.getClassName();
            if (className.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    @Override
    public void onDestroy() {
        // Both are cancelled so the 5-second check stops with the service.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public Engine onCreateEngine() {
        // Each request gets a fresh engine, and each engine keeps its own holder.
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine {

        /**
         * The latest surface holder; setWallpaper draws into it from background threads.
         */
        public SurfaceHolder holder;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.e(TAG, "onSurfaceCreated");
            super.onSurfaceCreated(holder);
            this.holder = holder;
            // Drawing may need a network fetch, so it runs off the main thread.
            new Thread(this::setWallpaper).start();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e(TAG, "onSurfaceChanged");
            this.holder = holder;
            // Redraws after a size or format change.
            new Thread(this::setWallpaper).start();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.e(TAG, "onVisibilityChanged");
            // Only becoming visible triggers a redraw; hiding does nothing.
            if (visible) {
                new Thread(this::setWallpaper).start();
            }
        }

        /**
         * Reloads the image from the preference, possibly over the network, on every call. The
         * engine's callbacks run on the main thread, so they call this on a thread of their own.
         * Does nothing when there is no holder or no canvas.
         */
        private void setWallpaper() {
            if (holder != null) {
                final Canvas canvas = holder.lockCanvas();// 获取画布


                if (null != canvas) {
                    // The target size is the desired wallpaper size in portrait orientation, not
                    // the surface size.
                    DisplayMetrics dm = setWallpaperManagerFitScreen(WallpaperService.this);

                    PreferencesUtil preferencesUtil = new PreferencesUtil(WallpaperService.this);
                    String wallpaper = preferencesUtil.getStringValue("wallpaper");
                    // A missing or undecodable image gives null, and the canvas is then posted
                    // without drawing.
                    Bitmap samllBitmap = url2Bitmap(wallpaper);

                    if (null != samllBitmap) {

                        Bitmap bitmap = centerCrop(samllBitmap, dm);

                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        Paint paint = new Paint();
                        // The same rect serves as source and destination, so the cropped bitmap is
                        // drawn unscaled from the top-left corner. It fills the screen because it
                        // was cropped to dm.
                        canvas.drawBitmap(bitmap, src, src, paint);
                    }
                    // 画布必须释放, 否则之后无法再次绘制
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Must run before SCREEN_WIDTH and SCREEN_HEIGHT are read; onCreate calls it before anything
     * else.
     */
    public static void initScreenSize(Context context) {
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        SCREEN_HEIGHT = getRealHeight(context);

    }

    public static int getRealHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 网络地址换Bitmap
     */
    public static Bitmap url2Bitmap(String path) {
        Bitmap bmp = null;
        try {
            if (path.contains("http://") || path.contains("https://")) {
                URL url = new URL(path);
                URLConnection conn = url.openConnection();
                int len = ((HttpURLConnection) conn).getContentLength();
                conn.connect();
                // 长度未知时(-1)使用默认缓冲区；出错时流也会关闭
                try (InputStream is = conn.getInputStream();
                     BufferedInputStream bis = len > 0 ? new BufferedInputStream(is, len) : new BufferedInputStream(is)) {
                    bmp = BitmapFactory.decodeStream(bis);// 用于解析BitMap
                }
            } else {
                bmp = createBitmap(path);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return bmp;
    }

    /**
     * 网络地址换Bitmap
     */
    public static Bitmap url2BitmapOrThrow(String path) throws Exception {
        Bitmap bmp;
        if (path.contains("http://") || path.contains("https://")) {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            int len = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            // 长度未知时(-1)使用默认缓冲区；出错时流也会关闭
            try (InputStream is = conn.getInputStream();
                 BufferedInputStream bis = len > 0 ? new BufferedInputStream(is, len) : new BufferedInputStream(is)) {
                bmp = BitmapFactory.decodeStream(bis);// 用于解析BitMap
            }
        } else {
            bmp = createBitmap(path);
        }
        return bmp;
    }

    public static Bitmap createBitmap(final String path) {
        // Null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, getBitmapOption());
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                null, true);
    }

    /**
     * Sample size 1 decodes at full resolution; a garbage collection is requested first.
     */
    private static BitmapFactory.Options getBitmapOption() {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        return options;
    }

    /**
     * Suggests the real screen size as the desired wallpaper size, then reads the desired minimum
     * back and puts the smaller side as width. Example: a desired minimum of 2400 wide and 1080
     * high gives width 1080 and height 2400. Only width and height are set in the result.
     */
    public static DisplayMetrics setWallpaperManagerFitScreen(Context context) {
        Context appContext = context.getApplicationContext();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int width = realDisplayMetrics.widthPixels;
        int height = realDisplayMetrics.heightPixels;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperManager.suggestDesiredDimensions(width, height);
        DisplayMetrics dm = new DisplayMetrics();
        if (wallpaperManager.getDesiredMinimumWidth() > wallpaperManager.getDesiredMinimumHeight()) {
            dm.widthPixels = wallpaperManager.getDesiredMinimumHeight();
            dm.heightPixels = wallpaperManager.getDesiredMinimumWidth();
        } else {
            dm.widthPixels = wallpaperManager.getDesiredMinimumWidth();
            dm.heightPixels = wallpaperManager.getDesiredMinimumHeight();
        }
        return dm;
    }

    /**
     * Scales the image to cover the target, then crops its center, so the result is no larger than
     * dm on either side.
     */
    public static Bitmap centerCrop(Bitmap bitmap, DisplayMetrics dm) {
        return cropCenter(scaleBitmapToContainScreen(bitmap, dm), dm);
    }

    /**
     * Keeps the aspect ratio and sizes one side so both reach at least the target. Example: for a
     * target 1080 wide and 2400 high (rate 2.22) and a 1000 by 1000 image (rate 1.0), the image is
     * flatter, so width becomes 2400 / 1.0 = 2400 and the result is 2400 by 2400.
     */
    private static Bitmap scaleBitmapToContainScreen(Bitmap bitmap, DisplayMetrics dm) {
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        double screenRate = (double) screenHeight / screenWidth;
        double bitmapRate = (double) bitmap.getHeight() / bitmap.getWidth();
        if (bitmapRate < screenRate) {
            screenWidth = (int) (screenHeight / bitmapRate);
        } else {
            screenHeight = (int) (screenWidth * bitmapRate);
        }
        return Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
    }

    /**
     * Cuts a window centered along the axis that overhangs the target. On the other axis each
     * branch takes the smaller of bitmap and target, so the window stays inside the bitmap.
     * Example: 2400 by 2400 against 1080 by 2400 starts at x = (2400 - 1080) / 2 = 660 and keeps
     * 1080 by 2400.
     */
    private static Bitmap cropCenter(Bitmap bitmap, DisplayMetrics dm) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        if (bitmapWidth > screenWidth) {
            if (screenHeight > bitmapHeight) {
                return Bitmap.createBitmap(bitmap, (bitmapWidth - screenWidth) / 2, 0, screenWidth, bitmapHeight);
            } else {
                return Bitmap.createBitmap(bitmap, (bitmapWidth - screenWidth) / 2, 0, screenWidth, screenHeight);
            }
        } else if (bitmapHeight > screenHeight) {
            if (screenWidth > bitmapWidth) {
                return Bitmap.createBitmap(bitmap, 0, (bitmapHeight - screenHeight) / 2, bitmapWidth, screenHeight);
            } else {
                return Bitmap.createBitmap(bitmap, 0, (bitmapHeight - screenHeight) / 2, screenWidth, screenHeight);
            }
        } else {
            // Neither side exceeds the target, so the whole bitmap is kept.
            return Bitmap.createBitmap(bitmap);
        }
    }
}
