/*
 * Shows one message folder (received or sent) from a local Realm store and fetches pages from the
 * server when the store has none. onViewCreated sets the server folder key and the title from
 * `folder`. If the session already has stored messages, it shows them and, when online, posts
 * their ids to a sync endpoint and marks them read when that succeeds. Otherwise it shows the
 * cached folder page or requests page 0. Server pages go through loadPage, then saveAndShow and
 * then showMessages. `pageOffset` is shared by the paging buttons, the refresh item and the cache
 * query.
 */
package app.messages.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.adapter.MessageListAdapter;
import app.academia.mobile.core.base.BaseFragment;
import app.academia.mobile.core.databinding.InboxBinding;
import app.academia.mobile.core.db.adapter.MessageAdapter;
import app.academia.mobile.core.db.entity.MessageRecord;
import app.academia.mobile.core.db.repository.MessageRepository;
import app.academia.mobile.core.db.repository.RealmProvider;
import app.academia.mobile.core.listener.OnDataChangedListener;
import app.academia.mobile.core.listener.OnFragmentInteractionListener;
import app.academia.mobile.core.listener.Refreshable;
import app.academia.mobile.core.model.MessageFolder;
import app.academia.mobile.core.api.model.MessageItem;
import app.academia.mobile.core.api.model.MessagesResponse;
import app.academia.mobile.core.api.model.SyncResponse;
import app.academia.mobile.core.network.ApiService;
import app.academia.mobile.core.network.RetrofitClient;
import app.academia.mobile.core.util.AppUtils;
import app.academia.mobile.core.util.HorizontalDividerDecoration;
import app.academia.mobile.core.util.SessionInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxFragment extends BaseFragment implements Refreshable {

    private MessageListAdapter adapter;
    /**
     * Every stored record for the current session, loaded in onViewCreated; markAllRead walks this
     * field, while showMessages works on its own local query.
     */
    private RealmResults<MessageRecord> messages;
    /**
     * Ids of the session's stored records, built only when at least one exists; its ArrayList
     * toString form, such as "[3, 7]", is what syncMessages sends.
     */
    private ArrayList<Long> messageIds;
    private Realm realm;
    private InboxBinding binding;
    private OnFragmentInteractionListener listener;
    private Context context;
    private String title;
    private OnDataChangedListener dataChangedListener;
    /**
     * Zero-based page index, used both as the page number sent to the server and to shift the
     * cache query offset.
     */
    private int pageOffset = 0;
    private MessageFolder folder;
    /**
     * "received" for INBOX and "delivered" for any other folder; set in onViewCreated before any
     * page request reads it.
     */
    private String folderKey;

    /**
     * Requests one page for the current folder and session; the page number goes as a decimal
     * string. Only a successful response with a non-empty message list is stored and redrawn. A
     * null body, an empty list or an error status only shows the empty label, and the list already
     * on screen stays as it was.
     */
    private void loadPage(int pageNo) {

        showLoading(getString(R.string.loading_wait_message));

        ApiService service = RetrofitClient
                .buildClient(getString(R.string.base_url) + "/")
                .create(ApiService.class);

        service.fetchMessages(
                SessionInfo.current.getToken(),
                SessionInfo.current.getUserId(),
                SessionInfo.current.getSessionId() + "",
                String.valueOf(pageNo),
                folderKey
        ).enqueue(new Callback<MessagesResponse>() {

            @Override
            public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {

                hideLoading();

                if (response.isSuccessful()) {

                    MessagesResponse messagesResponse = response.body();

                    if (messagesResponse != null && messagesResponse.getMessages() != null
                            && messagesResponse.getMessages().size() > 0) {

                        saveAndShow(messagesResponse);
                        binding.tvEmpty.setVisibility(View.GONE);

                        return;
                    }
                }

                // Reached for non-2xx responses, null bodies and empty lists alike.
                binding.tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
                hideLoading();
                binding.tvEmpty.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Finds the highest stored id (0 when the table is empty, since max returns null then) and
     * steps back from it. For example, max id 250 with pageOffset 2 gives offset 230, and
     * pageOffset 0 gives 250. The repository turns that offset, the session and the folder into
     * the page's results.
     */
    private RealmResults<MessageRecord> loadCachedMessages() {

        int lastMessageId = 0;
        Number total = realm.where(MessageRecord.class).max("id");

        if (total != null) {
            lastMessageId = total.intValue();
        }

        // pages count back from the highest stored id, ten per page
        int offset = pageOffset > 0 ? lastMessageId - (pageOffset * 10) : lastMessageId;
        return MessageRepository
                .getInstance(context)
                .getPage(SessionInfo.current.getSessionId(), folder, offset);

    }

    private void setupClickListeners() {

        binding.btnPrevious.setOnClickListener(this::onPreviousClick);
        binding.btnNext.setOnClickListener(this::onNextClick);
    }

    /**
     * Writes the whole response in one transaction before redrawing, so the cache query in
     * showMessages already sees the new rows; the host is told about the change between the two
     * steps.
     */
    private void saveAndShow(MessagesResponse messagesResponse) {
        realm.executeTransaction(realm -> saveResponse(messagesResponse, realm));
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
        showMessages();
    }

    /**
     * pageOffset never goes below 0. From 2 it requests page 1; at 0 it stays 0, disables the
     * button and requests page 0 again.
     */
    private void onPreviousClick(View view) {

        if (pageOffset <= 0) {
            pageOffset = 0;
            binding.btnPrevious.setEnabled(false);
        }

        loadPage(pageOffset = Math.max(pageOffset - 1, 0));
    }

    private void onNextClick(View view) {
        // Pre-increment, so the request uses the new index: from 0 it asks for page 1.
        loadPage(++pageOffset);
    }

    /**
     * Runs inside the caller's transaction. It skips items whose subject or sender is null or
     * empty and items whose id the repository already has. The rest get a time suffix on their
     * date, are built into records by the repository, and are upserted by id.
     */
    private void saveResponse(MessagesResponse messagesResponse, Realm realm) {

        for (MessageItem messageItem : messagesResponse.getMessages()) {

            if (messageItem.getSubject() == null
                    || messageItem.getSubject().isEmpty() || messageItem.getSender() == null
                    || messageItem.getSender().isEmpty() || MessageRepository
                    .getInstance(context)
                    .exists(messageItem.getMessageId())) {

                continue;
            }

            // Mutates the response item in place, turning a date-only string into a date with a
            // midnight time.
            messageItem.setDate(messageItem.getDate() + " 00:00:00");

            MessageRecord message = MessageRepository
                    .getInstance(context)
                    .saveMessage(SessionInfo.current.getSessionId(), messageItem, folder);

            if (message != null) {
                realm.copyToRealmOrUpdate(message);
            }
        }
    }

    /**
     * Sets the read flag on every record in the `messages` field. Realm needs this to run inside a
     * write transaction, which markSynced supplies.
     */
    private void markAllRead(Realm realm) {

        for (MessageRecord message : messages) {
            message.setRead(true);
        }
    }

    /**
     * The outer list adapter is created once and reused. Each call re-queries the cache, wraps the
     * result in a fresh MessageAdapter and reattaches it. With more than 10 results, the paging
     * bar shows Next, and Previous only past page 0. With 10 or fewer past page 0, Next is off and
     * Previous on. Otherwise the bar is hidden. For example, 11 results at page 0 give a visible
     * bar with Next enabled and Previous disabled.
     */
    private void showMessages() {

        if (adapter == null) {
            adapter = new MessageListAdapter(context, this);
        }

        // Local variable shadowing the `messages` field; the field keeps the full session list.
        RealmResults<MessageRecord> messages = loadCachedMessages();

        if (messages != null && messages.size() > 0) {
            binding.tvEmpty.setVisibility(View.GONE);
        } else {
            binding.tvEmpty.setVisibility(View.VISIBLE);
        }

        MessageAdapter msgAdapter = new MessageAdapter(context, messages, true);
        adapter.setAdapter(msgAdapter);
        binding.rvMessages.setAdapter(adapter);

        // A null result counts as zero rows, which leads to the hidden-bar or last-page case
        // below.
        int total = messages != null ? messages.size() : 0;

        if (total > 10) {

            binding.layoutPaging.setVisibility(View.VISIBLE);
            binding.btnNext.setEnabled(true);

            if (pageOffset > 0) {
                binding.btnPrevious.setEnabled(true);
            } else {
                binding.btnPrevious.setEnabled(false);
            }
        } else if (pageOffset > 0) {
            binding.btnNext.setEnabled(false);
            binding.btnPrevious.setEnabled(true);
        } else {
            binding.layoutPaging.setVisibility(View.GONE);
        }
    }

    /**
     * The folder is set directly on the instance and must be in place before onViewCreated, which
     * reads it.
     */
    public static InboxFragment newInstance(MessageFolder folder) {
        InboxFragment inboxFragment = new InboxFragment();
        inboxFragment.setFolder(folder);
        return inboxFragment;
    }

    private void setFolder(MessageFolder folder) {
        this.folder = folder;
    }

    @Override
    public void refresh() {
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh restarts at page 0 and fetches; when offline it only shows the no-network
        // message and still consumes the click.
        if (item.getItemId() == R.id.action_refresh) {

            if (!AppUtils.isNetworkAvailable(context)) {
                AppUtils.showNoNetworkMessage(context);
                return true;
            }

            loadPage(pageOffset = 0);

            return true;
        } else if (item.getItemId() == R.id.action_sync) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the stored ids as one string. It needs messageIds to be non-null, which holds only on
     * the onViewCreated path that builds it. A successful response with the success flag marks
     * every stored record read and redraws; any other result just hides the loader.
     */
    private void syncMessages() {

        showLoading(getString(R.string.loading_wait_message));
        ApiService service = RetrofitClient
                .buildClient(getString(R.string.base_url) + "/")
                .create(ApiService.class);

        service.syncMessages(
                SessionInfo.current.getToken(),
                SessionInfo.current.getUserId(),
                SessionInfo.current.getSessionId() + "",
                messageIds.toString()
        ).enqueue(new Callback<SyncResponse>() {

            @Override
            public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {

                hideLoading();

                if (response.isSuccessful()) {

                    SyncResponse syncResponse = response.body();

                    if (syncResponse != null && syncResponse.isSuccess()) {
                        markSynced();
                        showMessages();
                    }
                }
            }

            @Override
            public void onFailure(Call<SyncResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
            }
        });
    }

    private void markSynced() {
        realm.executeTransaction(this::markAllRead);
    }

    /**
     * Order matters here: folderKey must be set before any loadPage call, and realm must be set
     * before loadCachedMessages. `listener` was set in onAttach, which runs earlier.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Any folder other than INBOX is treated as sent messages.
        folderKey = folder == MessageFolder.INBOX ? "received" : "delivered";
        title = getString(folder == MessageFolder.INBOX ? R.string.received_messages : R.string.sent_messages);
        listener.setTitle(title);
        realm = RealmProvider.getInstance(context).getRealm();

        setupClickListeners();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        binding.rvMessages.setHasFixedSize(true);
        binding.rvMessages.setLayoutManager(layoutManager);
        binding.rvMessages.addItemDecoration(new HorizontalDividerDecoration(getResources()
                .getDrawable(R.drawable.rv_horizontal_divider_gray)));

        messages = MessageRepository.getInstance(context).getAllMessages(SessionInfo.current.getSessionId());

        if (messages.size() > 0) {

            messageIds = new ArrayList<>();

            for (MessageRecord message : messages) {
                messageIds.add(message.getId());
            }

            showMessages();

            if (AppUtils.isNetworkAvailable(context)) {
                syncMessages();
            } else {
                AppUtils.showNoNetworkMessage(context);
            }

        } else {

            // No stored messages for the session: the cached page for this folder is tried first,
            // and only an empty or null result triggers a server fetch of page 0.
            RealmResults<MessageRecord> messages = loadCachedMessages();

            if (messages == null || messages.size() <= 0) {
                loadPage(0);
            } else {
                showMessages();
            }
        }
    }

    /**
     * The host activity must implement both listener interfaces; otherwise attaching throws. They
     * are kept for title updates and change notifications, and cleared in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof OnDataChangedListener) {
            dataChangedListener = (OnDataChangedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDataChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu inflation and item callbacks below are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notification, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `context` is captured here for every later method; onCreateView runs before
        // onViewCreated, which depends on it.
        binding = InboxBinding.inflate(inflater);
        context = getContext();
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The other callbacks null-check these references before use, so nothing is sent to a
        // detached host.
        listener = null;
        dataChangedListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this folder's title when the fragment is shown again; any exception from
        // setTitle is swallowed.
        if (!hidden && listener != null) {
            try {
                listener.setTitle(title);
            } catch (Exception ignored) {}
        }
    }
}
