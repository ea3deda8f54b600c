/*
 * Fetches the broadcast list from the server and shows it in a RecyclerView. onCreateView binds
 * the views and starts fetchBroadcasts. The OkHttp callback hands the body to parseResponse on the
 * network thread, which fills list and posts filterList to the main looper. filterList builds
 * myList, toggles the empty-state text and sets the adapter. The lists and the progress bar are
 * shared between these steps, so views are changed only inside runnables posted to the main
 * looper.
 */
package com.dradetra.musictok;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.dradetra.musictok.SimpleClasses.Variables;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches broadcasts from the Galdalio API, sends a delete for each one of type "archived" and
 * lists the rest.
 */
public class AllStreamsActivity extends RootFragment {
    private static final String LOGTAG = "Mybroadcastingapp";
    private static final String API_KEY = "YOUR_GALDALIO_API_KEY";
    ImageButton backpress;
    RecyclerView rvLiveStreams;
    TextView noItemFound;
    RelativeLayout progress_bar;
    TabLayout tabLayoutMain;
    /**
     * Every broadcast parsed from the latest response, rebuilt by parseResponse and read by
     * filterList.
     */
    ArrayList<LiveStreamResponse> list=new ArrayList<>();
    /**
     * Non-archived broadcasts handed to the adapter; checkforempty reads it to choose the empty
     * state.
     */
    ArrayList<LiveStreamResponse> myList=new ArrayList<>();
    ArrayList<LiveStreamResponse> othersList=new ArrayList<>();
    /**
     * One client shared by the fetch and both delete methods, so all their calls reuse its
     * connection pool.
     */
    final OkHttpClient mOkHttpClient=new OkHttpClient();

    View view;
    String myId;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.activity_all_streams, container, false);
        // Falls back to an empty id when no user id is stored; the value is passed to each
        // LiveAdapter built in setAdapter.
        myId= Variables.sharedPreferences.getString("u_id","");

        rvLiveStreams=view.findViewById(R.id.rvLiveStreams);
        progress_bar=view.findViewById(R.id.progress_bar);
        noItemFound=view.findViewById(R.id.noItemFound);
        backpress=view.findViewById(R.id.backpress);
        tabLayoutMain=view.findViewById(R.id.tabLayoutMain);


        // Called only after progress_bar and the other views are looked up, since fetchBroadcasts
        // shows the progress bar at once and its callbacks touch the views.
        fetchBroadcasts();
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }


    private void setAdapter(ArrayList<LiveStreamResponse> streams){
        // A new adapter is built on each call, so every refresh replaces the whole list rather
        // than notifying the old adapter of changes.
        rvLiveStreams.setAdapter(new LiveAdapter(this,streams,myId));
    }

    void fetchBroadcasts() {
        final Request request = new Request.Builder()
                .url(Variables.galdalioUrl + "/broadcasts")
                .addHeader("Accept", "application/vnd.galdalio.v1+json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+API_KEY)
                .get()
                .build();
        progress_bar.setVisibility(View.VISIBLE);
        // enqueue runs the call on an OkHttp worker thread, so the callbacks below post to the
        // main looper before touching views.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progress_bar.setVisibility(View.GONE);
                        Log.w(LOGTAG, "Http exception: " + e);
                    }
                });

            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                // The body is read in full on the worker thread; the status code is not checked,
                // so an error body is parsed like any other.
                String body = response.body().string();
                Log.w(LOGTAG, "Response Body: " + body);
                parseResponse(body);

            }
        });
    }

    /**
     * Runs on the network thread. list is rebuilt here, and filterList is posted to the main
     * looper so views are touched only there. A body without a "results" array throws, is logged,
     * and no adapter is set; the progress bar is hidden and the empty state shown.
     */
    private void parseResponse(final String body) {
        // Cleared before parsing so a repeated fetch does not append to the previous results.
        list.clear();
        try {
            final JSONArray results=new JSONObject(body).getJSONArray("results");
            Log.d(LOGTAG, "TOTAL LENGHT"+results.length());

            for (int i = 0; i < results.length(); i++) {
                // optJSONObject yields null for an element that is not an object, so the next line
                // throws and the whole parse ends in the catch block; missing string fields become
                // empty strings and missing ints become 0.
                final JSONObject json=results.optJSONObject(i);
                final String author=json.optString("author");
                final String resourceUri=json.optString("resourceUri");
                final int created=json.optInt("created");
                final String id=json.optString("id");
                final String preview=json.optString("preview");
                final String title=json.optString("title");
                final String type=json.optString("type");
                final String ingestChannel=json.optString("ingestChannel");
                final int length=json.optInt("length");


                Log.d(LOGTAG, "REACH"+ i);

                list.add(new LiveStreamResponse(preview,ingestChannel,author,created,length,resourceUri,"",title,type,id));
            }
            // Posted only after the loop finishes, so filterList sees the complete list.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    filterList();
                }
            });

        } catch (final Exception e) {
            Log.w(LOGTAG, "Exception "+e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progress_bar.setVisibility(View.GONE);
                    checkforempty();
                }
            });
        }
    }

    private void filterList() {

        // Both lists are cleared first so a second call does not duplicate entries.
        myList.clear();
        othersList.clear();
        for(int i=0;i<list.size();i++){
            LiveStreamResponse livestream=list.get(i);
            // Archived broadcasts are deleted on the server and not listed
            if(livestream.getType().equalsIgnoreCase("archived")){
                // The outcome of this delete is never checked. For example, types live, archived,
                // live leave two entries in myList and send one DELETE request.
                deleteItem(livestream.getId());
           }
            else{
                myList.add(livestream);
            }
        }
        // Runs after the loop so the empty state reflects the filtered count, not the raw result
        // count.
        checkforempty();
        setAdapter(myList);
        progress_bar.setVisibility(View.GONE);
    }

    private void checkforempty() {
        if(myList.isEmpty())
            noItemFound.setVisibility(View.VISIBLE);
        else
            noItemFound.setVisibility(View.GONE);
    }


    /**
     * Removes livestream from myList when the server answers with a success code.
     */
    public void deleteItem(LiveStreamResponse livestream,final int i) {
        // Shown until the request completes; both callbacks hide it again on the main looper.
        progress_bar.setVisibility(View.VISIBLE);
        final Request request = new Request.Builder()
                .url(Variables.galdalioUrl + "/broadcasts/" + livestream.getId())
                .addHeader("Accept", "application/vnd.galdalio.v1+json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+API_KEY)
                .delete()
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable(){ @Override
                public void run() {
                    progress_bar.setVisibility(View.GONE);
                    Log.w(LOGTAG, "Response Body: " + e.getMessage());
                }
                });
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                // Closing the response releases its connection back to the shared client.
                response.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable(){ @Override
                        public void run() {
                            progress_bar.setVisibility(View.GONE);
                        try {
                            // remove drops the first element of myList equal to livestream; a
                            // non-success status leaves myList unchanged, yet the adapter is still
                            // rebuilt.
                            if (response.isSuccessful()) myList.remove(livestream);
                            setAdapter(myList);
                        } catch (Exception ignored) {

                        } }
                        });

                        Log.w(LOGTAG, "Response Body: " + response.body());

                    }
                });
            }
        });


    }

    /**
     * Sends the delete with no UI change: failures are ignored and the response is closed unread,
     * because archived items are never added to myList.
     */
    public void deleteItem(String id) {
        final Request request = new Request.Builder()
                .url(Variables.galdalioUrl + "/broadcasts/" + id)
                .addHeader("Accept", "application/vnd.galdalio.v1+json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + API_KEY)
                .delete()
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }



}
