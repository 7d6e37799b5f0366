/*
 * Searches for videos or channels through the Retrofit client and lets the signed-in user add a
 * result to their boosted list in Firebase. onCreate runs findViews and then setupViews. A
 * submitted query, a picked channel or a CHANNELID extra starts performSearch, whose callback
 * replaces the adapter's rows through displayResults. The load-more button and the adapter's
 * load-more request page onward with loadNextPage and the stored nextPageToken. searchVideos,
 * channelId, searchQuery and nextPageToken are shared state that every request and response reads,
 * and adding a result ends by closing the activity.
 */
package com.talsalio.viralbooster.ui.userVideos.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalio.viralbooster.API.ApiClient;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.adapters.ChannelAdapter;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.responses.SearchItem;
import com.talsalio.viralbooster.models.responses.SearchListResponse;
import com.talsalio.viralbooster.util.LocaleHelper;
import com.talsalio.viralbooster.util.NetworkUtils;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        ChannelAdapter.ChannelActionListener {

    private RecyclerView recyclerView;
    /**
     * Created in findViews and handed to the adapter's constructor; onLoadMoreRequested appends
     * its loading row to this list.
     */
    private List<VideoOrChannel> videoList;
    private ChannelAdapter resultsAdapter;
    private ProgressBar progressBar;
    private String tag = SearchActivity.class.getSimpleName();
    /**
     * Token from the latest response; when it is null or empty there is no further page, and both
     * load-more paths check this before sending a request.
     */
    private String nextPageToken;
    /**
     * Query of the last submitted search, which loadNextPage reuses so later pages follow it
     * rather than the text now in the box; it is set to empty when a channel is picked.
     */
    private String searchQuery;
    private RadioGroup searchTypeGroup;
    private SearchView searchView;
    private TextView embeddedPermissionText;
    private View addingProgressBar;
    /**
     * Sent with every search request. A channel pick or the CHANNELID extra sets it, and only a
     * channel-mode submit resets it to null, so video searches after a channel pick keep carrying
     * that channel.
     */
    private String channelId = null;
    /**
     * Picks the mode string sent to the server and how displayResults maps items; displayResults
     * reads it when a response arrives, so changing the radio button during a request changes how
     * that response is mapped.
     */
    private boolean searchVideos = true;
    /**
     * Runs a first-page search; on a successful response the new token is stored and the items
     * replace the adapter's rows. A non-success response or a failure only logs, and the progress
     * bar is hidden in every case.
     */
    private void performSearch(String searchMode,String query) {

        ApiClient apiClient = new ApiClient();
        Call<SearchListResponse> searchResult = apiClient.getService()
                .getSearchResult(searchMode,query,channelId);
        searchResult.enqueue(new Callback<SearchListResponse>() {
            @Override
            public void onResponse(Call<SearchListResponse> call, Response<SearchListResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    SearchListResponse response1 = response.body();
                    if (response1 != null){
                        nextPageToken = response1.getNextPageToken();
                        displayResults(response1.getItems(),true);
                    }
                    Log.d(tag,"searchQuery response is successfull "+" nextPageToken "+nextPageToken);

                }else {
                    Log.d(tag,"response is not successfull");
                }
            }

            @Override
            public void onFailure(Call<SearchListResponse> call, Throwable t) {
                Log.d(tag,"response failure");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns search items into VideoOrChannel rows and either replaces or appends the adapter's
     * rows. In video mode an item needs an id with a videoId and takes the snippet title; in
     * channel mode it needs a snippet with a channelId and takes the channel title and
     * description. Items that fail the check are skipped, and each kept row gets the medium
     * thumbnail URL and a viral count of 0.
     */
    private void displayResults(List<SearchItem> items,boolean replace) {
        List<VideoOrChannel>  results = new ArrayList<>();
        // A null or empty page leaves the adapter untouched, so an empty first page shows nothing,
        // because onQueryTextSubmit has already cleared the rows.
        if (items == null || items.isEmpty()){
            return;
        }
        for (SearchItem item : items) {
            VideoOrChannel videoOrChannel = new VideoOrChannel();
            if (searchVideos){
                if (item.getId() != null && item.getId().getVideoId() != null){
                    videoOrChannel.setId(item.getId().getVideoId());
                    videoOrChannel.setTitle(item.getSnippet().getTitle());
                }
                else continue;
            }else{
                if (item.getSnippet() != null && item.getSnippet().getChannelId() != null){
                    videoOrChannel.setId(item.getSnippet().getChannelId());
                    videoOrChannel.setTitle(item.getSnippet().getChannelTitle());
                    videoOrChannel.setDescription(item.getSnippet().getDescription());
                }else continue;
            }
            videoOrChannel.setThumbnailUrl(item.getSnippet().getThumbnails().getMedium().getUrl());
            videoOrChannel.setViralCount(0L);
            results.add(videoOrChannel);
        }

        // replace is true only when called from performSearch and false only when called from
        // loadNextPage.
        if (replace){
            resultsAdapter.replaceItems(results);
        }else {
            resultsAdapter.addMoreItems(results);
        }
    }

    /**
     * Fetches the page after nextPageToken using the stored searchQuery and channelId, and appends
     * its rows; the token from this response replaces the old one, so repeated calls move forward
     * one page at a time.
     */
    private void loadNextPage(String searchMode){
        Log.d(tag,"getNextSearchResult initial nextPageToken "+nextPageToken);
        ApiClient apiClient = new ApiClient();
        Call<SearchListResponse> searchResult = apiClient.getService()
                .getNextSearchResult(searchMode,searchQuery,channelId,nextPageToken);
        searchResult.enqueue(new Callback<SearchListResponse>() {
            @Override
            public void onResponse(Call<SearchListResponse> call, Response<SearchListResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    SearchListResponse response1 = response.body();
                    if (response1 != null){
                        nextPageToken = response1.getNextPageToken();
                        displayResults(response1.getItems(),false);
                    }
                    Log.d(tag,"getNextSearchResult response is successfull "+" nextPageToken "+nextPageToken);

                }else {
                    Log.d(tag,"response is not successfull");
                }
            }

            @Override
            public void onFailure(Call<SearchListResponse> call, Throwable t) {
                Log.d(tag,"response failure");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds one to the user's shared-videos counter inside a transaction, so concurrent changes
     * re-run the handler instead of being overwritten; a missing counter starts at 1, and a stored
     * 4 becomes 5.
     */
    private void incrementSharedVideosCount(String userId) {

        com.google.firebase.database.FirebaseDatabase.getInstance()
                .getReference()
                .child(ViralPaths.instance.sharedVideosCountPath(userId))
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        Long longValue = mutableData.getValue(Long.class);
                        if (longValue == null) {
                            mutableData.setValue(1);

                        } else {
                            longValue++;
                            mutableData.setValue(longValue);
                        }
                        return Transaction.success(mutableData);

                    }

                    @Override
                    public void onComplete(com.google.firebase.database.DatabaseError error, boolean committed, com.google.firebase.database.DataSnapshot snapshot) {
                        // Closes the search screen once the transaction finishes, whether or not
                        // it committed.
                        finish();

                    }
                });
    }


    /**
     * Wires up the list, the search box and the mode radio group. If the intent carries a
     * CHANNELID extra, it then starts an empty-query video search inside that channel. findViews
     * must run first, because it assigns every view and videoList used here.
     */
    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultsAdapter = new ChannelAdapter(videoList,recyclerView);
        resultsAdapter.setListener(this);
        resultsAdapter.enableLoadMore();
        recyclerView.setAdapter(resultsAdapter);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search_video_hint));
        searchView.setOnQueryTextListener(this);
        searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    // Video mode shows the embedded-permission note and channel mode hides it;
                    // only the hint and the mode flag change here, and no request is sent until
                    // the next submit.
                    case R.id.video_type_rb:
                        embeddedPermissionText.setVisibility(View.VISIBLE);
                        searchVideos = true;
                        searchView.setQueryHint(getString(R.string.search_video_hint));
                        break;
                    case R.id.channel_type_rb:
                        embeddedPermissionText.setVisibility(View.GONE);
                        searchVideos = false;
                        searchView.setQueryHint(getString(R.string.search_channel_hint));
                        break;
                }
            }
        });
        Intent intent = getIntent();
        if (intent.getStringExtra("CHANNELID") != null){
            channelId = intent.getStringExtra("CHANNELID");
            searchVideos = true;
            resultsAdapter.clearItems();
            resultsAdapter.setChannelMode(true);
            progressBar.setVisibility(View.VISIBLE);
            performSearch("video","");
        }
    }

    /**
     * Looks up the views and creates videoList. The load-more button pages on in the current mode
     * only while a next-page token is held; otherwise it shows a toast.
     */
    private void findViews() {
        embeddedPermissionText = findViewById(R.id.tv_embedded_permission);
        progressBar = findViewById(R.id.progressbar);
        addingProgressBar = findViewById(R.id.adding_progress_bar);
        Button loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(nextPageToken)){
                    progressBar.setVisibility(View.VISIBLE);
                    String mode = searchVideos ? "video" : "channel";
                    loadNextPage(mode);
                }else {
                    Toast.makeText(SearchActivity.this,"No more available",Toast.LENGTH_SHORT).show();
                }
            }
        });
        videoList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        searchView = findViewById(R.id.search_view);
        searchTypeGroup = findViewById(R.id.search_type_rg);
    }

    /**
     * Switches to the picked channel's videos. Its id becomes the channel filter, the stored query
     * is emptied so later pages stay within the channel listing, and the adapter is cleared and
     * put in channel mode before an empty-query video search.
     */
    @Override
    public void onChannelSelected(VideoOrChannel channel) {
        channelId = channel.getId();
        searchQuery = "";
        searchVideos = true;
        resultsAdapter.clearItems();
        resultsAdapter.setChannelMode(true);
        progressBar.setVisibility(View.VISIBLE);
        performSearch("video","");
    }

    // query submitted
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Without a network connection nothing changes and only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        searchQuery = query;
        String mode = searchVideos ? "video" : "channel";
        // A channel search drops any channel filter, while a video search keeps the current one.
        if (!searchVideos) channelId = null;
        // enqueue returns at once and the response is handled later, so clearing the adapter on
        // the next line still happens before the results are shown.
        performSearch(mode,query);
        resultsAdapter.clearItems();
        // The adapter's channel mode follows the search type: true for video searches and false
        // for channel searches.
        resultsAdapter.setChannelMode(searchVideos);
        progressBar.setVisibility(View.VISIBLE);
        // Returning false leaves the SearchView to run its default submit handling.
        return false;
    }

    // query text changed
    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing sends no request; only a submit starts a search.
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources of this activity are resolved through the context returned by
        // LocaleHelper.wrap.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViews();
        setupViews();
    }

    /**
     * Saves the chosen row under the signed-in user's boost-videos path, keyed by the row's id, so
     * adding the same id again overwrites the earlier entry. Nothing happens when no user is
     * signed in. The row is stamped with the user id, the current time, priority 1.0 and boostX 1.
     */
    @Override
    public void onChannelAdded(VideoOrChannel channel) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        channel.setUserId(user.getUid());
        channel.setCreatedOn(System.currentTimeMillis());
        channel.setPriority(1.0);
        channel.setBoostX(1);
        addingProgressBar.setVisibility(View.VISIBLE);
        com.google.firebase.database.FirebaseDatabase.getInstance()
                .getReference()
                .child(ViralPaths.instance.userBoostVideosPath(user.getUid()))
                .child(channel.getId()).setValue(channel)
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // A failed write hides the progress bar and keeps the screen open. A
                        // successful write goes on to the counter update, whose completion
                        // finishes the activity.
                        if (!task.isSuccessful()) {
                            Toast.makeText(SearchActivity.this, "Video not added", Toast.LENGTH_SHORT).show();
                            addingProgressBar.setVisibility(View.GONE);
                            return;
                        }
                        Log.d(tag,"video pushed");
                        incrementSharedVideosCount(user.getUid());
                        Toast.makeText(SearchActivity.this, "Video added", Toast.LENGTH_SHORT).show();
                        addingProgressBar.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Called by the adapter when it wants more rows. If a token is held, it appends a loading row
     * and requests the next page in the current mode; otherwise it only logs.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!TextUtils.isEmpty(nextPageToken)){
            // a null entry stands for the loading row
            videoList.add(null);
            resultsAdapter.notifyItemInserted(videoList.size()-1);
            String mode = searchVideos ? "video" : "channel";
            loadNextPage(mode);
        }else {
            Log.d(tag,"No more to load");
        }
    }
}
