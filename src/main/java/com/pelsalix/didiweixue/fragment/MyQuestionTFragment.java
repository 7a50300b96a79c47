/*
 * Shows the signed-in user's own questions in a pull-to-refresh list that reads from the shared
 * `result` list. The first load and broadcast reloads go through getAllExamination and post
 * message 0. Pull-down and pull-up go through getExamination, fill `new_result` and post message
 * 1. A long-press delete runs deleteMyShare on a new thread and posts 2 or 3. Fetches run on
 * background threads, and every view change happens in mHandler's handleMessage, which uses
 * `isFresh`, `pageIndex` and `deleteIndex` as set by the listeners before the work started.
 */
package com.pelsalix.didiweixue.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.ShareCommentActivity;
import com.pelsalix.didiweixue.activity.SharedDetailActivity;
import com.pelsalix.didiweixue.adapter.MyQuestionTAdapter;
import com.pelsalix.didiweixue.model.Share;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.DialogUtil;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.HttpUtilss;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.NoScrollListView;
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyQuestionTFragment extends BaseFragment{

	private Button mShareCommen;
	private View view;
	private View mProgressBar;
	private PullToRefreshScrollView mListView;
	private NoScrollListView mList;
	private MyQuestionTAdapter mAdapter;
	
	private ShelfCityService service;
	/**
	 * One-based page number, sent to the server as a string; pull-down and getAllExamination reset
	 * it to 1, and pull-up raises it.
	 */
	protected int pageIndex=1;
	/**
	 * Never sent to the server; a page shorter than this is taken as the last one.
	 */
	protected int pageSize=10;
	/**
	 * Rows shown by the adapter; getAllExamination swaps the reference from a worker thread, while
	 * the handler clears, appends to or removes from it.
	 */
	protected List<Share> result;
	protected List<Share> new_result;
	/**
	 * True for pull-down and false for pull-up; message 1 uses it to choose between replacing the
	 * list and appending to it.
	 */
	private boolean isFresh=false;
	/**
	 * Set before deleteMyShare starts, so the worker thread and message 2 both act on the same row
	 * position.
	 */
	private int deleteIndex;
	/**
	 * Server reply to a delete; "1" counts as success, and any other value is shown as the failure
	 * toast.
	 */
	protected String resultcancle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so a reload broadcast is handled for the
		// fragment's whole lifetime, even while its view is detached.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelsalix.book_phone.question");
        getActivity().registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused; it is detached from its old parent before being
		// returned again, and data is loaded only on the first inflate.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_question, null);
			initView(view);
			getAllExamination();
		} else {
			ViewGroup parent= (ViewGroup) view.getParent();
			if (parent != null) 
				parent.removeView(view);
		}
		return view;
	}
	
	/**
	 * Wires the retry button on the "no questions" panel: it switches back to the loading panel
	 * and reloads page 1.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
					mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
					getAllExamination();
				}
			});
		
	}
	
	/**
	 * Runs off the main thread and replaces result wholesale with page 1, from which paging carries
	 * on; message 0 then updates the UI on the main thread.
	 */
	private void getAllExamination() {
		pageIndex=1;
		HttpUtilss.execute(new Runnable() {


			@Override
			public void run() {
				result=service.getMyProductShare(GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId(),String.valueOf(pageIndex));
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	private void initView(View v) {
		mShareCommen = (Button)v.findViewById(R.id.share_img_comment);
		mProgressBar = v.findViewById(R.id.activity_test_progressbar);
		mListView = (PullToRefreshScrollView)v.findViewById(R.id.fragment_test_xlistview);
		mList=(NoScrollListView)v.findViewById(R.id.fragment_test_popular_listview);
		// An empty list lets the adapter bind before the first fetch; message 0 later passes the
		// fetched list to the adapter.
		result=new ArrayList<Share>();
		mAdapter = new MyQuestionTAdapter(getActivity(),0);
		mAdapter.setShares(result);
		mList.setAdapter(mAdapter);
		service=new ShelfCityService();
		mShareCommen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ShareCommentActivity.class);
				intent.putExtra("productId", "0");
				startActivityForResult(intent, 1);
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes straight into `result`, so the adapter must show rows in
				// that list's order.
				startActivity(new Intent(getActivity(),SharedDetailActivity.class).putExtra("current", "1").putExtra("status", result.get(position).getSolveState()).putExtra("share", result.get(position)));
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Asks for confirmation: btn0 only closes the dialog, and btn1 shows a loading
				// dialog and starts the delete. Returning true consumes the long press, so no item
				// click follows it.
				final Dialog dialog = DialogUtil.getDeleteDialog(getActivity());
				TextView dialog_prompt_content = (TextView)dialog.findViewById(R.id.dialog_prompt_content);
				dialog_prompt_content.setText("确定删除当前提问吗?");
				TextView titleText = (TextView)dialog.findViewById(R.id.titleText);
				titleText.setText(result.get(position).getShareContent());
				Button btn0 = (Button)dialog.findViewById(R.id.btn0);
				btn0.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				Button btn1 = (Button)dialog.findViewById(R.id.btn1);
				btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						UIUtils.showLoadingDialog(getActivity(), null, "删除中...", false);
						deleteIndex=position;
						deleteMyShare();
					}
				});
				dialog.show();
				return true;
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				Log.e("pulldown", "pulldown");
				// Resets to page 1 and marks a refresh, so message 1 replaces the list instead of
				// appending; the label shows when the refresh happened.
				pageIndex=1;
				isFresh=true;
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getExamination();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// Message 1 undoes this increment if the fetch returns null.
				pageIndex++;
				isFresh=false;
				getExamination();
			}
		});
	}
	private void deleteMyShare() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				resultcancle = service.deleteShare(result.get(deleteIndex).getId(),GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId());
				if("1".equals(resultcancle)){//成功
					mHandler.sendEmptyMessage(2);
				}else{//失败
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	protected void getExamination() {
		HttpUtilss.execute(new Runnable() {

			@Override
			public void run() {
				// On a refresh, a fetch that took 2000 ms or more is reported at once; otherwise
				// the message is posted 2000 ms after the fetch ends. For example, a 500 ms fetch
				// shows its result about 2500 ms after the pull started.
				long currentTime=System.currentTimeMillis();
				new_result=service.getMyProductShare(GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId(),String.valueOf(pageIndex));
				if(isFresh){
					long interalTime=System.currentTimeMillis()-currentTime;
					if(interalTime>=2000)
					  mHandler.sendEmptyMessage(1);
					else
					  mHandler.sendEmptyMessageDelayed(1, 2000);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});	
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so handleMessage runs on
	 * that thread. What (0 to 3) selects: initial load, paged load, delete success or delete
	 * failure.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result only hides the progress panel. An empty list shows the "no
				// questions" panel with a retry button. For a normal page, for example 7 rows
				// against pageSize 10, the list allows only pull-down; a full page of 10 also
				// allows pull-up.
				if(result!=null ){
					if(result.size()>0){
						if(!TextUtils.isEmpty(result.get(0).getError())){/**服务器返回错误停止访问*/
							UIUtils.showToast(getActivity(), result.get(0).getError(),
									1500);
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}else{
							mAdapter.setShares(result);
							mAdapter.notifyDataSetChanged();
							if(result.size()<pageSize)
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							else
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						mProgressBar.setVisibility(View.GONE);
					}else{
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无提问");
						msgGetFailListener();
					}
				}else{
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Stops the refresh spinner first, whatever the outcome.
				mListView.onRefreshComplete();
				if(new_result!=null){
					if(isFresh){
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if(new_result.size()>0){
							if(!TextUtils.isEmpty(new_result.get(0).getError())){/**服务器返回错误停止访问*/
								UIUtils.showToast(getActivity(), new_result.get(0).getError(),
										1500);
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								// On a refresh, the old rows are dropped before the new page is
								// added, so a refresh never mixes pages.
								if(result!=null&&result.size()>0)
									result.clear();
								else
									result=new ArrayList<Share>();
								if(new_result.size()<pageSize)
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								result.addAll(new_result);
								mAdapter.setShares(result);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							// An empty refresh keeps the current rows on screen.
							UIUtils.showToast(getActivity(),
									"暂时没有相关数据", 1500);
						}
						
					}else{
						// Pull-up appends the page; a short or empty page turns off pull-up and
						// reports that this was the last page.
						if(new_result.size()>0){
							if(!TextUtils.isEmpty(new_result.get(0).getError())){/**服务器返回错误停止访问*/
								UIUtils.showToast(getActivity(), new_result.get(0).getError(),
										1500);
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								result.addAll(new_result);
								if(new_result.size()<pageSize){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									UIUtils.showToast(getActivity(),
											"已经是最后一页了", 1500);
								}else
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
								mAdapter.setShares(result);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							UIUtils.showToast(getActivity(),
									"已经是最后一页了", 1500);
						}
					}
				}else{
					// A failed pull-up asks for the same page next time.
					if(!isFresh)
						pageIndex--;
					UIUtils.showToast(getActivity(),
							"暂时没有相关数据", 1500);
				}
				break;
			case 2:
				UIUtils.closeLoadingDianlog();
				// Removes only the local row at the stored position after the server confirms; the
				// list is not reloaded.
				result.remove(deleteIndex);
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(getActivity(), resultcancle, 600);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	 String action = intent.getAction();
        	 // Any broadcast with this action reloads from page 1 and replaces the current rows.
        	 if(action.equals("com.pelsalix.book_phone.question")){
        		 getAllExamination();
        	 }
        }
	};
}
