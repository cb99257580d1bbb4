/*
 * Pages through an array of image URLs, one inflated item per page, and turns a tap on any page
 * into a full-screen dialog. The dialog holds a second pager, ImagePagerAdapter2, with zoomable
 * views of the same images, up to three indicator boxes driven by GuidePageChangeListener2, and a
 * save button. shownPosition is the state these parts share: the tap sets it, page changes update
 * it, and the save button reads it to pick which cached image file to copy into the gallery. Both
 * adapters use the loader and display options taken from the activity.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.customview.ExtendedViewPager;
import com.syvatix.aphone.baseapp.customview.TouchImageView;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePagerAdapter extends PagerAdapter {
	private String[] images;
	private LayoutInflater inflater;
	private BaseActivity mActivity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView imageView;
	private ExtendedViewPager page;
	private ImageButton btnUpload;
	private int shownPosition;
	/**
	 * Exactly three indicator boxes; images beyond the third get no indicator box.
	 */
	private LinearLayout[] boxPointViews =new LinearLayout[3];
	
	/**
	 * The context must be a BaseActivity, because its loader, large-image options, dialog methods
	 * and screen height are all used; any other Context fails the cast here.
	 */
	public ImagePagerAdapter(String[] images,Context mContext) {
		this.images = images;
		
		this.mActivity = (BaseActivity)mContext;
		this.imageLoader=mActivity.imageLoader;

		this.options=mActivity.getLargeOptions();
		
		this.inflater = LayoutInflater.from(mActivity);
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}


	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		
		imageView = (ImageView) imageLayout.findViewById(R.id.image);
	
		imageLoader.displayImage(images[position], imageView,options);
	
	    
		((ViewPager) view).addView(imageLayout);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  
				final View dialogView= LayoutInflater.from(mActivity).inflate(R.layout.dynamic_detacils_dialog,null); 
				// The dialog height passed to showDialog is the screen height converted with
				// px2dip, minus 25.
				final int height =   DensityUtil.px2dip(mActivity.displayHeight)-25; 

				boxPointViews[0] = (LinearLayout) dialogView.findViewById(R.id.box_img1);

				boxPointViews[1] = (LinearLayout) dialogView.findViewById(R.id.box_img2);

				boxPointViews[2] = (LinearLayout) dialogView.findViewById(R.id.box_img3);
				
				page = (ExtendedViewPager) dialogView.findViewById(R.id.guidePages2);
				
				  btnUpload = (ImageButton) dialogView.findViewById(R.id.btnload);

				 int currentIndex=0;

				// Starting at 1, the loop shows the second and third boxes only when that many
				// images exist. With two images, box 1 becomes visible and box 2 stays as the
				// layout set it.
				for(int i = 1; i<images.length && i<boxPointViews.length; ++i) { 
					boxPointViews[i].setVisibility(View.VISIBLE); 
				}

				page.setAdapter(new ImagePagerAdapter2(images));
				page.setCurrentItem(currentIndex);
				page.setOnPageChangeListener(new GuidePageChangeListener2());
				
				// shownPosition tracks which image the save button copies; onPageSelected updates it
				// as the user swipes.
				shownPosition = position;

				// Copies the loader's disk-cache file for the shown image into a new file named by
				// AddPhoto.getFilename, reading 1444 bytes at a time. It then shows a toast and
				// broadcasts a media-scan request for the new file so the gallery lists it. Any
				// exception during the copy or the broadcast is caught and printed.
				btnUpload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						File imgFile=imageLoader.getDiscCache().get(images[shownPosition]);
			            String ImgCreateFile= AddPhoto.getFilename();
			            try {     
			                int byteread = 0;         
			                InputStream inStream = new FileInputStream(imgFile); 
			                FileOutputStream fs = new FileOutputStream(ImgCreateFile);     
			                byte[] buffer = new byte[1444];     
			               while ( (byteread = inStream.read(buffer)) != -1)
			                {     
			                    fs.write(buffer, 0, byteread);     
			                }     
			               inStream.close();     
			               fs.close();    


			                  mActivity.toastMessage("图片已成功保存到相册");


			            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);   
			            Uri uri = Uri.fromFile(new File(ImgCreateFile));   
			            intent.setData(uri);
			            mActivity.sendBroadcast(intent);
			     
			            }     
			            catch (Exception e)
			             {
			                 e.printStackTrace();
			             }   
					}
				});


				// Positions 0 and 1 open on the matching page, and any later position opens on
				// page 2.
				if (position==0)
				{
					page .setCurrentItem(0);
				}
				else if(position==1)
				{
					page .setCurrentItem(1);
				}
				else {
					page .setCurrentItem(2);
				}


				// Dialog id 2 is the one ImagePagerAdapter2 removes when its image is tapped.
				mActivity.showDialog(2, dialogView, height, 0, true, true, false, true);
			}
		});
		
		return imageLayout;
	}
	
	/**
	 * Returning null means this adapter keeps no state of its own to restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
	}

	class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener{
		 

		@Override
		public  void   onPageScrollStateChanged(int  arg0){

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// Recording the selection keeps the save button on the image now in view. For example,
			// with five images, selecting 1 colours box 1 yellow and boxes 0 and 2 black, while
			// selecting 3 or 4 leaves all three boxes black.
			shownPosition=arg0;
			// Runs over the images that have an indicator box.
			for(int  i = 0; i < images.length && i < boxPointViews.length; i++) {
				if(arg0==i){
					boxPointViews[i].setBackgroundResource(R.color.yellow_viewpage);
				}else{
					boxPointViews[i].setBackgroundResource(R.color.black);
				}
			}

		}   
	}
	
	
	
	/**
	 * instantiateItem returns the page view itself as its key, so a page matches only its own
	 * view.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
	/**
	 * Dialog pager over the same URL array, whose TouchImageView pages fill the pager and close
	 * dialog 2 when tapped.
	 */
	private class ImagePagerAdapter2 extends PagerAdapter {

		private  String[] images;
		private LayoutInflater inflater;
		private ImageView imageView;

		ImagePagerAdapter2(String[] images) {
			this.images = images;
			inflater = LayoutInflater.from(mActivity);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			TouchImageView imageView = new TouchImageView(view.getContext());

			imageLoader.displayImage(images[position], imageView,options);

			view.addView(imageView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);


			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.removeCustomDialog(2);
				}
			});

			return imageView;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	
	

}
