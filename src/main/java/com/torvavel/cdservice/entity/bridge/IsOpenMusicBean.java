/*
 * Wraps a single flag, which as a primitive boolean reads false until set.
 */
package com.torvavel.cdservice.entity.bridge;

public class IsOpenMusicBean {
    private boolean is_open_music;

    public boolean isIs_open_music() {
        return is_open_music;
    }

    public void setIs_open_music(boolean is_open_music) {
        this.is_open_music = is_open_music;
    }
}
