/*
 * Finger-drawing tab of the compose screen. Of the WriteBaseFragment contract it acts only on
 * clearAll, and it turns the canvas into a media attachment handed to the host. The host context
 * must implement DrawListener, since onCreateView casts it. The listener supplies the current
 * media count, capped here at three, and receives the saved image's Uri. addDrawing saves in the
 * background behind a wait dialog and finishes in mediaCallback. saveDrawing saves on the calling
 * thread and does nothing, without telling the user, when the canvas is empty, the cap is reached
 * or saving fails.
 */
package io.android.textory.app.activity.story;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.DrawingView;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;

import java.util.ArrayList;

public class WriteDrawFragment extends WriteBaseFragment implements View.OnClickListener {
    private View rootView;
    private View penButton;
    private View eraserButton;
    private View addButton;
    private DrawingView drawingCanvas;

    /**
     * getMediaCount is compared against the three-item cap before any save.
     */
    public interface DrawListener {
        int getMediaCount();
        void onDrawingSaved(Uri uri);
    }

    private DrawListener listener;

    @Override
    public void addAttachments(String[] medias) {
        // not available for this
    }

    @Override
    public void clearAttachments() {
        // not available for this
    }

    @Override
    public void setSubject(String subject) {
        // not available for this
    }

    @Override
    public ArrayList<WriteFunctionView.WriteFunctionItem> getAttachments() {
        // not available for this
        return null;
    }

    @Override
    public void setBody(String body) {
        // not available for this
    }

    @Override
    public String getSubject() {
        // not available for this
        return null;
    }

    @Override
    public String getBody() {
        // not available for this
        return null;
    }

    @Override
    public void clearAll() {
        drawingCanvas.clearCanvas();
    }

    /**
     * Synchronous save. The canvas is cleared only after a non-null Uri other than Uri.EMPTY was
     * handed to the listener, so a failed save keeps the drawing.
     */
    public void saveDrawing() {
        if (drawingCanvas.hasDrawing()) {
            if (listener.getMediaCount() < 3) {
                Uri resultUri = drawingCanvas.saveToUri();
                if (resultUri != null && !resultUri.equals(Uri.EMPTY)) {
                    listener.onDrawingSaved(resultUri);
                    drawingCanvas.clearCanvas();
                }
            }
        }
    }

    /**
     * Checks run in this order: empty canvas first, then the cap. With three media already
     * attached, the user gets the maximum toast and nothing is saved.
     */
    private void addDrawing() {
        if (drawingCanvas.hasDrawing()) {
            if (listener.getMediaCount() < 3) {
                ((BaseActivity) getActivity()).showMessageDialog(R.string.draw, R.string.please_wait);
                drawingCanvas.saveToUriAsync(mediaCallback);
            } else {
                Toast.makeText(getContext(), R.string.maxium_three_medias, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.empty_finger_paint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the async save result, and the wait dialog is hidden first in every branch. An arg1
     * of -1 means nothing was drawn, a non-null obj is the saved Uri, and anything else shows a
     * generic error. Returning true marks the message handled.
     */
    private Handler.Callback mediaCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            ((BaseActivity) getActivity()).hideDialog();
            if (message.arg1 == -1) {
                Toast.makeText(getContext(), R.string.empty_finger_paint, Toast.LENGTH_SHORT).show();
            } else if (message.obj != null) {
                listener.onDrawingSaved((Uri) message.obj);
                drawingCanvas.clearCanvas();
            } else {
                Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        if (view == penButton) {
            drawingCanvas.selectPen();
            penButton.setSelected(true);
            eraserButton.setSelected(false);
        } else if (view == eraserButton) {
            drawingCanvas.selectEraser();
            penButton.setSelected(false);
            eraserButton.setSelected(true);
        } else if (view == addButton) {
            addDrawing();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the hosting context does not implement DrawListener. This
        // must run before either save method uses listener.
        this.listener = (DrawListener) getContext();
        // The layout variant is chosen by comparing the app name string.
        this.rootView = inflater.inflate(PreferenceHelper.getAppName().equals("ALLINDA")? R.layout.fragment_write_draw_allinda : R.layout.fragment_write_draw, container, false);
        drawingCanvas = (DrawingView) rootView.findViewById(R.id.write_draw_canvas_view);
        drawingCanvas.clearCanvas();
        penButton = rootView.findViewById(R.id.write_draw_pen);
        eraserButton = rootView.findViewById(R.id.write_draw_eraser);
        addButton = rootView.findViewById(R.id.write_draw_add);
        penButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Only the button's selected state is set here; selectPen is not called.
        penButton.setSelected(true);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Drawing takes no text input, so the keyboard is dismissed whenever this tab becomes
            // visible.
            ViewUtil.hideKeyboard(getContext(), rootView.getWindowToken());
        }
    }
}
