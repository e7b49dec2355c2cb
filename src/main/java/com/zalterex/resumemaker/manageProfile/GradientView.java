package com.zalterex.resumemaker.manageProfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

// With a brightness view set: hue (x) and saturation (y); else the brightness view: its colour from black to white.
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    final Paint paint = new Paint();
    final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    GradientView brightness;
    OnColorChangedListener listener;
    int color = Color.RED;
    float fx = .5f, fy = .5f;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
    }

    public void setBrightnessGradientView(GradientView view) {
        brightness = view;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        fx = .5f;
        if (brightness != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            fx = hsv[0] / 360;
            fy = 1 - hsv[1];
            brightness.setColor(color);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (brightness != null) {
            int[] hues = new int[7];
            for (int i = 0; i < 7; i++) {
                hues[i] = Color.HSVToColor(new float[]{i * 60, 1, 1});
            }
            paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(new LinearGradient(0, 0, 0, h, 0, Color.WHITE, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(new LinearGradient(0, 0, w, 0, new int[]{Color.BLACK, color, Color.WHITE}, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, w, h, paint);
        canvas.drawCircle(fx * w, fy * h, 12, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
        if (brightness != null) {
            setColor(Color.HSVToColor(new float[]{x * 359, 1 - Math.max(0, Math.min(1, event.getY() / getHeight())), 1}));
            brightness.pick();
        } else {
            fx = x;
            pick();
        }
        return true;
    }

    void pick() {
        int picked = fx < .5f ? ColorUtils.blendARGB(Color.BLACK, color, fx * 2) : ColorUtils.blendARGB(color, Color.WHITE, fx * 2 - 1);
        if (listener != null) {
            listener.onColorChanged(this, picked);
        }
        invalidate();
    }
}
