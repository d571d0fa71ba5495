/*
 * Lists mock tests, one per full block of questionsPerTest questions in the local database, in a
 * single-column RecyclerView. loadMockTests fills three parallel lists that the adapter indexes by
 * row position. Tapping a row stores its position in selectedIndex, and startMockTest passes that
 * test's name, id and question count to MockTestPageActivity. The database helper stays open until
 * onDestroy.
 */
package com.calratro.physicsinhindi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class MockTestListActivity extends AppCompatActivity {
    /**
     * The three lists always have the same length after loadMockTests, so one row position indexes
     * all of them.
     */
    List<String> mockTestNames;
    List<String> mockTestIds;
    List<String> questionLabels;
    int questionsPerTest = 20;
    RecyclerView recyclerView;
    MockTestAdapter adapter;
    int clickCount = 0;
    /**
     * Set by the row click listener just before startMockTest reads it; it must be a valid index
     * into the lists.
     */
    int selectedIndex;
    QuizDatabaseHelper dbHelper;
    private AdView bannerAd;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    private void startMockTest() {
        Intent intent = new Intent(this, MockTestPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mockTestName", mockTestNames.get(selectedIndex));
        // Ids are stored as strings and parsed back to an int here; they run from 1 up to the
        // number of tests.
        bundle.putInt("mockTestId", Integer.valueOf(mockTestIds.get(selectedIndex)));
        bundle.putInt("totalQuestions", questionsPerTest);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void loadMockTests() {
        mockTestNames = new ArrayList<>();
        mockTestIds = new ArrayList<>();
        questionLabels = new ArrayList<>();
        dbHelper = new QuizDatabaseHelper(this);
        dbHelper.openPrebuiltDatabase();
        int totalQuestions = dbHelper.countQuestions();
        // Integer division drops leftover questions: 45 questions give 2 tests with 5 left out,
        // and fewer than 20 give none, which leaves an empty list.
        int totalMockTests = totalQuestions / questionsPerTest;
        for (int i = 1; i <= totalMockTests; i++) {
            mockTestIds.add(String.valueOf(i));
            // Display numbers run opposite to ids: with 3 tests, id 1 is labelled "- 3" and id 3
            // is labelled "- 1".
            mockTestNames.add(getResources().getString(R.string.title_activity_mock_test_page) + " - " + (totalMockTests + 1 - i));
            questionLabels.add(String.valueOf(questionsPerTest) + " प्रश्न");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MockTestAdapter();
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
    }

    public void shareApp() {
        //Get the application package name for which we have to share
        String packageName = getApplicationContext().getPackageName();
        String shareMessage = getResources().getString(R.string.share_app);
        String google_play_link = "http://play.google.com/store/apps/details?id=" + packageName;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareMessage + google_play_link);
        share.setType("text/plain");
        startActivity(share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_list);

        AudienceNetworkAds.initialize(this);
        bannerAd = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout container = (LinearLayout) findViewById(R.id.banner_container);
        container.addView(bannerAd);
        bannerAd.loadAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        loadMockTests();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Closes the helper that loadMockTests opened and kept in this field.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                shareApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class MockTestAdapter extends RecyclerView.Adapter<MockTestAdapter.MockTestViewHolder> {

        @Override
        public MockTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mock_test_list_view, parent, false);
            return new MockTestViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MockTestViewHolder holder, int position) {
            // The position indexes the names list and the labels list, which are filled in step.
            holder.titleView.setText(mockTestNames.get(position));
            holder.questionsView.setText(questionLabels.get(position));

            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not captured at bind time, so
                    // it follows later changes to the row.
                    selectedIndex = holder.getAdapterPosition();
                    ++clickCount;
                    if (clickCount != 1 && clickCount != 3) {
                        if (isNetworkAvailable()) {

                        }
                    }
                    startMockTest();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count comes from the names list, which matches the length of the other two
            // lists.
            return mockTestNames.size();
        }

        class MockTestViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView questionsView;
            LinearLayout layoutView;

            /**
             * Looks up the row's views once so each later bind reuses them.
             */
            MockTestViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textViewCategory);
                questionsView = (TextView) itemView.findViewById(R.id.textViewCategoryQuestions);
                layoutView = (LinearLayout) itemView.findViewById(R.id.layoutCategory);
            }
        }
    }
}
