package com.zalterex.resumemaker.manageProfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.ListView;

public class DragListView extends ListView {

    DragDropListener listener;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragDropListner(DragDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP && listener != null) {
            int from = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
            listener.onDrop(from, pointToPosition((int) event.getX(), (int) event.getY()));
        }
        return true;
    }
}
