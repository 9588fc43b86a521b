/*
 * A FrameLayout that inflates the dialog layout into itself and keeps its title, content, cancel
 * and confirm views. The setters pass click listeners, text and colour to those views, and
 * onMeasure caps the height at maxHeight.
 */
package com.tencent.ocr.sdk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ocr.sdk.R;

/** The SDK's dialog view: a title, a content text, a cancel and a confirm button. */
public class a extends FrameLayout {

    public TextView b;
    public TextView c;
    public Button d;
    public Button e;
    private int maxHeight;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this frame, and the
        // findViewById calls below can only run after this inflate.
        LayoutInflater.from(context).inflate(R.layout.txy_ocr_dialog, this, true);
        b = findViewById(R.id.txy_dialog_title);
        c = findViewById(R.id.txy_dialog_content);
        d = findViewById(R.id.txy_dialog_cancel);
        e = findViewById(R.id.txy_dialog_confirm);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Measuring again lets a new cap take effect on a view that is already laid out.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A maxHeight of 0 turns the cap off. With maxHeight 600, a parent's EXACTLY 900 or
        // UNSPECIFIED becomes AT_MOST 600, while EXACTLY 400 stays as it is, because it is already
        // under the cap.
        if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCancelButton(View.OnClickListener listener) {
        d.setOnClickListener(listener);
    }

    public void setButton(View.OnClickListener listener) {
        e.setOnClickListener(listener);
    }

    public void setContextText(String text) {
        c.setText(text);
    }

    public void setPositiveTextColor(int color) {
        e.setTextColor(color);
    }
}
