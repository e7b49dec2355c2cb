package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterex.resume.R;

/** The binding of layout template_item, written by hand (no view-binding generator in this build). */
public final class TemplateItemBinding {
    private final View root;
    public final ImageView thumbnail;
    public final TextView title;

    private TemplateItemBinding(View root) {
        this.root = root;
        thumbnail = root.findViewById(R.id.thumbnail);
        title = root.findViewById(R.id.title);
    }

    public static TemplateItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.template_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new TemplateItemBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
