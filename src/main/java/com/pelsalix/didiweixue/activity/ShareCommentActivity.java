/*
 * Lets the user write a share for the product whose id arrives in the "productId" extra, with a
 * title, a required body and at most two pictures, then post it. Pictures come from a gallery pick
 * or a camera capture and reach onActivityResult. addPics compresses each into a temp JPEG and
 * stores its path in showPics. While the list is not full, showPics ends with an empty placeholder
 * that the grid shows as the add button. Tapping a picture opens ShareSendImgActivity, and its
 * result removes that index. Submit builds a ShareContent, and sendShare uploads it on a worker
 * thread that reports back through mHandler on the main thread.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.ShareImgGvAdapter;
import com.pelsalix.didiweixue.model.ShareContent;
import com.pelsalix.didiweixue.model.UpLoadPicture;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.DensityUtil;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.ImageUtils;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ShareCommentActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a
	 * gallery pick, a camera capture and a preview deletion apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMG_DELETE = 2;

	/**
	 * Message codes the sendShare worker thread posts to mHandler.
	 */
	private static final int SEND_SUCCESS = 0;
	private static final int SEND_FAIL = 1;

	/**
	 * Holds the reply string from service.sendShare, written on the worker thread.
	 */
	protected String status;
	private EditText mShareTitle, mShareContent;

	private Button mCancel, mSubmit;
	private ShareImgGvAdapter mShareImgAdapter;
	private NoScrollGridView mShareImgGv;
	/**
	 * Compressed picture paths with the newest first, then a "" placeholder while the adapter is
	 * not full. The list goes [""] → [p1, ""] → [p2, p1] (full, no placeholder).
	 */
	private List<String> showPics;

	private TextView mTitleNum, mContentNum;

	/**
	 * The file the camera is told to write into; CAMERA_REQUEST_CODE reads it back, so it is kept
	 * across recreation.
	 */
	private String currentPhotoPath = "";
	private String productId = null;
	private Dialog dialogPic;

	private ShelfCityService service;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_comment);
		// The camera may outlive this activity; the photo's path comes back with the saved state.
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath", "");
		}
		initHandler();
		initView();
		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPhotoPath", currentPhotoPath);
	}

	private void initView() {
		productId = getIntent().getStringExtra("productId");
		mShareTitle = (EditText) findViewById(R.id.activity_share_comment_comment_title);
		mShareContent = (EditText) findViewById(R.id.activity_share_comment_comment_content);

		mCancel = (Button) findViewById(R.id.activity_share_comment_top_cancel);
		mSubmit = (Button) findViewById(R.id.activity_share_comment_top_finish);

		mTitleNum = (TextView) findViewById(R.id.share_title_remain_num);
		mContentNum = (TextView) findViewById(R.id.share_content_remain_num);

		mShareImgGv = (NoScrollGridView) findViewById(R.id.fragment_shared_img_gridview);

		// Cell width handed to the adapter: getWidthInPx minus dip2px(this, 50), divided by 4 and
		// truncated. For example, 1080 and 150 give 232.
		int width = (int) ((DensityUtil.getWidthInPx(this) - DensityUtil.dip2px(this, 50)) / 4);

		// The last slot is an empty placeholder used as the "add picture" button
		showPics = new ArrayList<String>();
		showPics.add("");
		mShareImgAdapter = new ShareImgGvAdapter(showPics, this, width);
		mShareImgGv.setAdapter(mShareImgAdapter);

		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	private void initListener() {
		mShareImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While not full, the last position is the placeholder and opens the source
				// picker. Any other position, or any position once full, opens the preview with
				// its path and index.
				if (!mShareImgAdapter.isFull()) {
					if (position == showPics.size() - 1) {
						showPictrue();
					} else {
						Intent i = new Intent(ShareCommentActivity.this, ShareSendImgActivity.class);
						i.putExtra("path", showPics.get(position));
						i.putExtra("index", position);
						startActivityForResult(i, IMG_DELETE);
					}
				} else {
					Intent i = new Intent(ShareCommentActivity.this, ShareSendImgActivity.class);
					i.putExtra("path", showPics.get(position));
					i.putExtra("index", position);
					startActivityForResult(i, IMG_DELETE);
				}
			}
		});

		mShareTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only displays the count, for example "7/20"; nothing here stops longer input.
				String content = mShareTitle.getText().toString();
				mTitleNum.setText(content.length() + "/20");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mShareContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same display for the body, for example "45/200".
				String content = mShareContent.getText().toString();
				mContentNum.setText(content.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Builds a centred dialog with gallery, camera and cancel choices; each choice dismisses the
	 * dialog before acting.
	 */
	private void showPictrue() {
		View view = LayoutInflater.from(this).inflate(R.layout.select_pic, null);
		dialogPic = new Dialog(this, R.style.dialog);
		Window dialogWindow = dialogPic.getWindow();
		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		Button btPictrue = (Button) view.findViewById(R.id.select_pic_pictrue);
		Button btTakePhoto = (Button) view.findViewById(R.id.select_pic_photo);
		Button btCancle = (Button) view.findViewById(R.id.select_pic_cancle);
		dialogPic.setContentView(view);
		dialogPic.show();

		btCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
			}
		});

		btPictrue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}
		});

		btTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				try {
					// The path is stored before launching so the result case knows where the photo
					// went. If creating the file throws, the camera is not started and nothing is
					// shown.
					File f = ImageUtils.getTempImagePathFile("BookTown/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled pick or preview leaves showPics
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content Uri that ImageUtils.getPath turns into a file
				// path; a null or empty path only shows a toast.
				Uri originalUri = data.getData();
				String path = ImageUtils.getPath(originalUri, this);
				if (path != null && !path.equals("")) {
					addPics(path);
				} else {
					UIUtils.showToast(ShareCommentActivity.this, "图片获取失败", 500);
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The camera result carries no path, so the one saved before launch (or restored
				// in onCreate) is used.
				addPics(currentPhotoPath);
				break;
			case IMG_DELETE:
				// The preview echoes back the index it was opened with.
				int index = data.getIntExtra("index", 0);
				showPics.remove(index);
				// Going from full [p2, p1] to one picture puts the placeholder back: [p1, ""], not
				// full.
				if (showPics.size() < 2 && mShareImgAdapter.isFull()) {
					showPics.add("");
					mShareImgAdapter.setFull(false);
				}
				mShareImgAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes a reduced bitmap from path (arguments 640, 853), writes it as a JPEG at quality 60
	 * into a new temp file, and lists that copy, not the original. Any exception shows a toast
	 * before showPics is touched.
	 */
	private void addPics(String path) {
		try {
			File compressFile = ImageUtils.getTempImagePathFile("BookTown/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, 640, 853, false);
			FileOutputStream fos = new FileOutputStream(compressFile);
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.close();
			compressBitmap.recycle();
			// Two pictures at most: drop the "add" placeholder when the second is taken
			if (showPics.size() == 2) {
				showPics.remove(1);
				mShareImgAdapter.setFull(true);
			}
			// Inserting at the front keeps the placeholder, when present, as the last item.
			showPics.add(0, compressFile.getAbsolutePath());
			mShareImgAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showToast(ShareCommentActivity.this, "图片获取失败", 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.activity_share_comment_top_cancel:
			finish();
			break;
		// 发布
		case R.id.activity_share_comment_top_finish:
			// The title is trimmed and may be empty. An empty body shows a toast and breaks out
			// before the loading dialog opens.
			String shareTitle = mShareTitle.getText().toString().trim();
			String shareContent = mShareContent.getText().toString().trim();
			ShareContent content = new ShareContent();
			content.setSharetitle(shareTitle);
			if (!StringUtil.isEmpty(shareContent)) {
				content.setSharecontent(shareContent);
			} else {
				UIUtils.showToast(this, "提问内容不能为空", 500);
				break;
			}
			content.setProductid(productId);
			// The loading dialog stays up until mHandler handles a result or the activity is
			// destroyed.
			UIUtils.showLoadingDialog(this, null, "提交中...", false);
			// The worker thread replaces this with the uploaded picture list.
			content.setPictures(null);
			content.setCustomerid(GetUserInfo.getInstance(this).getUId());
			content.setSid(GetUserInfo.getInstance(this).getSId());
			sendShare(content);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the upload off the main thread, reading showPics and the adapter's full flag from
	 * there. Every outcome ends in a message to mHandler.
	 */
	private void sendShare(ShareContent sharec) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service is created lazily on the first send and reused afterwards.
				if (service == null)
					service = new ShelfCityService();
				List<UpLoadPicture> pics = new ArrayList<UpLoadPicture>();
				int size = 0;
				// Skip the trailing "add" placeholder unless the list is full
				if (mShareImgAdapter.isFull()) {
					size = showPics.size();
				} else {
					size = showPics.size() - 1;
				}
				// Worked values: [p2, p1] full gives size 2; [p1, ""] gives 1; [""] gives 0, so
				// the loop does not run.
				if (showPics.size() > 0) {
					Log.e("size", size + "");
					for (int i = 0; i < size; i++) {
						try {
							String file = showPics.get(i);
							UpLoadPicture pic = new UpLoadPicture();
							int index = file.lastIndexOf("/");
							Log.e("index", index + "");
							// The name keeps the leading slash: "/a/b/c.jpg" gives "/c.jpg".
							pic.setPicturename(file.substring(file.lastIndexOf("/")));
							pic.setPicture(ImageUtils.getContent(file));
							pics.add(pic);
						} catch (IOException e1) {
							e1.printStackTrace();
							// A picture that cannot be read fails the whole send.
							mHandler.sendEmptyMessage(SEND_FAIL);
							return;
						}
					}
				}

				sharec.setPictures(pics);
				status = service.sendShare(sharec);
				// Only the exact string "success" counts; any other reply, including null, takes
				// the failure path.
				if ("success".equals(status)) {
					mHandler.sendEmptyMessage(SEND_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(SEND_FAIL);
				}

			}
		}).start();
	}

	/**
	 * Created in onCreate on the main thread, before any send can start, so handleMessage runs on
	 * the UI thread.
	 */
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SEND_SUCCESS:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(ShareCommentActivity.this, "提交成功", 500);
					// RESULT_OK tells the opener the post went through. The broadcast lets
					// registered receivers react before this screen finishes.
					setResult(RESULT_OK);
					Intent intent = new Intent("com.pelsalix.book_phone.question");
					sendBroadcast(intent);
					finish();
					break;
				case SEND_FAIL:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(ShareCommentActivity.this, "提交失败，请检查网络状态", 500);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog still open when the activity goes away mid-send.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

}
