/*
 * Start screen. If GetUserInfo holds a non-empty user id, it goes straight to MainTabHostActivity
 * and finishes. Otherwise it shows the three guide images in a ViewPager, and the button on the
 * last page opens the main screen and finishes.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.utils.GetUserInfo;

@SuppressLint("HandlerLeak")
public class StartPageActivity extends Activity {
    private  ViewPager mPage;
    /**
     * The three guide images in page order; the adapter's page count comes from this array's
     * length.
     */
    private int[] pics = { R.drawable.oneguid, R.drawable.twoguid, R.drawable.threeguid };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        mPage = (ViewPager)findViewById(R.id.pager);

      // Logged-in users skip the guide pages
      String userId = GetUserInfo.getInstance(this).getUId();
      // The start screen is finished after launching, so Back from the main screen does not return
      // here.
      if(!TextUtils.isEmpty(userId)){
    	  Intent intent = new Intent(StartPageActivity.this, MainTabHostActivity.class);
			startActivity(intent);
			finish(); 
      }else{
    	  mPage.setVisibility(View.VISIBLE);
          mPage.setAdapter(new ImagePagerAdapter(pics));
      }
    }


    /**
     * Each page is inflated fresh in instantiateItem and removed in destroyItem. The inflated
     * layout is the page's key object, which isViewFromObject compares by equals.
     */
    private class ImagePagerAdapter extends PagerAdapter {

    	private int[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(int[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_guide_image, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            Button mStartBtn = (Button) imageLayout.findViewById(R.id.page_start_btn);
            // Position 2 is the third and last page of pics, so only that page shows the start
            // button. A listener is attached on every page but can only be tapped where the button
            // is visible.
            if(position == 2){
            	mStartBtn.setVisibility(View.VISIBLE);
            }else{
            	mStartBtn.setVisibility(View.GONE);
            }
            mStartBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(StartPageActivity.this,MainTabHostActivity.class));
					finish();
				}
			});
            
            imageView.setImageResource(images[position]);
            // The page is added to the container before being returned, as PagerAdapter requires.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No pager state is restored, and saveState returns null, so the pager keeps nothing of
         * its own across recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
    
}
