/*
 * Shows one chapter of a book and lets the user page through its pictures full-screen. The
 * chapter, title, cover URL and chapter number come from the launching Intent's extras, and the
 * chapter's picture list feeds a horizontal strip. Tapping a strip item opens a full-screen dialog
 * that cannot be cancelled. It pages through all of that list in a ViewPager, starting at the
 * tapped picture, with a row of small dot views marking the current page. The dialog, its pager,
 * page views and dots are kept in fields so the page-change listener and the pager adapter's tap
 * handler can reach them. Tapping any picture dismisses the dialog.
 */
package com.pelsalix.didiweixue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.CommenPictrueAdapter;
import com.pelsalix.didiweixue.model.Chapter;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;
import com.pelsalix.didiweixue.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class BookCityItemActivity extends Activity implements OnClickListener {
	private ImageView mBack;
	private TextView mTitle;
	private ImageView mImage;
	private TextView mChapter;
	private TextView mChapterName;
	private TextView mChapterSize;
	private TextView mChapterIntroTitle;
	private TextView mChapterIntro;
	private HorizontalListView mListView;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	private Chapter chapter;
	private String name;
	private int position;
	private String url;
	private ViewPager viewPager;
	private ArrayList<View> views;
	/**
	 * One dot per picture, in the same order as the pager pages, rebuilt each time the dialog
	 * opens.
	 */
	private ImageView[] tips;
	private ViewGroup docll;
	private Dialog dialogPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_item);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		chapter = (Chapter) getIntent().getSerializableExtra("chapter");
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		position = getIntent().getIntExtra("position", 0);
		// initView must run first because initData writes into the views it looks up. The
		// "chapter" extra must be present, since initData calls its getters without a check.
		initView();
		initData();
	}

	private void initData() {
		mTitle.setText(name);
		mChapterName.setText(chapter.getChapterName());
		mChapterSize.setText(chapter.getFileSize());
		mChapterIntroTitle.setText("     《" + chapter.getChapterName() + "》内容介绍：");
		mChapterIntro.setText("                " + chapter.getChapterShortContent());
		if (!TextUtils.isEmpty(url)) {
			mLoad.displayImage(url, mImage, mOption);
		}
		// Pads single-digit numbers: position 3 shows "03.", position 12 shows "12.".
		if (position < 10) {
			mChapter.setText("0" + position + ".");
		} else {
			mChapter.setText(position + ".");
		}
		// Without a picture list the strip gets no adapter, so there are no item clicks and the
		// dialog is never opened.
		if (chapter.getChapterPictures() != null) {
			CommenPictrueAdapter adapter = new CommenPictrueAdapter(chapter.getChapterPictures(), this);
			mListView.setScrollWidth(30);
			mListView.setAdapter(adapter);
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.activity_bookcity_item_top_title);
		mBack = (ImageView) findViewById(R.id.activity_bookcity_item_back);
		mImage = (ImageView) findViewById(R.id.activity_bookcity_item_img);
		mChapter = (TextView) findViewById(R.id.activity_bookcity_item_chapter);
		mChapterName = (TextView) findViewById(R.id.activity_bookcity_item_chaptername);
		mChapterSize = (TextView) findViewById(R.id.activity_bookcity_item_size);
		mChapterIntro = (TextView) findViewById(R.id.activity_bookcity_item_content);
		mChapterIntroTitle = (TextView) findViewById(R.id.activity_bookcity_item_title);
		mListView = (HorizontalListView) findViewById(R.id.activity_bookcity_item_listview);
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The strip position indexes the same list the dialog pages through, so it becomes
				// the dialog's starting page.
				showPictrueDialog(position, chapter.getChapterPictures());
			}
		});
	}

	protected void showPictrueDialog(int position, final List<String> pictrues) {
		View view = LayoutInflater.from(this).inflate(R.layout.pictrue_dialog, null);
		dialogPic = new Dialog(this, R.style.dialogfull);
		Window dialogWindow = dialogPic.getWindow();
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogWindow.setGravity(Gravity.FILL);
		// The back key cannot close the dialog; only a tap on a picture, wired in instantiateItem,
		// dismisses it.
		dialogPic.setCancelable(false);
		dialogPic.setContentView(view);
		dialogPic.show();
		docll = (ViewGroup) view.findViewById(R.id.pictrue_dialog_docs);
		viewPager = (ViewPager) view.findViewById(R.id.pictrue_dialog_viewpager);
		// Fresh page views for every dialog, so pages from an earlier opening are not reused.
		views=new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i=0;i<pictrues.size();i++){
			View pictrue=LayoutInflater.from(this).inflate(R.layout.pictrue, null);
			ImageView iv=(ImageView)pictrue.findViewById(R.id.pictrue_img);
			mLoad.displayImage(pictrues.get(i), iv, mOption);
			// Only the ImageView is kept as the page, not its inflated wrapper; instantiateItem
			// detaches it from that wrapper before adding it to the pager.
			iv.setLayoutParams(mParams);
			views.add(iv);
		}
		tips = new ImageView[pictrues.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams params = new LayoutParams(10, 10);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			// The dot for the starting page gets the highlighted drawable, and every other dot
			// gets the plain one.
			if (i == position) {
				tips[i].setBackgroundResource(R.drawable.bg_carousel_01);
			} else {
				tips[i].setBackgroundResource(R.drawable.bg_carousel);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			docll.addView(imageView, layoutParams);
		}
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		// The starting page is set before the listener is attached, so this jump does not call
		// setImageBackground; the dots were already marked in the loop above.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With a page count equal to the list size, position already lies in 0..size-1, so
				// the modulo leaves it unchanged: with 4 pictures, page 2 highlights dot 2.
				setImageBackground(position % pictrues.size());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Serves the prebuilt page views by index. Each returned view is itself the key object, which
	 * is why isViewFromObject compares identity.
	 */
	class ViewPagerAdapter extends PagerAdapter{
		 
	    private List<View> views;
	    public ViewPagerAdapter (List<View> views){
	        this.views = views;
	    }
	    @Override
	    public int getCount() {
	        return views.size();
	    }
	 
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
	 
	    @Override
	    public Object instantiateItem(View container, int position) {
	        final View view = views.get(position);
	        	view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogPic.dismiss();
					}
				});
	            // A View can have only one parent, and addView throws if it already has one. A
	            // page still inside its inflated wrapper is therefore detached by clearing that
	            // parent first.
	            ViewGroup group = (ViewGroup)view.getParent();
	            if(group != null){
	            	group.removeAllViewsInLayout();
	            }
	            ((ViewPager)container).addView(view);
	        return views.get(position);
	    }
	    @Override
	    public void destroyItem(View container, int position, Object arg2) {
	        ((ViewPager)container).removeView(views.get(position));
	    }
	}
	
	/**
	 * Walks every dot, so exactly one ends up highlighted when selectItems is within
	 * 0..tips.length-1, and none otherwise.
	 */
	protected void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.bg_carousel_01);
			} else {
				tips[i].setBackgroundResource(R.drawable.bg_carousel);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_bookcity_item_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
