/*
 * Shows the chat conversations in a swipe-menu list, newest first, and leaves what a tap does to
 * subclasses through onChatItemClick. initData builds the adapter and swipe-menu creator and then
 * does the first load. Every reload goes through refreshList: pull-down, footer, a tap on the
 * empty view and conversation removal. refreshList runs loadConversationList on the UI thread.
 * That method reads all conversations from EMChatManager, drops those with no messages and sorts
 * the rest by last message time, descending. setListener uses the views and emptyView set in
 * findViewById, so it needs findViewById to have run first.
 */
package com.allaria.globalexchange.ui.im;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.ui.im.adapter.ConversationListAdapter;
import com.allaria.globalexchange.ui.im.util.ConversationListMenuUtil;
import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;
import com.allaria.globalexchange.view.swipemenu.SwipeMenu;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 功能：会话列表页面Fragment
 */
public abstract class BaseConversationListFragment extends BaseFragment {

	// 会话列表
	private SwipeMenuListView listView;
	// 会话列表分页布局
	private AbPullToRefreshView pullToRefreshLayout;
	// 会话列表Adapter
	private ConversationListAdapter listAdapter;
	// 空数据视图
	private View emptyView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_conversation_list;
	}

	@Override
	protected void findViewById(View v) {
		// 会话列表分页布局
		pullToRefreshLayout = (AbPullToRefreshView) v.findViewById(R.id.conversation_pull_refresh_layout);
		listView = (SwipeMenuListView) v.findViewById(R.id.conversation_listview);
		// Load-more is off, so normally only the pull-down header can start a refresh.
		pullToRefreshLayout.setLoadMoreEnable(false);
		initListEmptyView(v);
	}

	private void initListEmptyView(View v) {
		emptyView = v.findViewById(R.id.view_empty);
		// The ListView shows emptyView in place of rows whenever the adapter reports no items.
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (listAdapter != null) {
					// The clicked position is used directly as the adapter index, and a null item
					// is ignored.
					EMConversation item = (EMConversation) listAdapter.getItem(i);
					if (item != null) {
						onChatItemClick(item);
					}
				}
			}
		});

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Only swipe-menu button 0 is handled: it removes the conversation at that row and
				// consumes the click. Any other index returns false.
				switch (index) {
				case 0:
					EMConversation conversation = (EMConversation) listAdapter.getItem(position);
					removeConversation(conversation);
					return true;
				}
				return false;
			}
		});

		// 会话列表下拉刷新
		pullToRefreshLayout.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// From the UI thread, runOnUiThread runs the reload at once, so the header is
				// closed after the list has been updated.
				refreshList();
				pullToRefreshLayout.onHeaderRefreshFinish();
			}
		});
		pullToRefreshLayout.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				refreshList();
				pullToRefreshLayout.onFooterLoadFinish();
			}
		});

		// 空数据视图
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
				pullToRefreshLayout.onHeaderRefreshFinish();
			}
		});
	}

	@Override
	protected void initData() {
		listAdapter = new ConversationListAdapter(context);
		// The adapter gets the same empty view that the ListView was given in initListEmptyView.
		listAdapter.setEmptyView(emptyView);
		listView.setAdapter(listAdapter);

		ConversationListMenuUtil util = new ConversationListMenuUtil(context);
		listView.setMenuCreator(util.getCreator());
		refreshList();
	}

	/**
	 * 功能：移除会话消息
	 */
	protected void removeConversation(EMConversation conversation) {
		if (conversation != null) {
			// Clears the conversation keyed by the peer's user name. The refresh that follows
			// rebuilds the list, and loadConversationList skips any conversation whose message
			// list is empty.
			EMChatManager.getInstance().clearConversation(conversation.getUserName());
			refreshList();
			// Sends the INTENT_UNREAD_TAG action so components registered for it can react to the
			// removal.
			getActivity().sendBroadcast(new Intent(EasemobUtil.INTENT_UNREAD_TAG));
		}
	}

	/**
	 * 功能：刷新消息列表
	 */
	protected void refreshList() {
		// Needs the fragment to be attached, since getActivity() is dereferenced. A null list from
		// loadConversationList leaves the adapter's current rows in place.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listAdapter != null) {
					List<EMConversation> conversationList = loadConversationList();
					if (conversationList != null) {
						listAdapter.setListSource(conversationList);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 功能：获取消息列表
	 */
	protected List<EMConversation> loadConversationList() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		DebugLog.e("loadConversationList = " + conversations.toString());

		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods lock on the table itself, so holding its monitor keeps other callers
		// from changing it while values() is iterated.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					// Each non-empty conversation is keyed by its last message's time.
					// Conversations with times 100 and 200 become pairs (100, A) and (200, B).
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the trace is printed and the list is still returned, in whatever
		// order it then holds.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 功能：时间排序
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				// The comparator orders the list descending. For con1 = 100 and con2 = 200 it
				// returns 1, so con1 goes after con2 and (200, B) comes first. longValue()
				// compares values, not Long identities. Equal times return 0, so those pairs keep
				// their order.
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	/**
	 * 功能：会话点击事件响应
	 * @param conversation
	 */
	protected abstract void onChatItemClick(EMConversation conversation);
}
