// 测试环境用：Robolectric 4.18.1 的 ShadowWallpaperManager 有这个类型（Android 16 才有）的字段，
// 在 sdk 35 的 android-all 里找不到它，WallpaperManager 便无法初始化。只需要这个类存在。
package android.app.wallpaper;

public final class WallpaperDescription {
}
