package com.torvavel.cdservice.module.permission;

/**
 * 向用户解释权限用途后，由解释界面决定继续申请还是放弃。
 */
public interface Rationale {

    /**
     * 放弃本次申请。
     */
    void cancel();

    /**
     * 继续申请权限。
     */
    void resume();
}
