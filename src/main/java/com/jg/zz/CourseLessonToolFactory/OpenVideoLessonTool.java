/*
 * Plays a video chapter in CyVideoPlayerActivity, choosing the downloaded local file or the remote
 * URL by the chapter's download status; a null chapter only shows a toast.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.CyPlayer.CyVideoPlayerActivity;
import com.CyPlayer.VideoViewParams;
import com.pelsalix.didiweixue.model.Chapter;

public class OpenVideoLessonTool extends CourseLessonTool {

	private Context mContext;
	private String token;
	
	public OpenVideoLessonTool(Context mContext) {
		this.mContext = mContext;
		this.token = "YOUR_VIDEO_TOKEN";
	}
	
	@Override
	public void openCourseLesson(Chapter chapter) {
		if (chapter == null) {
			Toast.makeText(mContext, "null lesson", Toast.LENGTH_LONG).show();
		}
		else {
			// The parameters object travels as the "VideoViewParam" extra, so it must stay a type
			// an Intent can carry, Serializable or Parcelable.
			VideoViewParams param = new VideoViewParams();
			// status 3: downloaded, play the local file instead of the remote url
			if (chapter.getStatus() == 3) {
				param.videoPath = ChapterHelper.getHelper().getCourseLessonTargetPath(chapter);
			}
			else {
				param.videoPath = chapter.getChapterVideoUrl();
			}
			Intent intent = new Intent(mContext, CyVideoPlayerActivity.class).putExtra("VideoViewParam", param);
			mContext.startActivity(intent);
		}
	}

}
