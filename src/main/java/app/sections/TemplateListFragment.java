/*
 * Shows ten resume templates in a two-column grid, each with a name and a thumbnail loaded through
 * Glide. Tapping a template shows an interstitial ad through MainActivity, then opens
 * ResumePreviewFragment with the template name and the profile name, file name and asset flag
 * taken from this fragment's arguments. There are two factory methods, and they differ only in
 * whether the asset flag is stored.
 */
package app.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;

import databinding.TemplateItemBinding;
import app.resume.ResumePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends Fragment {

    // newInstance constructor for creating fragment with arguments
    public static TemplateListFragment newInstance(String profileName, String profileFileName) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putString("ProfileName", profileName);
        args.putString("ProfileFileName", profileFileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstance plus the asset flag, which the click handler passes on to the
     * preview.
     */
    public static TemplateListFragment newInstanceFromAsset(String profileName, String profileFileName, boolean fromAsset){
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putString("ProfileName", profileName);
        args.putString("ProfileFileName", profileFileName);
        args.putBoolean("ARG_FROMASSET",fromAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("Select Template");
        View view = inflater.inflate(R.layout.fragment_resume_templates_list, container, false);
        // Set the adapter
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
            // hard-coded template names and thumbnails
            List<String>templateNames = new ArrayList<>();
            List<Integer>thumbnails = new ArrayList<>();
            templateNames.add("Template1");
            templateNames.add("Template2");
            templateNames.add("Template3");
            templateNames.add("Template4");
            templateNames.add("Template5");
            templateNames.add("Template6");
            templateNames.add("Template7");
            templateNames.add("Template8");
            templateNames.add("Template9");
            templateNames.add("Template10");
            thumbnails.add(R.drawable.template1);
            thumbnails.add(R.drawable.template2);
            thumbnails.add(R.drawable.template3);
            thumbnails.add(R.drawable.template4);
            thumbnails.add(R.drawable.template5);
            thumbnails.add(R.drawable.template6);
            thumbnails.add(R.drawable.template7);
            thumbnails.add(R.drawable.template8);
            thumbnails.add(R.drawable.template9);
            thumbnails.add(R.drawable.template10);
            recyclerView.setAdapter(new TemplateAdapter(templateNames, thumbnails));
        }
        return view;
    }

    public class TemplateAdapter extends RecyclerView.Adapter {

        /**
         * Raw lists, so each element is cast to String or Integer where it is used.
         */
        private final List items, thumbnails;

        public TemplateAdapter(List items, List thumbnails) {
            this.items = items;
            this.thumbnails = thumbnails;
        }

        public void bindItem(TemplateViewHolder holder, int position) {
            // Stored on the holder, although onClick reads the name again from items at the
            // current position.
            holder.templateName = (String)items.get(position);
            holder.titleView.setText((String)items.get(position));
            // Loads the drawable resource id into the thumbnail, and DATA keeps the loaded source
            // data in Glide's disk cache.
            Glide.with(getActivity()).load((Integer)thumbnails.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.thumbnail);
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(TemplateItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public int getItemCount() {
            // The count comes from the names, so the thumbnail list must be at least as long or
            // binding fails.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            bindItem((TemplateViewHolder) holder, position);
        }

        public class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView titleView;
            public final ImageView thumbnail;
            public String templateName;

            public TemplateViewHolder(TemplateItemBinding binding) {
                super(binding.getRoot());
                thumbnail = binding.thumbnail;
                titleView = binding.title;
                // The whole item is clickable, not only the title or image.
                binding.getRoot().setOnClickListener(this);
            }

            @Override
            public String toString() {
                return super.toString() + " '";
            }

            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).showInterstitialAd();
                // The position is read at click time and maps straight into items, the same list
                // the adapter binds from.
                int position = getAbsoluteAdapterPosition();
                final String templateName = (String)items.get(position);
                String profileFileName = getArguments().getString("ProfileFileName");
                String profileName = getArguments().getString("ProfileName");
                // This is false when the fragment came from newInstance, since that factory stores
                // no flag.
                boolean isAsset = getArguments().getBoolean("ARG_FROMASSET");
                // Uses the fragment manager of the activity behind the clicked view's context,
                // which must be an AppCompatActivity for this cast to succeed.
                FragmentManager fragmentManager = ((AppCompatActivity)view.getContext()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment previewFragment = ResumePreviewFragment.newInstance(templateName, profileName, profileFileName, isAsset);
                fragmentTransaction.replace(R.id.container, previewFragment, previewFragment.getTag());
                // On the back stack, so back returns from the preview to this template grid.
                fragmentTransaction.addToBackStack(previewFragment.getTag());
                fragmentTransaction.commit();
            }
        }
    }
}
