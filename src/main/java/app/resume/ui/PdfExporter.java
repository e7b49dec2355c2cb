/*
 * Turns a laid-out resume view into a multi-page PDF and hands the file to a viewer, the downloads
 * folder or a share chooser. createPdfFile writes into the cache directory through writePdf, which
 * converts the printable page height into view pixels and passes it to writePages. writePages
 * first hides the view's children, then reveals them one at a time in layout order. Whenever the
 * next child would cross a page boundary, it calls renderPage to snapshot the part revealed so
 * far. The open, share and save methods all start from createPdfFile.
 */
package app.resume.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import app.resume.util.FileUtils;

import com.zalterex.resume.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PdfExporter {
	/**
	 * Shared instance; the fields are only final constants, so one object can serve every export.
	 */
	public static PdfExporter instance = new PdfExporter();

	/**
	 * Page size and margin are in PDF points (1/72 inch). The printable area is 595 − 2·30 = 535
	 * wide and 841 − 2·30 = 781 high, the two numbers writePdf repeats.
	 */
	final int pageWidth = 595;
	final int pageHeight = 841;
	final int margin = 30;
	
	/**
	 * Draws one page by painting the whole view, scaled so its width fills the 535-point printable
	 * width and shifted so view y = top lands on the top margin. The result is clipped to the
	 * margin box, so content above top or past the printable height is cut off. Only children
	 * already revealed by writePages are drawn, so each page shows just the rows revealed since
	 * the previous break.
	 */
	@SuppressWarnings("deprecation")
	private void renderPage(PdfDocument document, View  view, int top, int bottom, int pageNumber) {
    	// Example: a view 1070 px wide gives ratio 535 / 1070 = 0.5, so one view pixel becomes
    	// half a point.
    	double ratio = (double) (pageWidth - margin * 2) / view.getWidth();
    	
        
        PdfDocument.Page page = document.startPage(
        		new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create()
                );
        
        Rect bounds = new Rect(margin, margin, pageWidth - margin, pageHeight - margin);
        Matrix matrix = new Matrix();
        matrix.setScale((float)ratio, (float)ratio, 0, 0);

        Canvas canvas = page.getCanvas();
        // The clip is set while the matrix is still identity, so it stays in page points and is
        // not scaled.
        canvas.clipRect(bounds);
        canvas.setMatrix(matrix);
        

        // The translation comes after the scale, so it is in view pixels: margin / ratio pixels
        // become margin points. With ratio 0.5 and top 1500, translate(60, 60 − 1500) maps view y
        // 1500 to (1500 − 1440) · 0.5 = 30, the top margin.
        canvas.translate((float)(margin / ratio), (float)(margin / ratio) - top);
        
        // INVISIBLE children keep their space but are not drawn, so positions match the on-screen
        // layout while unrevealed rows stay blank.
        view.draw(canvas);
        
        document.finishPage(page);
    }
    
    /**
     * height is the printable page height in view pixels. Hiding with INVISIBLE rather than GONE
     * leaves every getTop and getBottom unchanged, and the break tests depend on that.
     * heightAdjust holds how far the last break fell short of the nominal boundary height ·
     * pageNum, so each new page still spans height pixels from its first row. lastYChecked is
     * where the current page starts, and a break needs a child's top past it. That keeps a child
     * taller than a page from breaking again and again.
     */
    private void writePages(View view, int height, OutputStream outStream) throws IOException {
    	
    	     // Attributes for the PrintedPdfDocument; each page still takes its size from the
    	     // PageInfo built in renderPage.
    	     PrintAttributes attr = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 50, 50)).setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PdfDocument document = new PrintedPdfDocument(view.getContext(), attr);

        int pageNum = 1;
        int lastYChecked = 0;
        int cumHeight = 0;
        int heightAdjust = 0;
        boolean lastPageRendered = false;
        	 int viewHeight = view.getHeight();
        	 // The root must be a ViewGroup, or this cast throws.
        	 int viewChildCount = ((ViewGroup)view).getChildCount();
        	 
        	 // first pass: hide every visible child, sections down to their columns
        	 for(int i = 0; i < viewChildCount; i++){
        		 View v = ((ViewGroup)view).getChildAt(i);
        		 
        		// A section is a child that is a vertical LinearLayout. Its rows, and the columns
        		// of rows that are vertical LinearLayouts themselves, are handled one by one, so a
        		// page can break inside a section.
        		boolean isSection =  (v instanceof ViewGroup && ((LinearLayout)v).getOrientation() == LinearLayout.VERTICAL) ? true : false;
        			        		 
        		 if(isSection){
        			 int rowChildCount = ((ViewGroup)v).getChildCount();
        			 for(int j =0; j < rowChildCount;j++){
        				 View row = ((ViewGroup)v).getChildAt(j);
        				 
        				 if(row instanceof ViewGroup && ((LinearLayout)row).getOrientation() == LinearLayout.VERTICAL){
        					 int rowCols = ((ViewGroup)row).getChildCount();
        					 
        					 for(int k = 0; k < rowCols; k++){
        						 View col = ((ViewGroup)row).getChildAt(k);
        						 
        						 // GONE children stay GONE, so they never take space or get
        						 // revealed here.
        						 if(col.getVisibility() != View.GONE){
        							 col.setVisibility(View.INVISIBLE);
        						 }
        					 }
        				 }
        				 else{
        					 if(row.getVisibility() != View.GONE){
        						 row.setVisibility(View.INVISIBLE);
        					 }
        					 
        				 }
        			 }
        		 }
        		 else{
        			 if(v.getVisibility() != View.GONE){
                	     v.setVisibility(View.INVISIBLE);
        			 }
        		 }
        	 }
        	 
        	 lastYChecked =0;
        	 // second pass: show children again and emit a page whenever the next one would cross a page boundary
        	 for(int i = 0; i < viewChildCount; i++){
        		 View v = ((ViewGroup)view).getChildAt(i);
        		 
        		boolean isSection =  (v instanceof ViewGroup && ((LinearLayout)v).getOrientation() == LinearLayout.VERTICAL) ? true : false;
        			        		 
        		 if(isSection){
        			 int sectionTop = v.getTop();
        			 int rowChildCount = ((ViewGroup)v).getChildCount();
        			 for(int j =0; j < rowChildCount;j++){
        				 View row = ((ViewGroup)v).getChildAt(j);
        				 
        				 if(row instanceof ViewGroup && ((LinearLayout)row).getOrientation() == LinearLayout.VERTICAL){
        						 // The row's top plus the section's top gives the row's y in root
        						 // coordinates; adding a column's top or bottom places that column
        						 // on the page grid.
        						 cumHeight = row.getTop() + sectionTop;
        						 
        						  int rCols = ((ViewGroup)row).getChildCount();
        						  for(int l = 0; l< rCols; l++){
	        						 View col = ((ViewGroup)row).getChildAt(l);
	        						 
	        						 // Break before this column: render what is revealed so far,
	        						 // then step l back so the same column is tested against the
	        						 // next page. Example with height 1562: a column spanning
	        						 // 1500–1600 on page 1 gives 1600 > 1562, so page 1 ends at
	        						 // 1500 and heightAdjust becomes 62. The recheck, 1662 > 3124,
	        						 // fails, so the column is revealed on page 2.
	        						 if(col.getBottom() + cumHeight + heightAdjust > height * pageNum && cumHeight + col.getTop() > lastYChecked){
	        							 renderPage(document, view,  lastYChecked, (cumHeight + col.getTop()), pageNum);
	        							 heightAdjust = (height * pageNum) - (cumHeight + col.getTop());
	        							 l = l -1;
	        							 pageNum++;
	        							 lastYChecked = cumHeight + col.getTop();
	        						 }
	        						  else if(col.getBottom() >= viewHeight){
		        							 if(v.getVisibility() != View.GONE){
		        								 col.setVisibility(View.VISIBLE);
		        							 }
		        							 renderPage(document, view, lastYChecked, viewHeight,  pageNum);
		        							 lastPageRendered = true;
		        							 pageNum++;
		        							 lastYChecked = cumHeight + col.getTop();
		        						 }
	        						 
	        						 else{
	        							 if(v.getVisibility() != View.GONE){
	        								 col.setVisibility(View.VISIBLE);
	        							 }
	        							 
	        						 }
        						 
        						 }
        				 }
        				 else{
        					 // A plain row goes through the same break, end and reveal cases,
        					 // using section coordinates offset by sectionTop; j steps back so the
        					 // row is retested on the next page.
        					 if(row.getBottom() + sectionTop + heightAdjust > (height * pageNum) && sectionTop + row.getTop() > lastYChecked){
        							
                					 renderPage(document, view,  lastYChecked, (sectionTop + row.getTop()), pageNum);
                					 heightAdjust = (height * pageNum) - (sectionTop + row.getTop()) ;
                					 j = j -1;
                					 pageNum++;
                					 lastYChecked = sectionTop +  row.getTop();
        					 }
        					 else if(row.getBottom() >= viewHeight){
        						 if(v.getVisibility() != View.GONE){
        							 row.setVisibility(View.VISIBLE);
        						 }
        						 renderPage(document, view, lastYChecked, viewHeight,  pageNum);
        						 lastPageRendered = true;
        						 pageNum++;
        						 lastYChecked = sectionTop + row.getTop();
        					 }
        					 else {
        					 
        					 if(v.getVisibility() != View.GONE){
        						 row.setVisibility(View.VISIBLE);
        					 }
        					 
        					}
        				 }
        			 }
        		 }
        		 else{
        			 // Top-level children that are not sections follow the same three cases; their
        			 // own top and bottom are already in root coordinates.
        			 if(v.getBottom() + heightAdjust > (height * pageNum) && v.getTop() > lastYChecked){
        				 renderPage(document, view,  lastYChecked, (v.getTop()), pageNum);
    					 heightAdjust = (height * pageNum) - v.getTop();
    					 i = i -1;
    					 pageNum++;
    					 lastYChecked = v.getTop();
        			 }
        			 else if(v.getBottom() >= viewHeight){
						 if(v.getVisibility() != View.GONE){
							 v.setVisibility(View.VISIBLE);
						 }
						 renderPage(document, view, lastYChecked, viewHeight,  pageNum);
						 lastPageRendered = true;
						 pageNum++;
						 lastYChecked = v.getTop();
					 }
        			 else{
                	   if(v.getVisibility() != View.GONE){
                	     v.setVisibility(View.VISIBLE);
                	   }
        			 }
        		 }
        	 }
        	 // If no child reached the view height, the last partly filled page is rendered from
        	 // lastYChecked to the end.
        	 if(!lastPageRendered){
        		 renderPage(document, view, lastYChecked, viewHeight, pageNum);
        	 }
            
            // The document is written to the caller's stream and closed here; closing the stream
            // is left to the caller.
            document.writeTo(outStream);
            document.close();

	}
	
	/**
	 * Converts the printable page height into view pixels, using the same width ratio as
	 * renderPage. A view 1070 px wide gives ratio 0.5 and 781 / 0.5 = 1562 px per page.
	 */
	@SuppressWarnings("deprecation")
	private void writePdf(View view, OutputStream outStream) throws IOException {
		
		
        double ratio = 535.0 / view.getWidth();
        int captureHeight  =  (int) (781/ratio);

		writePages(view, captureHeight, outStream);

    }
    
    /**
     * Always returns true, so the share methods never stop at this check.
     */
    public static boolean isShareAllowed(Activity a){
    	  return true;

    }
    
    /**
     * Writes the PDF into the app's cache directory and returns the file, or null if any step
     * throws; the exception is only printed. A name without ".pdf" anywhere in it gets the suffix,
     * so "cv" becomes "cv.pdf", while "cv.pdf" is used as is.
     */
    public File createPdfFile(Activity a,ViewGroup view, String fileName ){
    	try{
    		OutputStream ostream = null;
    		
    		String newfileName = fileName;
    		
    		int index = newfileName.indexOf(".pdf");
    		
    		if(index < 0){
    			newfileName = newfileName + ".pdf";
    		}
    		
    		File file = new File(a.getCacheDir(), newfileName);
    		
    		// A previous export with the same name is removed, so the new PDF replaces it.
    		if(file.exists()){
    			file.delete();
    		}
    		
    		file.createNewFile();
    		ostream = new FileOutputStream(file);
    		writePdf(view, ostream);
    		ostream.close();
    		
    		return file;
    	
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    	return null;
    }
    
    public void openPdf(Activity a, ViewGroup view, String fileName){

    	try{
    		File ofile = createPdfFile(a, view, fileName);
    		
    		// createPdfFile returns null on failure, and that value is passed on unchanged to
    		// FileUtils.openFile.
    		FileUtils.openFile(a, ofile);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}

    	
    }
    
    public void sharePdf(Activity a, ViewGroup view, String fileName){
    	

    	
    	try{
    		File ofile = createPdfFile(a, view, fileName);
    		// The downloads copy gets the raw fileName, while the cached file may carry an added
    		// ".pdf".
    		FileUtils.saveToDownloads(a, ofile, fileName);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}

    }
  
	 /**
	  * Builds the PDF and offers it through an ACTION_SEND chooser. Subject and body come from
	  * string resources, and the body ends with a store link built from the package name. mimeType
	  * must be non-null: "Email" in any case selects message/rfc822, and any other value selects
	  * application/pdf. Nothing is shown if the PDF could not be created.
	  */
	 public void shareResume(ViewGroup view,Activity a, String profName,
			 String resName, String mimeType){
  	   
  	   
  	   if(!isShareAllowed(a)){
  		   return;
  	   }
  		   String strMime = mimeType;
  		   if(mimeType.equalsIgnoreCase("Email")){
  			   strMime = "message/rfc822"; 
  		   }else{
  			   strMime = "application/pdf";
  		   }
  		   
  		  File ofile = createPdfFile(a, view, resName);
  		   
  		  if(ofile == null){
  			  return;
  		  }
  		  Uri uri;
  		  Intent i = new Intent(Intent.ACTION_SEND);
  		  String packageName = a.getPackageName();
  		  
  		  i.setType(strMime);
  		  
  			  i.putExtra(Intent.EXTRA_SUBJECT, a.getResources().getString(R.string.cover_letter_sub));
  	  		i.putExtra(Intent.EXTRA_TEXT, a.getResources().getString(R.string.cover_letter_text) + 
  					" "+"\nhttps://play.google.com/store/apps/details?id=" + packageName);
  		 // Above API 21 the file is exposed through FileProvider with authority
  		 // <package>.fileprovider. That provider must be declared with a path covering the cache
  		 // directory, or getUriForFile throws. Older releases get a plain file URI.
  		 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
  			uri = FileProvider.getUriForFile(a.getApplicationContext(), a.getPackageName() + ".fileprovider",
  	  	    		  ofile);
  		 }
  		 else{
  			 uri = Uri.fromFile(ofile);
  		 }
  	  
  		i.putExtra(Intent.EXTRA_STREAM, uri);
  		
  		a.startActivity(Intent.createChooser(i, a.getResources().getString(R.string.share_result)));

     }

	 /**
	  * Same flow as shareResume, but with the share_app subject and text resources.
	  */
	 public void shareApp(ViewGroup view,Activity a, String fromEmail,
			 String resName, String mimeType){
  	   
  	   
  	   if(!isShareAllowed(a)){
  		   return;
  	   }
  		   String strMime = mimeType;
  		   if(mimeType.equalsIgnoreCase("Email")){
  			   strMime = "message/rfc822"; 
  		   }else{
  			   strMime = "application/pdf";
  		   }
  		   
  		  File ofile = createPdfFile(a, view, resName);
  		   
  		  if(ofile == null){
  			  return;
  		  }
  		  Uri uri;
  		  Intent i = new Intent(Intent.ACTION_SEND);
  		  String packageName = a.getPackageName();
  		  
  		  i.setType(strMime);
  		  
  			  i.putExtra(Intent.EXTRA_SUBJECT, a.getResources().getString(R.string.share_app_subject));
  	  		i.putExtra(Intent.EXTRA_TEXT, a.getResources().getString(R.string.share_app_text) + 
  					" "+"\nhttps://play.google.com/store/apps/details?id=" + packageName);
  		 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
  			uri = FileProvider.getUriForFile(a.getApplicationContext(), a.getPackageName() + ".fileprovider",
  	  	    		  ofile);
  		 }
  		 else{
  			 uri = Uri.fromFile(ofile);
  		 }
  	  
  		i.putExtra(Intent.EXTRA_STREAM, uri);
  		
  		a.startActivity(Intent.createChooser(i, a.getResources().getString(R.string.share_result)));

    }
}
