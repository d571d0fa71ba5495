/*
 * Builds a numbered list of fixed-size practice sets from a question count and launches the chosen
 * one. onCreate reads the categoryName and practiceType extras, builds the title from both, then
 * calls loadPracticeSets. That method asks the database for the count matching the type, fills
 * three parallel lists with one entry per set and attaches the adapter. A row tap stores its
 * position in selectedIndex and calls startPracticeSet, which reads that index to build the extras
 * for the next screen.
 */
package com.calratro.physicsinhindi;

import android.content.Intent;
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

/**
 * Lists the practice sets of one type: "Objective" sets open PracticeSetQuestionActivity and
 * "Single" sets open PracticeSingleActivity at their first question.
 */
public class PracticeSetListActivity extends AppCompatActivity {
    /**
     * practiceSetNames, practiceSetIds and questionLabels are parallel: index i in each describes
     * the same set, so they must always grow together.
     */
    List<String> practiceSetNames;
    List<String> practiceSetIds;
    List<String> questionLabels;
    /**
     * Every set has this fixed size, and PracticeSetQuestionActivity shows its result button on
     * the last question. Only complete sets are listed.
     */
    int questionsPerSet = 10;
    RecyclerView recyclerView;
    PracticeSetAdapter adapter;
    /**
     * Written by the click listener just before startPracticeSet reads it; it has no meaning
     * outside that pair of calls.
     */
    int selectedIndex;
    String categoryName;
    String practiceType;
    QuizDatabaseHelper dbHelper;
    private AdView bannerAd;

    /**
     * Ids are one-based, as getQuestionPageList and getSingleQuestionPage read them.
     */
    private void startPracticeSet() {
        Intent intent;
        Bundle bundle = new Bundle();
        // Ids are stored as strings and parsed back here; for the first row the id is 1.
        bundle.putInt("practiceSetId", Integer.valueOf(practiceSetIds.get(selectedIndex)));
        bundle.putString("practiceSetName", practiceSetNames.get(selectedIndex));
        // Every set passes the same size, 10, rather than a count read for each set.
        bundle.putInt("totalQuestions", questionsPerSet);
        // Any type other than exactly "Single" falls through to the objective screen; only the
        // single screen also gets startQuestion 1, so it opens at the set's first question.
        if (practiceType.equals("Single")) {
            intent = new Intent(this, PracticeSingleActivity.class);
            bundle.putInt("startQuestion", 1);
        } else {
            intent = new Intent(this, PracticeSetQuestionActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void loadPracticeSets() {
        // All three lists are rebuilt from empty, so reloading never appends duplicates.
        practiceSetNames = new ArrayList<>();
        practiceSetIds = new ArrayList<>();
        questionLabels = new ArrayList<>();
        dbHelper = new QuizDatabaseHelper(this);
        dbHelper.openPrebuiltDatabase();
        // practiceType must already be set, and onCreate assigns it before calling this method.
        int totalQuestions = practiceType.equals("Single") ? dbHelper.countSingleQuestions() : dbHelper.countQuestions();
        // Integer division keeps whole sets only: a count of 52 gives 5 sets with ids 1 to 5, and
        // the last 2 questions belong to no set.
        int totalSets = totalQuestions / questionsPerSet;
        for (int i = 1; i <= totalSets; i++) {
            practiceSetIds.add(String.valueOf(i));
            // Names and ids come from the same counter, so row i is named Practice Set - i,
            // carries id i, and rows run in ascending order.
            practiceSetNames.add("Practice Set - " + i);
            // Every row gets the same label: the set size followed by a fixed word.
            questionLabels.add(String.valueOf(questionsPerSet) + " प्रश्न");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PracticeSetAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Works like the share action on the notes screen: the resource text followed directly by this
     * package's store link.
     */
    public void shareApp() {
        String share_app = getApplicationContext().getPackageName();
        String applicationName = getResources().getString(R.string.share_app);
        String google_play_link = "http://play.google.com/store/apps/details?id=" + share_app;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, applicationName + google_play_link);
        share.setType("text/plain");
        startActivity(share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_set_list);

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

        Bundle bundle = getIntent().getExtras();
        // Both extras are read with no default, and the title joins them as category name, dash,
        // practice type.
        categoryName = bundle.getString("categoryName");
        practiceType = bundle.getString("practiceType");
        setTitle(categoryName + " - " + practiceType);
        loadPracticeSets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The banner and the database helper are released before super.onDestroy.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

    class PracticeSetAdapter extends RecyclerView.Adapter<PracticeSetAdapter.PracticeSetViewHolder> {

        @Override
        public PracticeSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mock_test_list_view, parent, false);
            return new PracticeSetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PracticeSetViewHolder holder, int position) {
            holder.titleView.setText(practiceSetNames.get(position));
            holder.questionsView.setText(questionLabels.get(position));
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time, so a holder recycled to another row
                    // reports the row it now shows.
                    selectedIndex = holder.getAdapterPosition();
                    startPracticeSet();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows practiceSetNames alone; the other two lists match it because
            // loadPracticeSets fills all three in one loop.
            return practiceSetNames.size();
        }

        class PracticeSetViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView questionsView;
            LinearLayout layoutView;

            PracticeSetViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textViewCategory);
                questionsView = (TextView) itemView.findViewById(R.id.textViewCategoryQuestions);
                layoutView = (LinearLayout) itemView.findViewById(R.id.layoutCategory);
            }
        }
    }
}
