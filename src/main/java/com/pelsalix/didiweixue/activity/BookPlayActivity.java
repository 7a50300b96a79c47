/*
 * Opens a downloaded chapter package, unpacks it and shows its pages in a swipeable pager with
 * sound per page. getData runs on a worker thread. It reads an index from the head of the package
 * file and writes each listed entry under an external-storage folder for this book and chapter. It
 * then parses page info and a page tree from that folder and posts message 0. The handler runs
 * setData on the main thread, which sizes the pager to fit the first page, orders pages by the
 * tree, installs the adapter and starts the shown page's sound. MusicService is signalled on
 * pause, resume, page change and destroy.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.BookPlayFragmentAdapter;
import com.pelsalix.didiweixue.fragment.BookPlayFragment;
import com.pelsalix.didiweixue.model.Index;
import com.pelsalix.didiweixue.model.IndexFile;
import com.pelsalix.didiweixue.model.MapPass;
import com.pelsalix.didiweixue.model.SavePageInfo;
import com.pelsalix.didiweixue.model.TreeSource;
import com.pelsalix.didiweixue.parse.ParseUtils;
import com.pelsalix.didiweixue.utils.FileUtils;
import com.pelsalix.didiweixue.utils.MusicService;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BookPlayActivity extends FragmentActivity {
	private ViewPager pager;
	private BookPlayFragmentAdapter mAdapter;
	private Map<Integer, String> treeChildren = null;
	private List<SavePageInfo> savePageInfos;
	private List<TreeSource> treeSources = null;
	private String basePath;
	private Handler handler;
	private MapPass mapPass = null;
	private List<SavePageInfo> sortSavePageInfos;
	private TextView mCurrent;
	private String chapterId;
	private String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookplay);
		// The handler must exist before initView, because getData's worker thread posts to it.
		initHandler();
		initView();
	}

	private void initView() {
		// Closed by handler message 0 or by either error toast in getData.
		UIUtils.showLoadingDialog(this, null,"努力加载中...",false);
		chapterId = getIntent().getStringExtra("chapterId");
		bookId= getIntent().getStringExtra("bookId");
		pager = (ViewPager) findViewById(R.id.pager);
		mCurrent=(TextView)findViewById(R.id.book_play_current_index);
		getData();
	}
	
	
	private void initHandler() {
		handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setData();
					UIUtils.closeLoadingDianlog();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 获取数据
	 */
	@SuppressLint("SdCardPath")
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				try {
					File file = new File(getFilesDir().getPath() + "/BookTown/DownLoad/" + bookId, chapterId + ".jgc");
					if (!file.exists()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BookPlayActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
								UIUtils.closeLoadingDianlog();
							}
						});
						return;
					}
					ParseUtils parseUtils = new ParseUtils();
					fis = new FileInputStream(file);
					FileChannel fc = fis.getChannel();
					// Only the first 65536 bytes are read as index text. That read advances the
					// channel's position, and the same channel is then handed to releaseFile for
					// each entry.
					ByteBuffer bf = ByteBuffer.allocate(65536);
					fc.read(bf);
					// Decodes the whole 65536-byte array with the platform default charset,
					// including any bytes beyond what was read.
					String indexStr = new String(bf.array());
					Index index = parseUtils.parseIndex(indexStr);
					int size = index.getFiles().size();
					// Shared with setData and the page-change listener, which both pass it with a
					// trailing slash to startSound.
					basePath = Environment.getExternalStorageDirectory() + "/BookTown/Release/" + bookId + "/" + chapterId;
					for (int i = 0; i < size; i++) {
						IndexFile node = index.getFiles().get(i);
						// Each entry name is checked before its file is written. One bad name
						// aborts the whole unpack, and the success message is never sent.
						if (!isWithinBase(basePath, node.getName())) {
							throw new IOException("Invalid entry name: " + node.getName());
						}
						FileUtils.releaseFile(basePath, node.getName(), node.getLength(), fc);
					}
					bf.clear();
					fc.close();
					fis.close();
					savePageInfos=parseUtils.parserContent(basePath);
					Map<String,Object> treeParent =parseUtils.parseTreeSource(basePath);
					// If the tree cannot be parsed, treeChildren stays null and setData skips all
					// pager setup apart from attaching its listener.
					if(treeParent!=null){
						treeSources=(List<TreeSource>) treeParent.get("treeList");
						treeChildren=(Map<Integer, String>) treeParent.get("treeChildren");
						Map<String,Integer> sortMap=(Map<String, Integer>) treeParent.get("sortMap");
						mapPass=new MapPass();
						mapPass.setMap(sortMap);
					}
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					// A bad index, entry or page leaves nothing to show: the dialog closes with a toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BookPlayActivity.this, "课程文件无法打开", Toast.LENGTH_LONG).show();
							UIUtils.closeLoadingDianlog();
						}
					});
				} finally {
					// Also closes the stream on the early return and after a failure. A second
					// close after the one in the try block has no further effect.
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Resolves both paths with getCanonicalPath, which collapses "." and ".." and follows symbolic
	 * links. The target must then lie strictly below base. With base /s/Release/7/3, the name
	 * "img/a.png" passes, while "../x" resolves to /s/Release/7/x and fails. A null name fails, as
	 * does a name resolving to base itself.
	 */
	private static boolean isWithinBase(String base, String name) throws IOException {
		if (name == null) {
			return false;
		}
		String baseDir = new File(base).getCanonicalPath();
		String target = new File(base, name).getCanonicalPath();
		// Adding the separator stops a sibling such as /s/Release/7/3x from passing the prefix
		// test.
		return target.startsWith(baseDir + File.separator);
	}

	private void setData() {
		if (treeChildren != null && treeChildren.size() > 0) {
			SavePageInfo savePageInfo = savePageInfos.get(0);
			DisplayMetrics dm = getResources().getDisplayMetrics();  
			final int screenWidth = dm.widthPixels;  
			final int screenHeight = dm.heightPixels; 
			// Fits the first page inside the screen with the smaller scale. For a 1080x1920 screen
			// and a 1024x768 page, widthScale is about 1.055 and heightScale 2.5. The pager
			// becomes 1080 by 810, and 1.055 is stored as the book scale.
			double width = (int)savePageInfo.getWidth();
			double heigth = (int)savePageInfo.getHeight();
			double widthScale = screenWidth /width;
			double heightScale = screenHeight / heigth;
			if(widthScale < heightScale){
				MyApplication.getInstance().setBookScale(widthScale);
				pager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (heigth*widthScale)));
			}else{
				MyApplication.getInstance().setBookScale(heightScale);
				pager.setLayoutParams(new LinearLayout.LayoutParams((int) (width*heightScale), screenHeight));
			}
			if (sortSavePageInfos == null) {
				sortSavePageInfos = new ArrayList<SavePageInfo>();
			}
			int size = treeChildren.size();
			System.out.println(size);
			// Orders pages by tree index 0..size-1. Each tree id takes the first page with the
			// same page id, and ids with no matching page are skipped, so the list can be shorter
			// than the tree.
			for (int i = 0; i < size; i++) {
				String id = treeChildren.get(i);
				int length = savePageInfos.size();
				for (int j = 0; j < length; j++) {
					String saveId = savePageInfos.get(j).getPageId();
					if (id.equals(saveId)) {
						sortSavePageInfos.add(savePageInfos.get(j));
						break;
					}
				}
			}
			// The adapter is built once and keeps its reference to sortSavePageInfos.
			if (mAdapter == null) {
				System.out.println("sortSavePageInfos: "+sortSavePageInfos.size());
				mAdapter = new BookPlayFragmentAdapter(getSupportFragmentManager(), this, sortSavePageInfos, mapPass,chapterId,bookId,treeSources);
			}
		    mAdapter.setViewPager(pager);
		    pager.setAdapter(mAdapter);
			// The page-change listener fires only on later changes, so the first page's sound is
			// started here on the fragment fetched for position 0.
			BookPlayFragment playFragment = (BookPlayFragment) mAdapter.instantiateItem(pager, 0);
			playFragment.setMenuData(treeSources);
			playFragment.startSound(basePath + "/");
			mCurrent.setText("1/" + sortSavePageInfos.size());
		}
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: position 0 shows "1/N".
				mCurrent.setText(position + 1 + "/" + sortSavePageInfos.size());
				// Stops the running sound before starting the newly selected page's sound.
				stopService(new Intent(BookPlayActivity.this, MusicService.class));
				BookPlayFragment playFragment = (BookPlayFragment) mAdapter.instantiateItem(pager, position);
				playFragment.startSound(basePath + "/");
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
	 * Maps a page id to a pager index through the adapter. When that index differs from the
	 * current page, onPageSelected runs and starts that page's sound.
	 */
	public void setCurrentPageId(String id) {
		pager.setCurrentItem(mAdapter.getIndexById(id));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends status 0 on pause; onResume sends status 2.
		Intent intent = new Intent();
		intent.putExtra("status", 0);
		intent.setClass(this, MusicService.class);
		startService(intent);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		intent.setClass(this, MusicService.class);
		intent.putExtra("status", 2);
		startService(intent);
	}

	
	@Override
	protected void onDestroy() {
		UIUtils.closeLoadingDianlog();
		// Stops the sound service and clears the bitmap memory cache held by the application.
		stopService(new Intent(this,MusicService.class));
		MyApplication.getInstance().getBitmapUtils().clearMemoryCache();
		super.onDestroy();
	}

	public ViewPager getPager() {
		return pager;
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}
}
