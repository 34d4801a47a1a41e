/*
 * Stand-in for the swipe-to-dismiss list library, which no registry serves. A row of the list
 * dragged sideways past a third of the list's width is dismissed through the callback; an undo
 * button then shows at the bottom of the window and each tap calls the newest pending Undoable
 * (MULTI_UNDO keeps every pending one, SINGLE_UNDO only the last).
 */
package de.timroes.swipetodismiss;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A touch listener installed on the list by the constructor: a press records the row under the
 * finger, a move becomes a swipe once sideways travel passes the touch slop and the vertical
 * travel, then sends the list a cancel and slides the row, and a release puts the row back and
 * dismisses it only on an up event. The undo popup closes when its stack empties or the list
 * leaves its window.
 */
public class SwipeDismissList implements View.OnTouchListener {

    public interface OnDismissCallback {
        Undoable onDismiss(AbsListView listView, int position);
    }

    public interface Undoable {
        void undo();
    }

    public enum UndoMode {
        SINGLE_UNDO, MULTI_UNDO
    }

    private final AbsListView listView;
    private final OnDismissCallback callback;
    private final UndoMode mode;
    private final ArrayList<Undoable> pending = new ArrayList<Undoable>();
    private final PopupWindow undoPopup;
    private final int slop;
    private float downX, downY;
    private int downPosition;
    private View downView;
    private boolean swiping;

    public SwipeDismissList(AbsListView listView, OnDismissCallback callback, UndoMode mode) {
        this.listView = listView;
        this.callback = callback;
        this.mode = mode;
        slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        Button undo = new Button(listView.getContext());
        undo.setText("Undo");
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pending.remove(pending.size() - 1).undo();
                if (pending.isEmpty()) {
                    undoPopup.dismiss();
                }
            }
        });
        undoPopup = new PopupWindow(undo, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setOnTouchListener(this);
        listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                undoPopup.dismiss();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                downView = downPosition == AdapterView.INVALID_POSITION ? null
                        : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downView == null) {
                    return false;
                }
                float deltaX = event.getX() - downX;
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // the list stops its own press and scroll handling
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    downView = null;
                    return false;
                }
                downView.setTranslationX(0);
                downView = null;
                swiping = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) > listView.getWidth() / 3) {
                    dismiss(downPosition);
                }
                return true;
            default:
                return false;
        }
    }

    private void dismiss(int position) {
        Undoable undoable = callback.onDismiss(listView, position);
        if (mode == UndoMode.SINGLE_UNDO) {
            pending.clear();
        }
        pending.add(undoable);
        if (!undoPopup.isShowing()) {
            undoPopup.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
