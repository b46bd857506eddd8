// 代替 XXPermissions 权限库的 OnPermissionCallback：申请结果回调
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** granted 为已授予的那部分权限，all 表示申请的权限全部授予 */
    void onGranted(List<String> granted, boolean all);

    /** denied 为被拒绝的其余权限，never 表示其中有被永久拒绝（不再询问）的 */
    default void onDenied(List<String> denied, boolean never) {
    }
}
