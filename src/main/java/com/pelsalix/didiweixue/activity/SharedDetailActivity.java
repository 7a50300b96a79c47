/*
 * Shows one question taken from the intent, with its pictures and a paged list of answers. Users
 * can reply, and the asker can mark a best answer. Each network call runs through
 * HttpUtilss.execute, stores its result in a field (newReplies, sendResult or bestResult), and
 * then sends a message code to mHandler, which reads that field on the main thread. pageIndex
 * holds the paging state: pull-down resets it to 1, pull-up raises it before the request, and a
 * failed page moves it back. A successful reply or best-answer choice reloads from page 1 so the
 * new state shows.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.CommentImgGvTAdapter;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.model.Share;
import com.pelsalix.didiweixue.model.ShareReply;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.DialogUtil;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.HttpUtilss;
import com.pelsalix.didiweixue.utils.TimeUtils;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.NoScrollGridView;
import com.pelsalix.didiweixue.widget.NoScrollListView;
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提问详情："share"为提问，"status"为解决状态（"0"未解决），"current"为"1"时是提问者本人，
 * 可以把一条回答设为最佳答案。回答每页10条，下拉刷新，上拉看下一页；底部可以回复。
 */
@SuppressLint("HandlerLeak")
public class SharedDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Each message code also tells the handler which result field holds the answer to read.
	 */
	private static final int GET_REPLY = 0;
	private static final int SEND_REPLY = 1;
	private static final int SET_BEST = 2;
	private static final int PAGE_SIZE = 10;

	private Share share;
	private String status;
	private boolean isAsker;

	private TextView mStatus, mNoReply;
	private EditText mReplyEdit;
	private PullToRefreshScrollView mScroll;
	private ReplyAdapter mAdapter;
	private List<ShareReply> replies = new ArrayList<ShareReply>();
	/**
	 * The last page fetched. null means the request got no response.
	 */
	private List<ShareReply> newReplies;
	private int pageIndex = 1;
	/**
	 * null means no response, "success" means the call worked, and any other text is a message
	 * from the server to show.
	 */
	private String sendResult, bestResult;
	private ShelfCityService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_detail);
		share = (Share) getIntent().getSerializableExtra("share");
		status = getIntent().getStringExtra("status");
		// The "status" extra takes priority. Without it, the question's own solve state is used.
		if (status == null)
			status = share.getSolveState();
		// Only the exact value "1" makes this user the asker who may choose a best answer.
		isAsker = "1".equals(getIntent().getStringExtra("current"));
		service = new ShelfCityService();
		initView();
		getReplies();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit_comment).setOnClickListener(this);
		mReplyEdit = (EditText) findViewById(R.id.comment_content_edit);
		mStatus = (TextView) findViewById(R.id.shared_detail_status);
		mNoReply = (TextView) findViewById(R.id.shared_detail_no_reply);

		// A question without a title hides the title view instead of showing an empty line.
		TextView title = (TextView) findViewById(R.id.shared_detail_title);
		if (TextUtils.isEmpty(share.getShareTitle()))
			title.setVisibility(View.GONE);
		else
			title.setText(share.getShareTitle());
		((TextView) findViewById(R.id.shared_detail_content)).setText(share.getShareContent());
		((TextView) findViewById(R.id.shared_detail_info)).setText(share.getCustomerName() + "  "
				+ TimeUtils.getStrToFormat(share.getCreateTime(), "yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd HH:mm"));
		showStatus();

		NoScrollGridView imgGv = (NoScrollGridView) findViewById(R.id.fragment_shared_img_gridview);
		final List<Pictrue> pictrues = share.getSharePictures();
		// With no pictures, the grid is hidden.
		if (pictrues != null && pictrues.size() > 0) {
			imgGv.setAdapter(new CommentImgGvTAdapter(pictrues, this));
			imgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pager receives the whole picture list and the tapped position, so it can
					// open on that picture and page through the rest.
					startActivity(new Intent(SharedDetailActivity.this, ImagePagerActivity.class)
							.putExtra("imgs", (Serializable) pictrues).putExtra("index", position));
				}
			});
		} else {
			imgGv.setVisibility(View.GONE);
		}

		NoScrollListView replyList = (NoScrollListView) findViewById(R.id.shared_detail_replies);
		mAdapter = new ReplyAdapter();
		replyList.setAdapter(mAdapter);

		mScroll = (PullToRefreshScrollView) findViewById(R.id.fragment_test_xlistview);
		// The screen starts with pull-down only. Pull-up is turned on once a full page has
		// arrived.
		mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 1;
				getReplies();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// pageIndex moves forward before the request. If the request fails, the handler
				// moves it back.
				pageIndex++;
				getReplies();
			}
		});
	}

	private void showStatus() {
		if ("0".equals(status)) {
			mStatus.setText("未解决");
			mStatus.setTextColor(getResources().getColor(R.color.red));
		} else {
			mStatus.setText("已解决");
			mStatus.setTextColor(getResources().getColor(R.color.green));
		}
	}

	/** 取第pageIndex页回答，结果由消息GET_REPLY处理 */
	private void getReplies() {
		HttpUtilss.execute(new Runnable() {

			@Override
			public void run() {
				// pageIndex is read when the task runs, not when it is queued.
				newReplies = service.getProductShareReplay(GetUserInfo.getInstance(SharedDetailActivity.this)
						.getUId(), GetUserInfo.getInstance(SharedDetailActivity.this).getSId(), share.getId(),
						String.valueOf(pageIndex));
				mHandler.sendEmptyMessage(GET_REPLY);
			}
		});
	}

	private void sendReply(final String content) {
		UIUtils.showLoadingDialog(this, null, "提交中...", false);
		HttpUtilss.execute(new Runnable() {

			@Override
			public void run() {
				// The reply is tied to both the product id and the question id of the share.
				sendResult = service.sendReply(share.getProductId(), share.getId(), content,
						GetUserInfo.getInstance(SharedDetailActivity.this).getUId(),
						GetUserInfo.getInstance(SharedDetailActivity.this).getSId());
				mHandler.sendEmptyMessage(SEND_REPLY);
			}
		});
	}

	/** 提问者确认后把这条回答设为最佳答案 */
	private void confirmBest(final ShareReply reply) {
		final Dialog dialog = DialogUtil.getDeleteDialog(this);
		((TextView) dialog.findViewById(R.id.titleText)).setText(reply.getShareContent());
		((TextView) dialog.findViewById(R.id.dialog_prompt_content)).setText("确定将该回答设为最佳答案吗?");
		dialog.findViewById(R.id.btn0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UIUtils.showLoadingDialog(SharedDetailActivity.this, null, "提交中...", false);
				HttpUtilss.execute(new Runnable() {

					@Override
					public void run() {
						// The request names the question and the chosen reply by their ids.
						bestResult = service.AppSetBestProductShareReview(
								GetUserInfo.getInstance(SharedDetailActivity.this).getUId(),
								GetUserInfo.getInstance(SharedDetailActivity.this).getSId(), share.getId(),
								reply.getId());
						mHandler.sendEmptyMessage(SET_BEST);
					}
				});
			}
		});
		dialog.show();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_REPLY:
				// The refresh indicator is stopped whatever the outcome.
				mScroll.onRefreshComplete();
				if (newReplies == null) {
					UIUtils.showToast(SharedDetailActivity.this, "获取回答失败，请检查网络状态", 1500);
					// Moving back keeps pageIndex on the last page that loaded. If page 3 fails it
					// returns to 2, so the next pull-up tries page 3 again. Page 1 never goes
					// below 1.
					if (pageIndex > 1)
						pageIndex--;
				} else if (newReplies.size() > 0 && !TextUtils.isEmpty(newReplies.get(0).getError())) {
					UIUtils.showToast(SharedDetailActivity.this, newReplies.get(0).getError(), 1500);
					if (pageIndex > 1)
						pageIndex--;
				} else {
					// Page 1 replaces the whole list; later pages are appended to it.
					if (pageIndex == 1)
						replies.clear();
					replies.addAll(newReplies);
					mAdapter.notifyDataSetChanged();
					// 不满一页说明没有下一页了，只留下拉刷新
					if (newReplies.size() < PAGE_SIZE) {
						mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// The end-of-list toast appears only after a pull-up. For example, page 3
						// with 4 items shows it, while a short first page stays silent.
						if (pageIndex > 1)
							UIUtils.showToast(SharedDetailActivity.this, "已经是最后一页了", 1500);
					} else {
						mScroll.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// The "no reply" text depends on the combined list. The failure branches above
					// leave it unchanged.
					mNoReply.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
				}
				break;
			case SEND_REPLY:
				UIUtils.closeLoadingDianlog();
				if ("success".equals(sendResult)) {
					UIUtils.showToast(SharedDetailActivity.this, "回复成功", 500);
					mReplyEdit.setText("");
					UIUtils.hideSystemKeyBoard(SharedDetailActivity.this, mReplyEdit);
					// Reloading from page 1 shows the new reply in a fresh list.
					pageIndex = 1;
					getReplies();
				} else {
					UIUtils.showToast(SharedDetailActivity.this,
							sendResult == null ? "回复失败，请检查网络状态" : sendResult, 1500);
				}
				break;
			case SET_BEST:
				UIUtils.closeLoadingDianlog();
				if ("success".equals(bestResult)) {
					// The question is marked solved locally. The reload then shows the best-answer
					// badge, and every set-best button is hidden because status is no longer "0".
					status = "1";
					showStatus();
					UIUtils.showToast(SharedDetailActivity.this, "已设为最佳答案", 500);
					pageIndex = 1;
					getReplies();
				} else {
					UIUtils.showToast(SharedDetailActivity.this,
							bestResult == null ? "提交失败，请检查网络状态" : bestResult, 1500);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_comment:
			// A null user id counts as not logged in. The login screen opens instead of sending
			// the reply.
			if (GetUserInfo.getInstance(this).getUId() == null) {
				UIUtils.showToast(this, "您尚未登录，不能回复", 600);
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			// The text is trimmed, so a reply of only spaces counts as empty.
			String content = mReplyEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				UIUtils.showToast(this, "回复内容不能为空", 500);
				break;
			}
			sendReply(content);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

	/**
	 * 回答列表：回答者、内容、时间；最佳答案有标记，未解决时提问者可在每条上设为最佳。
	 */
	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public ShareReply getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every field, both visibility states and the click listener are
			// set on every call, so a reused row carries nothing over from its previous item.
			if (convertView == null)
				convertView = LayoutInflater.from(SharedDetailActivity.this).inflate(R.layout.item_share_reply,
						parent, false);
			final ShareReply reply = replies.get(position);
			((TextView) convertView.findViewById(R.id.comment_comment_name)).setText(reply.getCustomerName());
			((TextView) convertView.findViewById(R.id.comment_comment_content)).setText(reply.getShareContent());
			((TextView) convertView.findViewById(R.id.comment_comment_time)).setText(TimeUtils.getStrToFormat(
					reply.getCreateTime(), "yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd HH:mm"));
			convertView.findViewById(R.id.item_share_reply_best).setVisibility(
					"1".equals(reply.getIsBest()) ? View.VISIBLE : View.GONE);
			Button setBest = (Button) convertView.findViewById(R.id.item_share_reply_set_best);
			// The button shows only to the asker, and only while the question is unsolved.
			setBest.setVisibility(isAsker && "0".equals(status) ? View.VISIBLE : View.GONE);
			setBest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the reply captured for this row when getView last ran for it.
					confirmBest(reply);
				}
			});
			return convertView;
		}
	}
}
