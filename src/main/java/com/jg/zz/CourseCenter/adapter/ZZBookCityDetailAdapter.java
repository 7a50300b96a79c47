/*
 * Lists a book's chapters in a ListView, one row per chapter, with its picture, name, size and a
 * download control driven by a status code: -1 not downloaded, 0 paused, 1 waiting, 2 downloading,
 * 3 finished. Statuses and percentages are read from the database through ChapterHelper whenever a
 * book is set. Each row's ViewHolder turns taps into play, download or pause calls on the adapter.
 * A download saves the book once, resolves the file URL in an AsyncTask, then queues a
 * DownloadModel keyed by chapter id with the DownloadManager, whose callback writes progress and
 * the final status to the chapter and the database.
 */
package com.jg.zz.CourseCenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.AsyncTask;
import com.jg.zz.CourseLessonToolFactory.ChapterHelper;
import com.jg.zz.CourseLessonToolFactory.CourseLessonTool;
import com.jg.zz.CourseLessonToolFactory.CourseLessonToolFactory;
import com.jg.zz.CourseLessonToolFactory.CourseLessonTypeMapController;
import com.jg.zz.CourseLessonToolFactory.ZZCourseLessonToolFactory;
import com.jg.zz.Download.DownloadManager;
import com.jg.zz.Download.DownloadManagerFactory;
import com.jg.zz.Download.DownloadModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.model.Chapter;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.widget.RoundProgressBar;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 书城详情适配类
 *
 */
public class ZZBookCityDetailAdapter extends BaseAdapter {

	private LayoutInflater	mInflater;
	private ImageLoader		mLoader;
	private RoundProgressBar mr;
	/**
	 * Same list object as mBook.getChapters(); its Chapter objects are changed in place by status
	 * updates, so rows, callbacks and database writes all share them.
	 */
	private List<Chapter> chapters;
	private Context			ctx;
	private DbUtils dbUtils;
	/**
	 * Download tasks are added and stopped by chapter id, so both calls must use the same key.
	 */
	private DownloadManager zzDownloadManager;
	private UserInfo userInfo;
	/**
	 * Used only to forward long presses from a row to the list.
	 */
	private ListView mListview;
	private DisplayImageOptions mOptions;
	private ChapterHelper chapterHelper;
	private Book mBook;
	/**
	 * 标记本书籍是否保存
	 */
	private boolean hasSaveBook2Sqlite = false;
	/**
	 * 本适配器已开始下载的章节id
	 */
	private Set<String> startedChapterIds = new HashSet<String>();

	public ZZBookCityDetailAdapter(Book book,Context ctx,ListView listview) {
		this.ctx=ctx;
		this.mBook = book;
		this.mListview = listview;
		this.chapters=mBook.getChapters();
		dbUtils=MyApplication.getInstance().getDbUtils();
		mInflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader=ImageLoader.getInstance();
		mOptions=ImageLoderUtil.getImageOptions();
		// When getting the existing manager instance throws, a new manager is created with this
		// context instead.
		try {
			zzDownloadManager=DownloadManagerFactory.getDownloadManagerInstance();
		} catch (Exception e) {
			zzDownloadManager=DownloadManagerFactory.createDownloadManager(ctx);
		}
		userInfo=GetUserInfo.getInstance(ctx).getUserInfo();
		chapterHelper=ChapterHelper.getHelper();
		// Statuses must be loaded before the first getView, because getView resumes any chapter
		// whose stored status is 2.
		updateBookChapterDownloadStatus();
	}
	/**
	 * Replaces the book and chapter list and reloads their statuses; hasSaveBook2Sqlite and
	 * startedChapterIds keep their values from the earlier book.
	 */
	public void setmBook(Book book) {
		this.mBook = book;
		this.chapters=mBook.getChapters();
		updateBookChapterDownloadStatus();
		
	}
	/**
	 * 更新课程的下载状态
	 */
	public void updateBookChapterDownloadStatus() {
		// A null book or chapter list leaves everything unchanged; otherwise each chapter's
		// in-memory status and percent are overwritten by the values stored for its id.
		if (mBook != null && mBook.getChapters() != null) {

			List<Chapter> chapters = mBook.getChapters();
			for (Chapter chapter : chapters) {
				chapter.setStatus(chapterHelper.getChapterLocalDownloadStatus(
						dbUtils, chapter.getChapterId()));
				chapter.setProgress(chapterHelper
						.getChapterLocalDownloadPercent(dbUtils,
								chapter.getChapterId()));
			}
		}
	}
	@Override
	public int getCount() {
		return chapters!=null?chapters.size():0;
	}

	@Override
	public Object getItem(int position) {
		return chapters!=null?chapters.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, or 0 when there is no list.
		return chapters!=null? position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and binds a new ViewHolder to this chapter, so the row
		// always reflects the chapter's current status.
		final Chapter chapter=chapters.get(position);
		final int statu=chapter.getStatus();
		final View v=mInflater.inflate(R.layout.commen_item, null);
		final ViewHolder viewHolder=new ViewHolder(v, chapter);
		v.setTag(viewHolder);
		String	url=chapter.getChapterPic();
		// An empty picture URL leaves the layout's default image in place.
		if(StringUtil.isNotEmpty(url)){
			mLoader.displayImage(url, viewHolder.img, mOptions);
		}
		viewHolder.mCommentName.setText(chapter.getChapterName()); 
		viewHolder.mCommentSize.setText(chapter.getFileSize());
		viewHolder.setState(statu);
		// A chapter saved as downloading (state 2) is resumed when its row is first drawn; a
		// download this adapter already started is not fetched and queued again on a redraw.
		if(statu == 2 && !startedChapterIds.contains(chapter.getChapterId())){ //正在下载
			downLoadBook(chapter, viewHolder);
			
		}
		return v;
	}
	
	/**
	 * Binds one row's views to one Chapter; the listeners read the chapter's status at tap time
	 * rather than the value last passed to setState.
	 */
	private class ViewHolder{
		TextView 		mCommentName,mCommentSize,mCommentTime;
		ImageView 		img,videoPlayImageView,chapterTypeImageView;
		RelativeLayout mDisplayRel,mInfoRel;
		LinearLayout mLoadRel,loading_lin;
		RoundProgressBar mProgress;
		Button btnPlay;
		int position;
		View convertView;
		Chapter courseLesson;
		public ViewHolder(View selfView,Chapter chapter) {
			convertView = selfView;
			courseLesson = chapter;
			// initView must run first, because initListener attaches listeners to mInfoRel and
			// mLoadRel, which stay null until initView looks them up.
			initView();
			initListener();

		}
		private int state=-1;

		/**
		 * Values outside -1 to 3 match no case and leave the views as they were.
		 */
		public void setState(int state){
			this.state=state;
			
			switch(state){
				case -1: //下载
					
					 mProgress.setVisibility(View.VISIBLE);
					 mProgress.setProgress(0);
					 loading_lin.setBackgroundResource(R.drawable.down);
					 mBookStatus.setText("下载");
					 mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
					
				break;
				case 0:	//已暂停
					 mProgress.setVisibility(View.VISIBLE);
					 mProgress.setProgress(courseLesson.getProgress());
					 mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
					 mBookStatus.setText("已暂停");
					 loading_lin.setBackgroundResource(R.drawable.down);
				break;	
				case 1:	//等待中
					 mProgress.setVisibility(View.GONE);
					 mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
					 mBookStatus.setText("等待中");
					 loading_lin.setBackgroundResource(R.drawable.wait);
					break;
				case 2:
					 mProgress.setVisibility(View.VISIBLE);
					 
					 loading_lin.setBackgroundResource(R.drawable.pause);
					 mBookStatus.setText("正在下载");
					 mProgress.setProgress(courseLesson.getProgress());
					 // The progress ring of a downloading row is handed to MyApplication through
					 // setRoundPro.
					 MyApplication.getInstance().setRoundPro(mProgress);
					 mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
					 
					break;
				case 3: //已完成
					mProgress.setVisibility(View.GONE);
					 mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
					 mBookStatus.setText("已完成");
					 loading_lin.setBackgroundResource(R.drawable.play);
					
					
				break;
				
			}
		}

		
		private void initListener() {

			mInfoRel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A finished chapter opens directly.
					if(3 == courseLesson.getStatus()) {
						playChapter(courseLesson);
					} else {
						CourseLessonToolFactory.CourseLessonType type = 
								CourseLessonTypeMapController.getMapController().getTypeEnum(courseLesson.getChapterType());
						// An unfinished chapter opens only if its type is VIDEO or it has no video
						// URL; otherwise a toast shows the could_not_play_derect string.
						if(type == CourseLessonToolFactory.CourseLessonType.VIDEO || courseLesson.getChapterVideoUrl() == null) {
							playChapter(courseLesson);

						} else {
							Toast.makeText(ctx, ctx.getResources().getString(R.string.could_not_play_derect),
									Toast.LENGTH_SHORT).show();

						}
					}
				}
			});
			
			mInfoRel.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed after it is passed to the
					// list.
					mListview.performLongClick();
					return false;
				}
			});
			
			mLoadRel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Status 1 (waiting) matches no branch, so tapping a waiting row does nothing.
					if(3 == courseLesson.getStatus()) {
						playChapter(courseLesson);
					} else if(courseLesson.getStatus()==0 ){ // 暂停中
						downLoadBook(courseLesson, ViewHolder.this);
					}else if(2 == courseLesson.getStatus()  ){// 下载中
						stopDownLoadBook(courseLesson, ViewHolder.this);
					}else if(-1 == courseLesson.getStatus()  ){  //没下载
						downLoadBook(courseLesson, ViewHolder.this);
					}
				}
			});

		}
		private void initView() {
			this.videoPlayImageView = (ImageView)convertView.findViewById(R.id.video_play_imageview);
			this.chapterTypeImageView = (ImageView)convertView.findViewById(R.id.chapter_type_imageview);
			this.mCommentName=(TextView) convertView.findViewById(R.id.commen_item_name);
			this.img=(ImageView) convertView.findViewById(R.id.commen_item_book_img);
			this.mDisplayRel=(RelativeLayout) convertView.findViewById(R.id.commen_item_rel);
			this.mLoadRel=(LinearLayout) convertView.findViewById(R.id.loading_linll);
			this.loading_lin=(LinearLayout) convertView.findViewById(R.id.loading_lin);
			this.mProgress=(RoundProgressBar) convertView.findViewById(R.id.round_progress);
			this.mInfoRel=(RelativeLayout) convertView.findViewById(R.id.commen_item_rell);
			this.mBookStatus=(TextView) convertView.findViewById(R.id.download_status);
			this.mCommentSize=(TextView) convertView.findViewById(R.id.commen_item_mm);
			setChapterTypeImageViewSrc();
		}
		private TextView	mBookStatus;

		private void setChapterTypeImageViewSrc() {
			CourseLessonTypeMapController controller = CourseLessonTypeMapController.getMapController();
			CourseLessonToolFactory.CourseLessonType type =
					controller.getTypeEnum(courseLesson.getChapterType());
			// An unknown chapter type leaves both icons as the layout defines them.
			if(type != null) {
				switch (type) {
					case JGC: {
						this.chapterTypeImageView.setImageResource(R.drawable.jgc_32);
					} break;
					case VIDEO: {
						this.videoPlayImageView.setVisibility(View.VISIBLE);
						this.chapterTypeImageView.setImageResource(R.drawable.playvideo_24);
					} break;
					case PDF: {
						this.chapterTypeImageView.setImageResource(R.drawable.pdf_24);
					} break;
				}
			}
		}
	}
	
	private void playChapter(Chapter chapter) {
		CourseLessonToolFactory factory = new ZZCourseLessonToolFactory(this.ctx);
		CourseLessonTypeMapController mapController = CourseLessonTypeMapController.getMapController();
		// The factory picks the tool from the chapter type enum, and the tool opens the chapter.
		CourseLessonTool tool = factory.createLessonTool(mapController.getTypeEnum(chapter.getChapterType()));
		tool.openCourseLesson(chapter);
	}
	
	/**
	 *下载课程
	 * @param chapter  要下载的课程
	 * @param viewHolder 课程对应的ViewHolder
	 */
	private void downLoadBook(final Chapter chapter,final ViewHolder viewHolder){
		// The book is saved at most once per adapter; after a DbException the flag stays false, so
		// the next download tries again.
		if(!hasSaveBook2Sqlite){
			try {
				this.dbUtils.saveOrUpdate(mBook);
				hasSaveBook2Sqlite = true;
			} catch (DbException e) {
			}
		}
		// The row and chapter show downloading before the URL is known, and the id is recorded so
		// getView does not start this chapter a second time.
		viewHolder.setState(2);
		chapter.setStatus(2);
		startedChapterIds.add(chapter.getChapterId());
		
		final RequestCallBack<File> callBack = new RequestCallBack<File>() {


			// Built from the same ChapterHelper target path that onPostExecute hands to the
			// DownloadModel.
			final File chapterTargetFile = new File(ChapterHelper.getHelper().getCourseLessonTargetPath(chapter));

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The multiplication is done in long before dividing, so current 512 of total 2048
				// gives 100 * 512 / 2048 = 25 rather than truncating to 0 first.
				int downloadPercent = (int) (100 * current / total);
				chapter.setProgress(downloadPercent);
				chapter.setStatus(2);
				viewHolder.mProgress.setProgress(downloadPercent);
				
				System.out.println("======downloadId:"+chapter.getChapterId()+":======downloadPercent:"+downloadPercent);
				try {
					// Each progress event is stored, so updateBookChapterDownloadStatus can
					// restore the percentage in a later adapter.
					dbUtils.saveOrUpdate(chapter);
				} catch (DbException e) {
					System.out.println("====dbexception:" + e);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				//下载完成的文件名是默认的，将它改为课程需要的目标路径
				File downloadFile = responseInfo.result;
				downloadFile.renameTo(this.chapterTargetFile);
				viewHolder.setState(3);
				chapter.setProgress(100);
				chapter.setStatus(3);
				
				try {
					dbUtils.saveOrUpdate(chapter);
				} catch (DbException e) {
					System.out.println("====dbexception:" + e);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(ctx, "对不起，课程下载出现未知异常，请检查网络状态", Toast.LENGTH_LONG).show();
				// Any partial file at the target path is removed, and the chapter returns to
				// status -1 with progress 0 so the row offers a fresh download.
				if(this.chapterTargetFile.exists()){
					this.chapterTargetFile.delete();
				}
				viewHolder.setState(-1);
				chapter.setStatus(-1);
				chapter.setProgress(0);
				
				try {
					dbUtils.saveOrUpdate(chapter);
				} catch (DbException es) {
					System.out.println("====dbexception:" + es);
				}

			}
		};


		AsyncTask<String, String, Integer> getUrlTask = new AsyncTask<String, String, Integer>() {

			String downloadURL="";
			@Override
			protected Integer doInBackground(String... params) {
				ShelfCityService service;
				// A chapter with its own video URL downloads from it directly; otherwise
				// ShelfCityService is asked for the URL by chapter id.
				if(StringUtil.isNotEmpty(chapter.getChapterVideoUrl())){
					downloadURL = chapter.getChapterVideoUrl();
				}else{
					service = new ShelfCityService();
					// With no user id, the string "0" is sent in its place along with the session
					// id.
					if(StringUtil.isNotEmpty(userInfo.getUserId())){
						downloadURL=service.getProductLoad(chapter.getChapterId(), userInfo.getUserId(), userInfo.getSId());
					}else{
						downloadURL=service.getProductLoad(chapter.getChapterId(), "0", userInfo.getSId());
					}
				}
				// Every path returns 0, so the check in onPostExecute always passes.
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {

				if(result==0){
					// With an empty URL only a toast is shown and no task is queued.
					if(TextUtils.isEmpty(downloadURL)){
						Toast.makeText(ZZBookCityDetailAdapter.this.ctx, "对不起，课程下载出现未知异常，请检查网络状态", Toast.LENGTH_LONG).show();
					}else{
						// The parent directory is created first so the download manager can write
						// to the target file.
						File targetFile = new File(chapterHelper.getCourseLessonParentDictoryPath(chapter));
						if(!targetFile.exists()){
							targetFile.mkdirs();
						}
						targetFile = new File(chapterHelper.getCourseLessonTargetPath(chapter));
						
						// The chapter id is the task key that stopDownLoadBook later uses to stop
						// this task.
						DownloadModel model=new DownloadModel(chapter.getChapterId(), downloadURL, targetFile.getAbsolutePath(),
								true, true, callBack);
						zzDownloadManager.addDownloadTask(model);

					}
				}
				super.onPostExecute(result);
			}
		};
		getUrlTask.execute();
	}
	/**停止任务下载任务*/
	private void stopDownLoadBook(Chapter chapterd,ViewHolder viewHolder) {

		// The task is stopped first, then the chapter is marked paused (0) and stored; its id
		// stays in startedChapterIds, and a later tap resumes it through downLoadBook.
		zzDownloadManager.stopDownloadTask(chapterd.getChapterId());
		chapterd.setStatus(0);
		try {
			dbUtils.saveOrUpdate(chapterd);
		} catch (DbException e) {
		}

		viewHolder.setState(0);
	}
}
