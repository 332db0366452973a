package com.lannorix.DragDrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lannorix.gen.R;

/**
 * A ListView whose rows are dragged by their drag handle (the row's drag_handle view, else its
 * drag_handles view) and dropped on another row. The drop reports the two row positions.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragStateListener {
        void drag(int index, int top);
    }

    private DropListener dropListener;
    private DragStateListener dragListener;
    // Row positions of the drag in progress; -1 when no row is being dragged.
    private int dragFrom = -1;
    private int dragTo = -1;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragStateListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragFrom = -1;
            int row = rowAt(ev);
            if (row >= 0 && onHandle(row, ev)) {
                dragFrom = row;
                dragTo = row;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int row = rowAt(ev);
                if (row >= 0) {
                    dragTo = row;
                }
                if (dragListener != null) {
                    dragListener.drag(dragTo, (int) ev.getY());
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int row = rowAt(ev);
                if (row >= 0) {
                    dragTo = row;
                }
                int from = dragFrom;
                dragFrom = -1;
                if (dropListener != null && from != dragTo) {
                    dropListener.drop(from, dragTo);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                dragFrom = -1;
                break;
            default:
                break;
        }
        return true;
    }

    // The data row under the event, or -1 over a header, a footer or no row.
    private int rowAt(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        int row = position - getHeaderViewsCount();
        if (position == INVALID_POSITION || row < 0 || position >= getCount() - getFooterViewsCount()) {
            return -1;
        }
        return row;
    }

    // Whether the event falls on the drag handle of the given data row.
    private boolean onHandle(int row, MotionEvent ev) {
        View rowView = getChildAt(row + getHeaderViewsCount() - getFirstVisiblePosition());
        if (rowView == null) {
            return false;
        }
        View handle = rowView.findViewById(R.id.drag_handle);
        if (handle == null) {
            handle = rowView.findViewById(R.id.drag_handles);
        }
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        return bounds.contains((int) ev.getX(), (int) ev.getY());
    }
}
