/*
 * Shows the user's enterprise contacts as a list of names and phone numbers. On its first
 * onCreateView the fragment inflates the layout, and a background thread asks the shared
 * AdressBookServiceImpl for contacts, stores them in mContacts and signals the handler. The
 * handler runs on the main thread, reads that field, and either writes a status into mEmpty or
 * installs a ContactAdapter. The service instance must be created before that thread runs, because
 * getAdressBookService returns whatever was last created. Later onCreateView calls reuse the same
 * view, so contacts load once per fragment instance.
 */
package com.jg.zz.AdressBook.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.zz.AdressBook.interface_and_impl.AdressBookServiceImpl;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.util.List;

/**
 * 通讯录页：企业联系人的姓名和电话。
 */
@SuppressLint("HandlerLeak")
public class AdressBookFragment extends Fragment {

	private View view;
	private TextView mEmpty;
	private ListView mListView;
	private List<AdressBookServiceImpl.Contact> mContacts;

	/**
	 * Built on the main thread, so handleMessage runs there and may touch views. It separates four
	 * outcomes of getContacts: null (no reply), a single error entry, an empty list and real
	 * contacts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mContacts == null) {
				mEmpty.setText("无法获取数据,请检查网络情况或账号安全");
			} else if (mContacts.size() > 0 && !TextUtils.isEmpty(mContacts.get(0).getError())) {
				// An error reply arrives as one Contact that carries only Error, so the first
				// entry decides this case. The message is both written into the label and shown as
				// a toast.
				mEmpty.setText(mContacts.get(0).getError());
				UIUtils.showToast(getActivity(), mContacts.get(0).getError(), 1500);
			} else if (mContacts.size() == 0) {
				mEmpty.setText("通讯录为空");
			} else {
				// The label is hidden only when there are contacts. The adapter reads mContacts
				// directly, so later rows always come from that field.
				mEmpty.setVisibility(View.GONE);
				mListView.setAdapter(new ContactAdapter());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 只加载一次；切换标签回来时沿用已有的视图
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_adressbook, container, false);
			mEmpty = (TextView) view.findViewById(R.id.adressbook_empty);
			mListView = (ListView) view.findViewById(R.id.adressbook_listview);
			new Thread() {
				@Override
				public void run() {
					mContacts = AdressBookServiceImpl.getAdressBookService().getContacts();
					mHandler.sendEmptyMessage(0);
				}
			}.start();
		} else {
			// A reused view may still be attached to the container from an earlier creation. A
			// view can have only one parent, so it is detached before being returned for the
			// caller to add again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		return view;
	}

	/**
	 * Gives one row per entry of mContacts. It reuses convertView so a row layout is inflated only
	 * when the ListView has none to recycle.
	 */
	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_adressbook, parent, false);
			}
			AdressBookServiceImpl.Contact contact = mContacts.get(position);
			((TextView) convertView.findViewById(R.id.item_adressbook_name)).setText(contact.getName());
			((TextView) convertView.findViewById(R.id.item_adressbook_phone)).setText(contact.getPhone());
			return convertView;
		}
	}
}
