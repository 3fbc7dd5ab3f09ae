/*
 * Shows contacts in a ListView with a letter sidebar and returns the tapped contact to the caller
 * as an activity result. onCreate makes an empty list, starts an async load through
 * ContactService, then attaches the adapter. The load callback passes users to refresh, which
 * fills the shared mContactList in place, sorts it and redraws. Headers, sidebar lookup and sort
 * all use the first character of each user's nickNameSpell. A tap puts the account for that user's
 * ID under "username" and finishes.
 */
package com.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatui.widget.Sidebar;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.http.service.Callback;
import com.torvavel.cdservice.http.service.CallbackHandler;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickContactNoCheckboxActivity extends BaseActivity  {
	private ListView listView;
	private Sidebar sidebar;
	protected ContactAdapter mContactAdapter;
	/**
	 * Shared with ContactAdapter, which reads it directly; refresh only changes its contents, so
	 * the adapter never needs a new reference.
	 */
	private List<User> mContactList;

	@Override
	protected int getContentRes() {
		return R.layout.activity_pick_contact_no_checkbox;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleRes(R.string.select_contacts);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar)findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		mContactList = new ArrayList<>();

		// The load result reaches refresh, which calls notifyDataSetChanged on mContactAdapter, so
		// it must not arrive before the adapter is created two lines below.
		getContactList();

		mContactAdapter = new ContactAdapter(this);
		listView.setAdapter(mContactAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				onListItemClick(position);
			}
		});
	}

	/**
	 * Cached in each row view's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView avatar;
		TextView nameTextview;
		User user;
		TextView tvHeader;
	}
	public class ContactAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater layoutInflater;

		public ContactAdapter(Context context){
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public int getPositionForSection(int section) {
			// Sections are rebuilt on every call; an index past their end gives -1, e.g. sections
			// ["a","b"] and section 2: length 2 < 3.
			String[] sections = getSections();
			if (sections == null || sections.length < (section + 1)) {
				return -1;
			}

			String key = sections[section];
			int size = mContactList == null ? 0 : mContactList.size();
			// Returns the first row whose spelling starts with the section letter; since refresh
			// sorts by that letter, this is the top of its group. Null users and empty spellings
			// are skipped, never matched.
			for (int i = 0; i < size; ++i) {
				User contact = mContactList.get(i);
				if (contact == null)continue;
				String name = contact.nickNameSpell;
				if (TextUtils.isEmpty(name))
					continue;
				String spell = String.valueOf(name.charAt(0));

				if (spell.equals(key))
					return i;
			}
			return -1;
		}

		@Override
		public String[] getSections() {
			// Collects distinct first letters in list order, so after refresh's sort they are
			// ascending; e.g. "bo","al","bx" sort to al, bo, bx and give ["a","b"].
			List<String> lstKey = new ArrayList<>();

			if (mContactList != null) {
				for (User contact: mContactList) {
					if (contact == null)continue;
					String name = contact.nickNameSpell;
					if (TextUtils.isEmpty(name))
						continue;
					String spell = String.valueOf(name.charAt(0));
					if (!lstKey.contains(spell))
						lstKey.add(spell);
				}
			}

			return lstKey.toArray(new String[0]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			if (convertView == null){
				viewHolder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.listitem_contact, null);
				viewHolder.avatar = (ImageView) view
						.findViewById(R.id.iv_avatar);
				viewHolder.nameTextview = (TextView) view.findViewById(R.id.tv_nickname);
				viewHolder.tvHeader = (TextView) view.findViewById(R.id.tv_span);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			User user = getItem(position);
			if (user == null) {
				return null;
			}
			viewHolder.user = user;

			String nm = user.nickNameSpell;
			// Header is the spelling's first character, or "#" when the spelling is empty.
			viewHolder.tvHeader.setText(TextUtils.isEmpty(nm)? "#" : nm.charAt(0) + "");
			// Shown on row 0 and wherever the first letter changes, e.g. "al" then "am" hides it,
			// "am" then "bo" shows it; hidden if either spelling is empty. Visibility is set on
			// every branch, so recycled rows keep no stale state.
			if (position != 0) {
				User preUser = getItem(position - 1);
				if (preUser == null) {
					return null;
				}
				String nickName = user.nickNameSpell;
				String preName = preUser.nickNameSpell;
				if (TextUtils.isEmpty(preName) || TextUtils.isEmpty(nickName) || preName.charAt(0) == nickName.charAt(0)) {
					viewHolder.tvHeader.setVisibility(View.GONE);
				} else {
					viewHolder.tvHeader.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.tvHeader.setVisibility(View.VISIBLE);
			}
			// Falls back to the account when the nickname is empty.
			viewHolder.nameTextview.setText(TextUtils.isEmpty(user.getNickname())?user.getAccount():user.getNickname());
			ImageLoaderUtils.displayImage(user.userPhoto, viewHolder.avatar, R.drawable.ic_user_defaut);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return mContactList == null ? 0 : mContactList.size();
		}

		@Override
		public User getItem(int position) {
			return mContactList.get(position);
		}
	}

	protected void onListItemClick(int position) {
		// Position indexes mContactList through the adapter; the user ID is turned into an account
		// string by CommonUtils.getAccount.
		Long userID  = mContactAdapter.getItem(position).getUserID();
		setResult(RESULT_OK, new Intent().putExtra("username", CommonUtils.getAccount(userID)));
		finish();
	}

	private void getContactList() {
	    mContactList.clear();
	    ContactService.getInstance().loadContactsAsync(new CallbackHandler(new Handler()) {
	      @Override
	      public void callbackOnHandler(Callback.CallbackInfo<?> info) {
	        // A reply arriving while the activity is finishing is dropped.
	        if (isFinishing()) {
	          return;
	        }
	        // Only a non-null, non-error reply reaches refresh; otherwise the list stays as
	        // cleared above.
	        if (info != null && !info.bError) {
	        	List<User> users = (List<User>) info.mts;
				refresh(users);
	        }
	      }
	    });
	}

	public void back(View view) {
		finish();
	}

	/**
	 * A null list leaves the shown list empty.
	 */
	public void refresh(List<User> contacts) {
		mContactList.clear();
		if (contacts != null) {
			mContactList.addAll(contacts);
		}
		// Orders only by first character of the spelling, with empty spellings counted as '#'. '#'
		// is 35, below digits and letters, so e.g. '#' - 'a' = -62 puts them first.
		// Collections.sort is stable, so users sharing a letter keep their loaded order.
		Collections.sort(mContactList, new Comparator<User>()
		{
			@Override
			public int compare(User o1, User o2) {
				if (o1 == null || o2 == null) {
					return 0;
				}
				return (TextUtils.isEmpty(o1.nickNameSpell)? '#' : o1.nickNameSpell.charAt(0))
						- (TextUtils.isEmpty(o2.nickNameSpell)? '#' : o2.nickNameSpell.charAt(0));
			}
		});
		mContactAdapter.notifyDataSetChanged();
	}
}
