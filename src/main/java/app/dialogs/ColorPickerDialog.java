package app.dialogs;

import android.graphics.Color;
import android.os.Bundle;

import app.resume.ui.ResumeFormatFragment2;
import app.resume.util.UiUtils;

public class ColorPickerDialog extends ResumeFormatFragment2.ColorPickerDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    public static ColorPickerDialog newInstance(OnColorSelectedListener listener) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(new Bundle());
        dialog.setListener((color, theme) -> listener.onColorSelected(UiUtils.toHexColor(color)));
        return dialog;
    }

    public void setSelectedColor(String color) {
        selectedColor = Color.parseColor(color);
    }
}
