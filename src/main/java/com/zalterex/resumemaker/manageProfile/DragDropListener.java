package com.zalterex.resumemaker.manageProfile;

public interface DragDropListener {
    void onDrop(int from, int to);
}
