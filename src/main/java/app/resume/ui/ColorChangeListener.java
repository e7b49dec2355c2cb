package app.resume.ui;

public interface ColorChangeListener {
    void onColorSelected(int color, String theme);
}
