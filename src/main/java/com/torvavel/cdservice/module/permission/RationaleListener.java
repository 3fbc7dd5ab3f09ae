/*
 * Callback that Permission.send uses to explain a request before asking again; the Rationale
 * passed in is answered with resume or cancel.
 */
package com.torvavel.cdservice.module.permission;

/**
 * 需要向用户说明权限用途时回调（用户曾拒绝过该权限）。
 */
public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
