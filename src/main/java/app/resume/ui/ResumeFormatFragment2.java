/*
 * Shows a resume in every available format as swipeable pages and lets the user edit the profile
 * or recolour the theme. The fragment reads ProfileName and CallFrom from its arguments and hands
 * them, with a 1-based format number, to each ResumeFormatFragment built by FormatPagerAdapter.
 * CallFrom also decides which menu actions appear. ThemeSettingsDialog opens a ColorPickerDialog
 * for each colour slot, gets the choice back through ColorChangeListener and writes it into
 * AppState.ProfileStore.themeJson. Its OK and reset buttons save the theme, then reach back
 * through the static instance field to re-set the pager's adapter so the pages are rebuilt.
 */
package app.resume.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;
import com.zalterex.resumemaker.manageProfile.GradientView;

import app.sections.ProfileFragment;
import ui.styleable.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeFormatFragment2 extends Fragment {
	
	/**
	 * CallFrom values recognised by the options menu; they are matched ignoring case.
	 */
	public static String resumeMode = "Resume";
	public static String sampleMode = "Sample";
	
	
	ViewPager pager;
	FormatPagerAdapter adapter;
	/**
	 * Copied from the fragment arguments in onCreateView and forwarded to every page fragment.
	 */
	String profileName = "" ;
	int selectedIndex = 0;
	/**
	 * Drives menu visibility. The arguments must supply CallFrom, since a null value would throw
	 * at equalsIgnoreCase in onCreateOptionsMenu.
	 */
	String callFrom = "";
	/**
	 * Width for ThemeSettingsDialog, set in onCreateView to the screen width minus 50 px (1080
	 * gives 1030). It is static so the nested static dialog can read it.
	 */
	static int dialogWidth;
	
	/**
	 * The most recently created fragment. The dialog's OK and reset handlers reach the pager and
	 * adapter through it, so onCreateView must have run before they fire.
	 */
	public static ResumeFormatFragment2 instance;
	
	/**
	 * The menu is cleared before inflating, so only this resource's items remain. Sample mode
	 * hides edit and theme settings, Resume mode shows them, and any other CallFrom keeps the
	 * visibility set in the resource.
	 */
	@Override
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
				super.onCreateOptionsMenu(menu, inflater);
				menu.clear();
				inflater.inflate(R.menu.action_resume_format_options, menu);
				
				if(callFrom.equalsIgnoreCase(sampleMode)){
					MenuItem menuItem = menu.findItem(R.id.action_edit);
					menuItem.setVisible(false);
					
					menuItem = menu.findItem(R.id.action_theme_setting);
					menuItem.setVisible(false);
					
				}else if(callFrom.equalsIgnoreCase(resumeMode)){
					MenuItem menuItem = menu.findItem(R.id.action_edit);
					menuItem.setVisible(true);
					
					menuItem = menu.findItem(R.id.action_theme_setting);
					menuItem.setVisible(true);
				}
	}
	
	/**
	 * getArguments() must be non-null and carry ProfileName and CallFrom. The static instance is
	 * set here, before any theme dialog can use it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    
	    View v = inflater.inflate(R.layout.fragment_profile_main, container,false);
	    pager = v.findViewById(R.id.profilePager);
	    setHasOptionsMenu(true);
	    profileName = getArguments().getString("ProfileName");
	    callFrom = getArguments().getString("CallFrom");
	    
	    instance = this;
	    
	    PagerTabStrip tStrip = v.findViewById(R.id.pgStrip);
	    
	    // Only the tab strip's TextView children are restyled as bold, white and centred; other
	    // children are skipped.
	    for(int num = 0; num < tStrip.getChildCount(); num++){
	    	  View nextChild = tStrip.getChildAt(num);
	    	  
	    	  if(nextChild instanceof TextView){
	    		  TextView alterText = (TextView)nextChild;
	    	      alterText.setTypeface(null, Typeface.BOLD);
	    	      alterText.setTextColor(Color.WHITE);
	    	      alterText.setGravity(Gravity.CENTER);
	    	  }
	    }
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    dialogWidth = displayMetrics.widthPixels - 50;
	    
	    // The root takes focus so it receives key events. The listener returns false in every
	    // case, so no key is consumed.
	    v.setFocusableInTouchMode(true);
	    v.requestFocus();
	    v.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {

	            if (event.getAction() == KeyEvent.ACTION_UP) {
	                    return false;
	            }

	            return false;
	        }
	    });
	    
	    // The host must be MainActivity because of the cast; showInterstitialAd is called on every
	    // page change before the adapter is refreshed.
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	        
	        public void onPageSelected(int position) {

	        	((MainActivity)getActivity()).showInterstitialAd();
	        	
	        	// refresh the pages so the newly selected format is redrawn
	        	pager.getAdapter().notifyDataSetChanged();
	        	
	        	
	        }

			
			public void onPageScrollStateChanged(int state) {
				
			}

			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
	    });
	    
	     // The adapter uses the child fragment manager, so the page fragments belong to this
	     // fragment and are destroyed with it.
	     adapter = new FormatPagerAdapter(getChildFragmentManager());
	     
	     pager.setAdapter(adapter);
	    return v;
	}
	
	
	 
    
	
	/**
	 * Edit replaces the container with a ProfileFragment for the same profile, under the tag and
	 * back-stack name "ManageProfileMainFragment". When two or more entries are already stacked,
	 * one is popped first, so the new entry takes the top one's place instead of adding to the
	 * stack. Theme settings opens ThemeSettingsDialog, then falls through to the superclass
	 * result.
	 */
	public boolean onOptionsItemSelected(MenuItem mnuItem) {
		 int id = mnuItem.getItemId();
		 
       if (id == R.id.action_edit) {
    	   ((MainActivity)getActivity()).showInterstitialAd();
    	   
    	   FragmentManager fm = getActivity().getSupportFragmentManager();
    	   Fragment frag = new ProfileFragment();
    	   Bundle bund = new Bundle();
    	   bund.putString("ProfileName", profileName);
    	   frag.setArguments(bund);
    	   
    	   if (fm.getBackStackEntryCount() >= 2) {
        	   fm.popBackStack();
        	   }

	           FragmentTransaction transaction = fm.beginTransaction();
	           transaction.replace(R.id.container, frag,"ManageProfileMainFragment");
	            transaction.addToBackStack("ManageProfileMainFragment");
	           transaction.commit();

	           return true;
        }
       else if (id == R.id.action_theme_setting) {
    	   ThemeSettingsDialog dialog = new ThemeSettingsDialog();
		   dialog.show(this.getFragmentManager(), dialog.getClass().getName());
       }

        return super.onOptionsItemSelected(mnuItem);
	}
	 
	
	/**
	 * Supplies one ResumeFormatFragment per entry of format_arr. formatNames is read while the
	 * adapter is constructed, so the adapter must be created while the fragment is attached and
	 * can reach its resources.
	 */
	class FormatPagerAdapter extends FragmentStatePagerAdapter{
		String[] formatNames = getResources().getStringArray(R.array.format_arr);
		public FormatPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		
		/**
		 * Each call builds a fresh page with FormatNo = pos + 1, so position 0 shows format 1, and
		 * stores it in currentFormatFragment. The pager also creates neighbouring pages, so that
		 * field holds the latest page built, not always the visible one.
		 */
		@Override
		public Fragment getItem(int pos) {
			
			currentFormatFragment = new ResumeFormatFragment();
			Bundle bund = new Bundle();
			bund.putInt("FormatNo", pos + 1);
			bund.putString("ProfileName", profileName);
			bund.putString("CallFrom", callFrom);
			
			currentFormatFragment.setArguments(bund);
			
			 return currentFormatFragment;
			
		}

	
		@Override
		public int getCount() {
			// Page count and titles come from the same array, so they stay in step.
			return formatNames.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return formatNames[position];
		}
		
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}
		
	}
	
	/**
	 * Edits the four theme colours. The empty public constructor lets the system recreate the
	 * dialog.
	 */
	public static class ThemeSettingsDialog extends DialogFragment implements ColorChangeListener {

		
		public ThemeSettingsDialog() {
		}

		
		
		/**
		 * Colour swatches. Each background must be a GradientDrawable, since every colour update
		 * casts it to one.
		 */
		ImageView bannerBgImg;
		ImageView bannerFontImg;
		ImageView sectionBgImg;
		ImageView sectionFontImg;
		
		
		  @Override
          public Dialog onCreateDialog(Bundle savedInstanceState) {
              // FEATURE_NO_TITLE has to be requested before the window gets its content, which is
              // why it is done here.
              Dialog dialog = super.onCreateDialog(savedInstanceState);
              // request a window without the title
              dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
              return dialog;
          }


		  
		  /**
		   * Called by ColorPickerDialog's OK button. theme is one of the four slot names sent by
		   * the click listeners, and it picks both the swatch to repaint and the themeJson key for
		   * the colour; for example "SectionFont" maps to sectionFontColor. The value stays only
		   * in memory until OK or reset calls saveTheme. A JSONException is printed, and the
		   * swatch is then left unchanged.
		   */
		  @Override
		  public void onColorSelected(int selColor, String theme) {
			    
			  try{

				  GradientDrawable drawable = null;
				  
				if(theme.equalsIgnoreCase("BannerBg")){
					 drawable = (GradientDrawable) bannerBgImg.getBackground();
					
					 AppState.ProfileStore.themeJson.put("bannerBgColor",selColor);
				
				}
				else if(theme.equalsIgnoreCase("BannerFont")){
					
					 drawable = (GradientDrawable) bannerFontImg.getBackground();
					 
					 AppState.ProfileStore.themeJson.put("bannerFontColor",selColor);
				}
				else if(theme.equalsIgnoreCase("SectionBg")){
					  drawable = (GradientDrawable) sectionBgImg.getBackground();
					  
					  AppState.ProfileStore.themeJson.put("sectionBgColor",selColor);
				}
				else if(theme.equalsIgnoreCase("SectionFont")){
					 drawable = (GradientDrawable) sectionFontImg.getBackground();
					 AppState.ProfileStore.themeJson.put("sectionFontColor",selColor);
				}
					
				drawable.setColor(selColor);

				  
			  }catch(JSONException ex){
				  ex.printStackTrace();
			  }
		  }

		  /**
		   * Wires the dialog view. Swatches are seeded from each key themeJson already has, and
		   * missing keys keep the layout's colour. Each colour row opens a ColorPickerDialog
		   * tagged with its slot name.
		   */
		  void bindViews(View v){
			  
			    LinearLayout bannerBgLayout = v.findViewById(R.id.llBannerBgColor);
			    LinearLayout bannerFontLayout = v.findViewById(R.id.llBannerFontColor);
			    LinearLayout secBgLayout = v.findViewById(R.id.llSecBgColor);
			    LinearLayout secFontLayout = v.findViewById(R.id.llSecFontColor);
			    
			    bannerBgImg = v.findViewById(R.id.bannerBgColorImg);
			    bannerFontImg = v.findViewById(R.id.bannerFontColorImg);
			    sectionBgImg = v.findViewById(R.id.secBgColorImg);
			    sectionFontImg  = v.findViewById(R.id.secFontColorImg);
			    
			    Button okButton = v.findViewById(R.id.ok);
			    Button cancelButton = v.findViewById(R.id.cancel);
			    Button resetButton = v.findViewById(R.id.reset);
			    
			    // A null themeJson leaves every swatch at its layout colour; any read error is
			    // printed.
			    JSONObject themeJson = AppState.ProfileStore.themeJson;
				if(themeJson != null){
					try{
						if(themeJson.has("bannerBgColor")){
						  GradientDrawable dr = (GradientDrawable) bannerBgImg.getBackground();
						  dr.setColor(themeJson.getInt("bannerBgColor"));
						}
						if(themeJson.has("bannerFontColor")){
							GradientDrawable dr = (GradientDrawable) bannerFontImg.getBackground();
							  dr.setColor(themeJson.getInt("bannerFontColor"));
						}
						if(themeJson.has("sectionBgColor")){
							GradientDrawable dr = (GradientDrawable) sectionBgImg.getBackground();
							  dr.setColor(themeJson.getInt("sectionBgColor"));
						}
						if(themeJson.has("sectionFontColor")){
							GradientDrawable dr = (GradientDrawable) sectionFontImg.getBackground();
							  dr.setColor(themeJson.getInt("sectionFontColor"));
						}

					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			    
			    bannerBgLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ColorPickerDialog diag = new ColorPickerDialog();
						Bundle bund = new Bundle();
						bund.putString("Theme", "BannerBg");
						diag.setArguments(bund);
						// The listener is passed by reference, not in the arguments, so a picker
						// re-created by the system has none and dismisses itself.
						diag.setListener(ThemeSettingsDialog.this);
						diag.show(getFragmentManager(), diag.getClass().getName());
						
					}
				});
			    
			    bannerFontLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ColorPickerDialog diag = new ColorPickerDialog();
						Bundle bund = new Bundle();
						bund.putString("Theme", "BannerFont");
						diag.setArguments(bund);
						diag.setListener(ThemeSettingsDialog.this);
						diag.show(getFragmentManager(), diag.getClass().getName());
						
					}
				});
			    
			    secBgLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ColorPickerDialog diag = new ColorPickerDialog();
						Bundle bund = new Bundle();
						bund.putString("Theme", "SectionBg");
						diag.setArguments(bund);
						diag.setListener(ThemeSettingsDialog.this);
						diag.show(getFragmentManager(), diag.getClass().getName());
						
					}
				});
			    
			    secFontLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ColorPickerDialog diag = new ColorPickerDialog();
						Bundle bund = new Bundle();
						bund.putString("Theme", "SectionFont");
						diag.setArguments(bund);
						diag.setListener(ThemeSettingsDialog.this);
						diag.show(getFragmentManager(), diag.getClass().getName());
						
					}
				});
			    
			    
			   // OK marks the theme as customised with changeColor = true, saves it, and rebuilds
			   // the pager through the static instance before closing.
			   okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try{
						AppState.ProfileStore.themeJson.put("changeColor", true);
						
					}catch(JSONException ex){
						ex.printStackTrace();
					}

					AppState.ProfileStore.saveTheme();
					
					  int pagerPos = instance.pager.getCurrentItem();
					   
					  // getItem builds a new page fragment here and overwrites
					  // currentFormatFragment with it.
					  ResumeFormatFragment frag =    (ResumeFormatFragment)instance.adapter.getItem(pagerPos);
					
					FragmentManager fm = instance.getChildFragmentManager();
							
				   // This static flag on ResumeFormatFragment is cleared before the pages are
				   // rebuilt.
				   ResumeFormatFragment.enabled = false;
					
					  // re-setting the adapter rebuilds the pages with the new colors
					  instance.pager.setAdapter(instance.adapter);
					
					getDialog().dismiss();
				}
			});
			    
			    cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getDialog().dismiss();


					}
				});

				
				// Reset only sets changeColor to false. The stored colour keys stay in themeJson,
				// so the swatches still show them the next time the dialog opens. Saving and
				// rebuilding happen only when instance is set.
				resetButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try{
							AppState.ProfileStore.themeJson.put("changeColor", false);
						}catch(JSONException ex){
							ex.printStackTrace();
						}
						
						if(instance != null){
							AppState.ProfileStore.saveTheme();
							  instance.pager.setAdapter(instance.adapter);
						}
						
						getDialog().dismiss();
					}
				});
			  
		  }
		
		 @Override
         public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedIntanceState) {
                 super.onCreateView(inflater, container, savedIntanceState);
                 
                 View view = inflater.inflate( R.layout.fragment_resume_properties, container, false);
                 bindViews(view);
                 
                 return view;
         }
		  
		  /**
		   * The window size is set in onStart, once the dialog window exists: dialogWidth wide, as
		   * tall as its content, on a white background.
		   */
		  @Override
		public void onStart() {
			super.onStart();
			
			 // safety check
            Dialog dialog = getDialog();
            
            	if (dialog != null) {
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setLayout(dialogWidth, height);
                    dialog.getWindow().setBackgroundDrawable(
                           new ColorDrawable(Color.WHITE));
            
            	}
			
		}
	}
	
	 /**
	  * Lets the user pick one colour and reports it to the listener, together with the slot name
	  * from the Theme argument.
	  */
	 public static class ColorPickerDialog extends DialogFragment {
		 
		 String theme;
		 /**
		  * Every picker starts from this colour, not from the slot's current theme colour; it
		  * changes as the user picks.
		  */
		 protected int selectedColor = 0xFF394572;
		 ColorChangeListener listener;
		 
		 /**
		  * Must be called before show(); a picker without a listener dismisses itself in
		  * onCreateView.
		  */
		 public void setListener(ColorChangeListener listener) {
			this.listener = listener;
		}
		 
		 @Override
	        public Dialog onCreateDialog(Bundle savedInstanceState) {
	            Dialog dialog = super.onCreateDialog(savedInstanceState);
	            // request a window without the title
	            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	            return dialog;
	        }

		 
		 @Override
         public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedIntanceState) {
                 super.onCreateView(inflater, container, savedIntanceState);
                 if (listener == null) dismiss(); // re-created by the system: whom to tell the colour is gone
                 
                 View view = inflater.inflate( R.layout.dialog_color_picker, container, false);
                 
                 Button bOk = view.findViewById(R.id.ok);
                 Button bCancel = view.findViewById(R.id.cancel);
                 theme = getArguments().getString("Theme");
                 
                 // The two gradient views are linked, the top one is seeded with selectedColor,
                 // and colour changes are reported by the bottom one.
                 final GradientView bottom = view.findViewById(R.id.bottom);
                 final ImageView selColor = view.findViewById(R.id.selColor);
                 
                 GradientView top = view.findViewById(R.id.top);
                 top.setBrightnessGradientView(bottom);
                 
                 top.setColor(selectedColor);
                 
                 GradientDrawable selColorGradnObj = (GradientDrawable) selColor.getBackground();
				 selColorGradnObj.setColor(selectedColor);
				
                 // Each change repaints the preview swatch and becomes the value OK sends; if
                 // nothing changes, the starting colour is sent.
                 bottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
					
					@Override
					public void onColorChanged(GradientView gradientView, int color) {
						
						 GradientDrawable selColorGradnObj = (GradientDrawable) selColor.getBackground();
						 selColorGradnObj.setColor(color);
						 
						 selectedColor = color;
						
						
					}
				});


                 bOk.setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {

 					     // Without a listener, OK just closes the picker and reports nothing.
 					     if(listener != null){
 					    	 listener.onColorSelected(selectedColor, theme);
 					     }
 					     	getDialog().dismiss();

 						
 					}
 				});

 				bCancel.setOnClickListener(new View.OnClickListener() {
 					public void onClick(View v) {
 						getDialog().dismiss();
 					
 					}
 				});
                 
                 return view;
		 }

		 @Override
		public void onStart() {
			super.onStart();
			
			 // safety check
           Dialog dialog = getDialog();
           
           	if (dialog != null) {
                   // FILL_PARENT has the same value as MATCH_PARENT, so the picker spans the full
                   // window width.
                   int width = ViewGroup.LayoutParams.FILL_PARENT;
                   int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                   dialog.getWindow().setLayout(width, height);
                   dialog.getWindow().setBackgroundDrawable(
                          new ColorDrawable(Color.WHITE));
           
           	}
			
		}
	}
	
	/**
	 * The page most recently built by FormatPagerAdapter.getItem; it stays null until the first
	 * page is created.
	 */
	ResumeFormatFragment currentFormatFragment = null;


	
}
