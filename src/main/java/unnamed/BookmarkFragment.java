/*
 * Shows the bookmark list and lets the user open, check and delete bookmarks, and start an add or
 * edit sync. Data arrives asynchronously: onFirstVisible posts a load request carrying
 * loadCallback to BookmarkManager's handler, and that callback posts message 1, which copies the
 * list into the adapter on this fragment's handler thread. Syncs go the same way through
 * changeCallback and message 2, which reloads the list and keeps the progress dialog up for at
 * least one second. The inherited visibleToUser flag switches the adapter into select mode, where
 * taps toggle checks instead of opening URLs, and dataLoaded holds the night flag set by
 * applyTheme.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public final class BookmarkFragment extends BaseAuthFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Narrows BookmarkLoader's change callback to the (which, result) form that changeCallback
	 * implements.
	 */
	public interface OnChangeListener extends BookmarkLoader.OnChangeListener {
		void onChange(int which, int result);
	}

	/**
	 * Narrows BookmarkLoader's load callback to a plain list delivery.
	 */
	public interface OnLoadListener extends BookmarkLoader.OnLoadListener {
		void onLoaded(ArrayList<BookmarkItem> bookmarks);
	}

	public BookmarkAdapter adapter;
	private Context appContext;
	private BookmarkCallback host;
	/**
	 * Sync permissions. Together with canEdit it picks the edit button label and which sync
	 * showOptions starts.
	 */
	private boolean canAdd;
	private boolean canEdit;
	private Drawable checkedIcon;
	/**
	 * Guards the edit button and dialog buttons against repeated taps. It is cleared when options
	 * open and set back by message 3 after 600 ms.
	 */
	boolean clickable = true;
	/**
	 * The last list delivered by message 1. The adapter keeps its own ArrayList holding the same
	 * item objects, so checked flags match but clearing this list leaves the screen unchanged.
	 */
	private ArrayList<BookmarkItem> entries;
	private TextView editButton;
	private TextView emptyView;
	private View footer;
	BookmarkImportDialog dialog;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; every list and dialog update goes through it.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				BookmarkFragment.this.entries = (ArrayList<BookmarkItem>) msg.obj;
				if (BookmarkFragment.this.adapter != null) {
					BookmarkAdapter adapter = BookmarkFragment.this.adapter;
					ArrayList<BookmarkItem> entries = BookmarkFragment.this.entries;
					// The first load creates the adapter's list as a copy. Later loads refill it
					// in place, so the adapter keeps the same list object.
					if (adapter.items == null) {
						if (entries != null) {
							adapter.items = new ArrayList<>(entries);
						}
					} else {
						adapter.items.clear();
						if (entries != null && entries.size() > 0) {
							for (BookmarkItem item : entries) {
								adapter.items.add(item);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				if (BookmarkFragment.this.host != null) {
					BookmarkFragment.this.host.onBookmarksLoaded();
					return;
				}
				return;
			}
			case 2:
				// arg1 is the which value from changeCallback. A positive value reloads the list
				// before the dialog closes.
				if (msg.arg1 > 0) {
					BookmarkFragment.this.onFirstVisible();
				}
				// Keep the progress dialog on screen for at least one second
				int timeDiff = (int) (System.currentTimeMillis() - BookmarkFragment.this.lastOpenTime);
				// The dialog closes at once when it has been open for a second or more, or when
				// the difference is not positive. Example: a reply 400 ms after opening is delayed
				// 600 ms and finished by message 4.
				if (timeDiff <= 0 || timeDiff >= 1000) {
					ToastUtils.dismissDialog(BookmarkFragment.this.progressDialog);
					BookmarkFragment.this.showResultToast(msg.arg1);
					return;
				} else if (BookmarkFragment.this.handler != null) {
					BookmarkFragment.this.handler.sendMessageDelayed(
							BookmarkFragment.this.handler.obtainMessage(4,
									msg.arg1, 0), (long) (1000 - timeDiff));
					return;
				} else {
					ToastUtils.dismissDialog(BookmarkFragment.this.progressDialog);
					BookmarkFragment.this.showResultToast(msg.arg1);
					return;
				}
			// The delayed re-enable queued 600 ms after a sync starts.
			case 3:
				BookmarkFragment.this.clickable = true;
				return;
			// The delayed second half of message 2.
			case 4:
				ToastUtils.dismissDialog(BookmarkFragment.this.progressDialog);
				BookmarkFragment.this.showResultToast(msg.arg1);
				break;
			}
		}
	};
	private ListView listView;
	/**
	 * Moves sync results onto the handler's thread as message 2, with which in arg1 and result in
	 * arg2.
	 */
	OnChangeListener changeCallback = new OnChangeListener() {
		@Override
		public final void onChange(int which, int result) {
			if (BookmarkFragment.this.handler != null) {
				BookmarkFragment.this.handler
						.sendMessage(BookmarkFragment.this.handler.obtainMessage(2, which, result));
			}
		}
	};
	/**
	 * Moves a loaded list onto the handler's thread as message 1.
	 */
	private OnLoadListener loadCallback = new OnLoadListener() {
		@Override
		public final void onLoaded(ArrayList<BookmarkItem> list) {
			if (BookmarkFragment.this.handler != null) {
				BookmarkFragment.this.handler.sendMessage(BookmarkFragment.this.handler.obtainMessage(1, list));
			}
		}
	};
	private long lastOpenTime = 0;
	private ProgressDialog progressDialog;
	private Drawable uncheckedIcon;
	public int viewMode = 2;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The adapter gets the activity as its context because its edit action casts that context
		// to Activity. The activity must also implement BookmarkCallback, or the cast below
		// throws.
		View root = inflater.inflate(2130968625, parent, false);
		this.appContext = getActivity().getApplicationContext();
		this.listView = root.findViewById(R.id.list);
		this.emptyView = root.findViewById(R.id.empty);
		this.emptyView.setText(getString(2131165269));
		this.listView.setEmptyView(this.emptyView);
		this.adapter = new BookmarkAdapter(getActivity());
		this.host = (BookmarkCallback) getActivity();
		this.adapter.host = this.host;
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.editButton = root.findViewById(R.id.bookmarks_sync_edit);
		this.editButton.setOnClickListener(this);
		this.footer = root.findViewById(R.id.divider);
		this.checkedIcon = this.appContext.getResources().getDrawable(2130837599);
		this.uncheckedIcon = this.appContext.getResources().getDrawable(2130837600);
		// Runs after the views exist, since applyTheme does nothing while editButton is null. Then
		// the load is requested and the button state from any earlier setPermissionState call is
		// applied.
		applyTheme(this.dataLoaded);
		onFirstVisible();
		setPermissionState(this.canAdd, this.canEdit);
		return root;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Closes a row popup that is still open so it does not stay on screen while the fragment
		// is paused.
		if (this.adapter != null) {
			BookmarkAdapter adapter = this.adapter;
			if (adapter.popup != null && adapter.popup.isShowing()) {
				adapter.popup.dismiss();
			}
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		// Drops every queued message type this handler uses, so no delayed dialog or list update
		// runs after destruction.
		if (this.handler != null) {
			this.handler.removeMessages(1);
			this.handler.removeMessages(2);
			this.handler.removeMessages(3);
			this.handler.removeMessages(4);
		}
		super.onDestroy();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.adapter != null) {
			BookmarkItem entry = this.adapter.getEntry(position);
			if (entry != null) {
				// In select mode a tap toggles the item's check instead of opening it.
				if (this.visibleToUser) {
					entry.checked ^= true;
					// The checked count is recounted over the whole adapter list on every tap.
					int checkedCount = 0;
					if (this.adapter.items != null) {
						for (BookmarkItem item : this.adapter.items) {
							if (item.checked) {
								checkedCount++;
							}
						}
					}
					this.host.onSelectionCountChanged(checkedCount);
					// Updates only the tapped row's status image instead of redrawing the whole
					// list.
					View statusView = view.findViewById(R.id.status);
					if (statusView instanceof ImageView) {
						if (entry.checked) {
							ImageView image = (ImageView) statusView;
							image.setImageResource(2130837637);
							// dataLoaded holds the night flag set by applyTheme.
							if (this.dataLoaded) {
								image.setColorFilter(this.appContext.getResources().getColor(2131361851),
										PorterDuff.Mode.MULTIPLY);
							} else {
								ThemeHelper.getInstance(this.appContext).applyLightIconTint(image);
							}
						} else {
							((ImageView) statusView).setImageResource(2130837638);
							ThemeHelper.getInstance(this.appContext).applyAltIconColor((ImageView) statusView);
						}
					}
					// Reports true only when this tap checked an item and every item in entries is
					// checked. Example: with three items and two checked, checking the third
					// reports true. An uncheck, an empty list or any unchecked item reports false.
					if (entry.checked) {
						if (this.entries != null && !this.entries.isEmpty()) {
							for (BookmarkItem item : this.entries) {
								if (!item.checked) {
									this.host.onAllSelectedChanged(false);
									return;
								}
							}
							this.host.onAllSelectedChanged(true);
							return;
						}
						this.host.onAllSelectedChanged(false);
						return;
					}
					this.host.onAllSelectedChanged(false);
					return;
				}
				// Outside select mode the URL is opened, or the title when the URL is null.
				// Nothing happens if both are null.
				String finalUrl = null;
				if (entry.url != null) {
					finalUrl = entry.url;
				} else {
					finalUrl = entry.title;
				}
				if (this.host != null && finalUrl != null) {
					StatsTracker.getInstance().trackBookmarkOpened(entry.title);
					this.host.openUrl(finalUrl);
				}
			}
		}
	}

	@Override
	public final void setVisibleToUser(boolean visible) {
		// Entering select mode hides the edit button and footer. Leaving it shows them again only
		// with a permission and an SDK level below 23.
		this.visibleToUser = visible;
		if (this.adapter != null) {
			this.adapter.selectMode = visible;
			this.adapter.notifyDataSetChanged();
		}
		if (visible) {
			if (this.editButton != null) {
				this.editButton.setVisibility(View.GONE);
				this.footer.setVisibility(View.GONE);
				return;
			}
			return;
		} else if ((this.canAdd || this.canEdit) && Build.VERSION.SDK_INT < 23) {
			showEditButton();
			return;
		} else {
			if (this.editButton != null) {
				this.editButton.setVisibility(View.GONE);
				this.footer.setVisibility(View.GONE);
				return;
			}
			return;
		}
	}

	@Override
	public final void setDataLoaded(boolean is) {
		if (this.adapter != null) {
			BookmarkAdapter adapter = this.adapter;
			if (adapter.items != null && !adapter.items.isEmpty()) {
				for (BookmarkItem item : adapter.items) {
					item.checked = is;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onHidden() {
		if (this.adapter != null) {
			BookmarkAdapter adapter = this.adapter;
			if (adapter.items != null && !adapter.items.isEmpty()) {
				for (int i = adapter.items.size() - 1; i >= 0; i--) {
					BookmarkItem entry = (BookmarkItem) adapter.items.get(i);
					if (entry.checked && entry.url != null) {
						BookmarkManager.getInstance().removeBookmark(entry.url);
						adapter.items.remove(entry);
						if (adapter.host != null) {
							adapter.host.onBookmarkRemoved();
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * May run before the view exists. Then editButton is null, only the flags are stored, and
	 * onCreateView applies them later.
	 */
	public final void setPermissionState(boolean canAdd, boolean canEdit) {
		this.canAdd = canAdd;
		this.canEdit = canEdit;
		if ((canAdd || canEdit) && Build.VERSION.SDK_INT < 23) {
			showEditButton();
		} else if (this.editButton != null) {
			this.editButton.setVisibility(View.GONE);
			this.footer.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View v) {
		// Reacts only to the edit button and only while clickable. Authorization comes first, and
		// showOptions runs when the auth request reports back.
		if (v != null && v.getId() == R.id.bookmarks_sync_edit && this.clickable) {
			DataAuthController auth = AuthFeatureRegistry.getInstance().bookmarkAuth;
			if (auth.isAuthorized()) {
				showOptions();
			} else {
				auth.requestAuth(getActivity(), new AuthResultListener() {
					@Override
					public final void onResult(int requestCode, boolean success, AccountInfo account) {
						BookmarkFragment.this.showOptions();
					}
				});
			}
		}
	}

	private void showOptions() {
		// With both permissions a choice dialog is built once and reused. With only canAdd an add
		// sync starts at once; otherwise an edit sync starts.
		this.clickable = false;
		if (this.canAdd && this.canEdit) {
			if (this.dialog == null) {
				this.dialog = new BookmarkImportDialog(getActivity(), this.dataLoaded);
				this.dialog.chromeImportButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						if (BookmarkFragment.this.clickable) {
							BookmarkFragment.this.clickable = false;
							BookmarkManager.getInstance().syncEdit(BookmarkFragment.this.changeCallback);
							BookmarkFragment.this.showLoadingDialog();
							ToastUtils.dismissDialog(BookmarkFragment.this.dialog);
							if (BookmarkFragment.this.handler != null) {
								// Re-enables clicks 600 ms after the choice.
								BookmarkFragment.this.handler.sendEmptyMessageDelayed(3, 600);
							}
						}
					}
				});
				this.dialog.browserImportButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						if (BookmarkFragment.this.clickable) {
							BookmarkFragment.this.clickable = false;
							BookmarkManager.getInstance().syncAdd(BookmarkFragment.this.changeCallback);
							BookmarkFragment.this.showLoadingDialog();
							ToastUtils.dismissDialog(BookmarkFragment.this.dialog);
							if (BookmarkFragment.this.handler != null) {
								BookmarkFragment.this.handler.sendEmptyMessageDelayed(3, 600);
							}
						}
					}
				});
			}
			ToastUtils.showDialog(this.dialog);
		} else if (this.canAdd) {
			BookmarkManager.getInstance().syncAdd(this.changeCallback);
			showLoadingDialog();
		} else {
			BookmarkManager.getInstance().syncEdit(this.changeCallback);
			showLoadingDialog();
		}
		// Also queued in the dialog branch, so clicks come back 600 ms after the dialog opens even
		// before the user chooses.
		if (this.handler != null) {
			this.handler.sendEmptyMessageDelayed(3, 600);
		}
	}

	/**
	 * The label tells which sync a tap starts: both, add only, or edit only.
	 */
	private void showEditButton() {
		if (this.editButton != null) {
			this.editButton.setVisibility(View.VISIBLE);
			this.footer.setVisibility(View.VISIBLE);
			if (this.canAdd && this.canEdit) {
				this.editButton.setText(2131165501);
			} else if (this.canAdd) {
				this.editButton.setText(2131165502);
			} else {
				this.editButton.setText(2131165503);
			}
		}
	}

	/**
	 * Records the open time that message 2 uses to keep the dialog up for at least one second.
	 */
	final void showLoadingDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(getActivity());
		}
		ToastUtils.showDialog(this.progressDialog);
		this.lastOpenTime = System.currentTimeMillis();
	}

	private void showResultToast(int result) {
		// A positive result shows the success text; zero or negative shows the other message.
		if (result > 0) {
			ToastUtils.showToast(this.appContext, this.appContext.getString(2131165504), 0);
		} else {
			ToastUtils.showToast(this.appContext, this.appContext.getString(2131165588), 0);
		}
	}

	/**
	 * Clears the list held here, then posts message 11 to BookmarkManager's handler with
	 * loadCallback, which later delivers the new list as message 1. Nothing is requested while
	 * that handler is null.
	 */
	@Override
	public final void onFirstVisible() {
		if (this.entries != null) {
			this.entries.clear();
		}
		BookmarkManager manager = BookmarkManager.getInstance();
		OnLoadListener listener = this.loadCallback;
		if (manager.handler != null) {
			manager.handler.sendMessage(manager.handler.obtainMessage(11, listener));
		}
	}

	/**
	 * Stores the night flag in dataLoaded and does nothing more until the view exists. The
	 * adapter's nightMode is set without a redraw, so rows pick it up on their next bind.
	 */
	public final void applyTheme(boolean night) {
		this.dataLoaded = night;
		if (this.editButton != null) {
			if (night) {
				this.editButton.setTextColor(-10131086);
				this.footer.setBackgroundColor(452984831);
				this.emptyView.setTextColor(-2137940311);
				this.emptyView.setCompoundDrawablesWithIntrinsicBounds(null, this.checkedIcon, null, null);
			} else {
				this.editButton.setTextColor(-8487197);
				this.footer.setBackgroundColor(436207616);
				ThemeHelper.getInstance(this.appContext).applyAltTextColor(this.emptyView);
				this.emptyView.setCompoundDrawablesWithIntrinsicBounds(null, this.uncheckedIcon, null, null);
			}
			this.adapter.nightMode = night;
			ThemeHelper.getInstance(this.appContext).applyBackgroundByMode(this.editButton, false);
			ThemeHelper.getInstance(this.appContext).applySelector(this.listView);
		}
	}

	@Override
	public final int getLayoutId() {
		if (this.adapter != null) {
			return this.adapter.getCount();
		}
		return 0;
	}
}
